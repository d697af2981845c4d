/*
 * Supplies the education layout to BaseFragment; initView and initData are empty, so the page is
 * just that layout.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment

/**
 * 教育经历
 */
class CustomerEducationFragment : BaseFragment() {
    override fun initView() {

    }

    override fun initData() {

    }

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_education
    }
}
