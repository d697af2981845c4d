/*
 * Shows a wrapped row of tag labels whose last entry is a fixed new-tag item. The layout's
 * listener opens CustomerTagDialog, and each tag the dialog returns is inserted at the front
 * before the row is redrawn.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.dialog.CustomerTagDialog
import com.garlelor.ui.fragment.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_customer_tag.*

class CustomerTagFragment : BaseFragment() {

    private lateinit var tagDialog: CustomerTagDialog

    private val tagList = mutableListOf<TagEntity>()

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_tag
    }

    override fun initData() {

    }

    override fun initView() {
        tagDialog = CustomerTagDialog(context)
        tagDialog.setActionListener {
            tagList.add(0, TagEntity(it))
            lineBreakLayout.setLables(tagList)
        }

        // This entry is added first and every later tag goes to index 0, so it stays last. The row
        // ends up in reverse order of the lines below, starting with 情感.
        tagList.add(TagEntity("新建标签"))
        tagList.add(0, TagEntity("经济"))
        tagList.add(0, TagEntity("娱乐"))
        tagList.add(0, TagEntity("八卦"))
        tagList.add(0, TagEntity("小道消息"))
        tagList.add(0, TagEntity("政治中心"))
        tagList.add(0, TagEntity("彩票"))
        tagList.add(0, TagEntity("情感"))
        lineBreakLayout.setListener {
            tagDialog.showDialog()
        }
        lineBreakLayout.setLables(tagList)
    }
}
