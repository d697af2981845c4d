/*
 * A customer fragment that inflates the shared create-base layout and does no view or data setup.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment

class CustomerAttentionFragment : BaseFragment() {

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_create_base
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
