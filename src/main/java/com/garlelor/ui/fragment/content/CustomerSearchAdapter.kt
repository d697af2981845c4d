/*
 * Binds customer search results to rows. Each row shows the customer's name in tv_name and the
 * name's first character in tv_word.
 */
package com.garlelor.ui.fragment.content

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlelor.R
import com.garlelor.net.response.CustomerEntity

class CustomerSearchAdapter(context: Context, data: List<CustomerEntity>) : BaseQuickAdapter<CustomerEntity, BaseViewHolder>(R.layout.item_customer_search, data) {

    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: CustomerEntity) {
        helper.setText(R.id.tv_name, item.cuName)
        helper.setText(R.id.tv_word, item.cuName[0].toString())
    }
}
