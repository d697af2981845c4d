/*
 * Fragment that only inflates the customer certificate layout; initView and initData are empty, so
 * it binds no data.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment

//客户证书
class CustomerCetificateFragment : BaseFragment() {
    override fun getRootLayout() = R.layout.fragment_customer_cetificate

    override fun initView() {

    }

    override fun initData() {
    }
}
