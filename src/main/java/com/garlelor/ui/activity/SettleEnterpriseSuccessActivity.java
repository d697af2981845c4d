/*
 * Shows a static confirmation layout with a white status bar and dark status icons. Its only
 * action is a back button that finishes the activity.
 */
package com.garlelor.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

/**
 * 企业入驻：申请已提交，等待审核
 */
public class SettleEnterpriseSuccessActivity extends BaseActivity {

    private TextView mTvSettleSuccessBack;
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_settle_enterprise_success;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        mTvSettleSuccessBack = findViewById(R.id.tvSettleSuccessBack);
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned mTvSettleSuccessBack; if initData ran first,
        // this line would throw a NullPointerException.
        mTvSettleSuccessBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Only a tap that the lazily created FastClickUtil allows closes the screen.
                if (fastClickUtil.isClickAllowed()) {
                    finish();
                }
            }
        });
    }
}
