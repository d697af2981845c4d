/*
 * Shows the browsing-history screen, whose only action is a back button that closes it; taps pass
 * through FastClickUtil so that only allowed clicks are acted on.
 */
package com.garlelor.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

/**
 * 浏览历史纪录
 */
public class HistoricalRecordActivity extends BaseActivity {

    private TextView mTvHistoricalRecordBack;
    private TextView mTvEmpty;
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_historical_record;
    }

    @Override
    protected void initView() {

        // White status bar with dark icons so they stay readable.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        mTvHistoricalRecordBack = findViewById(R.id.tvHistoricalRecordBack);
        mTvEmpty = findViewById(R.id.tvEmpty);
    }

    @Override
    protected void initData() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created on the first click and reused, so its timing state carries across
                // clicks.
                if (fastClickUtil == null) {

                    fastClickUtil = new FastClickUtil();
                }

                // A click that isClickAllowed rejects does nothing at all.
                if (fastClickUtil.isClickAllowed()) {

                    switch (v.getId()) {

                        case R.id.tvHistoricalRecordBack:
                            finish();
                            break;
                    }
                }
            }
        };

        mTvHistoricalRecordBack.setOnClickListener(onClickListener);
    }
}
