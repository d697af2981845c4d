/*
 * Binds customer entries to list rows and routes taps to one OnclickListener. A tap on the row
 * opens details, while the supplement and call buttons report as child clicks. Those two buttons
 * fire only because convert registers them with addOnClickListener.
 */
package com.garlelor.ui.activity.customer

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlelor.R
import com.garlelor.net.response.CustomerEntity

/**
 * 我的客户列表（客户 tab）：最新客户带“新”标记，未识别的客户可去完善，右侧拨打电话
 */
class CustomerListAdapter(context: Context, data: ArrayList<CustomerEntity>, private val listener: OnclickListener) :
    BaseQuickAdapter<CustomerEntity, BaseViewHolder>(R.layout.item_customer_list, data) {

    init {
        mContext = context
        // position indexes the adapter's current data list, so the entity passed is the one shown
        // in that row.
        setOnItemClickListener { _, _, position -> listener.onDetail(getData()[position]) }
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_supplement -> listener.onSupplement(getData()[position])
                R.id.img_call -> listener.onCall(getData()[position])
            }
        }
    }

    /**
     * The new tag follows isNew, and the supplement button is shown only when isRecognition is
     * exactly 0.
     */
    override fun convert(helper: BaseViewHolder, item: CustomerEntity) {
        // The avatar letter is the first character of cuName, so "Alice" shows "A"; a null or
        // empty name shows an empty string.
        helper.setText(R.id.tv_word, item.cuName?.firstOrNull()?.toString() ?: "")
            .setText(R.id.tv_name, item.cuName)
            .setText(R.id.tv_phone, item.cuTelZ)
            .setVisible(R.id.tv_new, item.isNew)
            .setVisible(R.id.tv_supplement, item.isRecognition == 0)
            .addOnClickListener(R.id.tv_supplement, R.id.img_call)
    }

    interface OnclickListener {
        /** 完善客户资料 */
        fun onSupplement(entity: CustomerEntity)

        /** 客户详情 */
        fun onDetail(entity: CustomerEntity)

        /** 拨打电话 */
        fun onCall(entity: CustomerEntity)
    }
}
