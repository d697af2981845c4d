/*
 * Binds each configuration entry to a row of a selection list, showing its name and coloring it by
 * whether it is checked.
 */
package com.garlelor.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlelor.R
import com.garlelor.net.response.ChildConfigEntity

class SelectAdapter(context: Context, data: MutableList<ChildConfigEntity>) :
    BaseQuickAdapter<ChildConfigEntity, BaseViewHolder>(R.layout.item_select_dialog, data) {

    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: ChildConfigEntity) {
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        tvContent.text = item.name
        // Checked entries get one text color and others another; both branches set it because a
        // recycled row keeps its previous color.
        if (item.isCheck) {
            tvContent.setTextColor(Color.parseColor("#FC414E"))
        } else {
            tvContent.setTextColor(Color.parseColor("#1F1F1F"))
        }
    }
}
