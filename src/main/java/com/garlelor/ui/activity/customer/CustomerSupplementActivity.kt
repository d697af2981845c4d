/*
 * Shows a prompt to complete a customer's record, and tv_detail opens CustomerCreateDetailActivity
 * with the same userID extra this screen received. When that detail screen returns RESULT_OK for
 * request 100, this screen reports RESULT_OK to its own caller and closes. The caller therefore
 * sees success only after the detail screen has succeeded.
 */
package com.garlelor.ui.activity.customer

import android.app.Activity
import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.garlelor.R
import com.garlelor.ui.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_customer_supplement.*

class CustomerSupplementActivity : BaseActivity() {

    override fun getRootLayout(): Int {
        return R.layout.activity_customer_supplement
    }

    override fun initData() {
    }

    override fun initView() {
        ImmersionBar
            .with(context)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_ffffff)
            .init()
        tv_title.text = "完善客户档案"
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.fl_back -> finish()
                R.id.tv_detail -> {
                    val intent = Intent(context, CustomerCreateDetailActivity::class.java)
                    intent.putExtra("userID", getIntent().getStringExtra("userID"))
                    // Request code 100 is matched again in onActivityResult.
                    startActivityForResult(intent, 100)
                }
            }
        }
        fl_back.setOnClickListener(listener)
        tv_detail.setOnClickListener(listener)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
