/*
 * A customer fragment that supplies its layout and does nothing in view or data setup.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment

class CustomerAdeptFragment : BaseFragment() {

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_adept
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
