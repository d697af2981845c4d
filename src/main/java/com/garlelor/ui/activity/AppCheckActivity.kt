/*
 * A screen that inflates activity_app_check; its data and view setup hooks do nothing.
 */
package com.garlelor.ui.activity

import com.garlelor.R
import com.garlelor.ui.activity.base.BaseActivity

class AppCheckActivity : BaseActivity() {
    override fun getRootLayout(): Int {
        return R.layout.activity_app_check
    }

    override fun initData() {

    }

    override fun initView() {
    }
}
