/*
 * A customer asset fragment that supplies its layout and does nothing in view or data setup.
 */
package com.garlelor.ui.activity.customer

import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment

class CustomerAssetFragment : BaseFragment() {

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_asset
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
