/*
 * Hosts the transaction record list. It sets up the status bar, back button and title, then places
 * a TransactionListFragment in the container. The fragment loads and shows the records itself,
 * which is why initData stays empty.
 */
package com.garlelor.ui.activity.wallet

import com.gyf.immersionbar.ImmersionBar
import com.garlelor.R
import com.garlelor.ui.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_transaction_list.*

class TransactionListActivity : BaseActivity() {
    lateinit var fragment: TransactionListFragment

    override fun getRootLayout(): Int {
        return R.layout.activity_transaction_list
    }

    override fun initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init()
        img_back.setOnClickListener { finish() }
        txt_title.text = "交易记录"
        fragment = TransactionListFragment()
        // Runs synchronously, so the fragment is attached before initView returns.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNowAllowingStateLoss()
    }

    override fun initData() {
    }
}
