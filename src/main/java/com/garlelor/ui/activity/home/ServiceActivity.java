/*
 * Shows a static service page whose only behavior is a back control that closes the activity, with
 * repeated taps filtered through a lazily created FastClickUtil.
 */
package com.garlelor.ui.activity.home;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

public class ServiceActivity extends BaseActivity {
    private TextView mTvServiceBack;
    /**
     * Created on the first click and kept for later ones, so all taps are checked by one instance.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_home_service;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvServiceBack = findViewById(R.id.tvServiceBack);
    }

    @Override
    protected void initData() {
        // Clicks rejected by isClickAllowed return before the id switch, and only the back view's
        // id is handled.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil) {
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvServiceBack:
                        finish();
                        break;
                }
            }
        };
        mTvServiceBack.setOnClickListener(onClickListener);
    }
}
