/*
 * Shows a filing-information screen with a back button that closes the activity and a query row
 * that opens the filing lookup page in WebActivity. Both views share one click listener set up in
 * initData, which passes every tap through a FastClickUtil gate before checking the view id.
 */
package com.garlelor.ui.activity.mine.setting

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.garlelor.R
import com.garlelor.ui.activity.WebActivity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.FastClickUtil

/**
 * 备案界面
 */
class BeianActivity : BaseActivity() {

    /**
     * Stays null until the first click, when the listener creates it; after that the same instance
     * gates every later tap.
     */
    private var fastClickUtil: FastClickUtil? = null
    override fun initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init()
    }

    override fun initData() {
        val listener: View.OnClickListener = View.OnClickListener { v ->
            if (null == fastClickUtil) {
                fastClickUtil = FastClickUtil()
            }
            // Taps that FastClickUtil does not allow are dropped with no feedback, so quick repeat
            // taps on either view do nothing.
            if (fastClickUtil!!.isClickAllowed()) {
                when (v.id) {
                    R.id.tvBeianBack -> {

                        finish()
                    }
                    R.id.rlQuery -> {

                        val intent = Intent(context, WebActivity::class.java)
                        // The target address goes under the "data" key and the back-button label
                        // under "backTitle", both as plain strings.
                        intent.putExtra("data", "https://beian.miit.gov.cn")
                        intent.putExtra("backTitle", "备案查询")
                        context.startActivity(intent)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvBeianBack).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlQuery).setOnClickListener(listener)
    }

    override fun getRootLayout(): Int {
        return R.layout.activity_mine_beian
    }
}
