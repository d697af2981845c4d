/*
 * Supplies the involvement layout to BaseFragment; initView and initData are empty, so the page is
 * just that layout.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment

/**
 * 涉案情况
 */
class CustomerInvolveFragment : BaseFragment() {
    override fun initView() {
    }

    override fun initData() {
    }

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_involve
    }
}
