/*
 * Shows a CustomerV2Fragment inside this activity's flMain container. Before that, ImmersionBar
 * makes the window fit the system windows and gives it a white status bar with dark icons.
 */
package com.garlelor.ui.activity.mine

import com.gyf.immersionbar.ImmersionBar
import com.garlelor.R
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.fragment.content.CustomerV2Fragment

class DefaultActivity : BaseActivity() {

    lateinit var fragment: CustomerV2Fragment

    override fun initView() {
        ImmersionBar.with(context)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_ffffff)
            .init()
        fragment = CustomerV2Fragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.flMain, fragment)//重建时换掉恢复的那个
        // commitNow applies the replace synchronously, so the fragment is attached before initView
        // returns rather than on a later main-thread pass.
        beginTransaction.commitNow()
    }

    override fun getRootLayout(): Int {
        return R.layout.activity_default
    }

    override fun initData() {

    }
}
