/*
 * Shows a static about screen with a white status bar, dark status icons, a fixed version label
 * and a back control that closes the activity. initData attaches its listener to the view that
 * initView looks up, so initView must run first.
 */
package com.garlelor.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

public class AboutUsActivity extends BaseActivity {

    /**
     * Created lazily on the first click and kept for the activity's lifetime, so the throttling
     * state carries over from one click to the next.
     */
    private FastClickUtil fastClickUtil;

    private TextView mTvAboutUsBack;
    private TextView mTvVersion;


    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvAboutUsBack = findViewById(R.id.tvAboutUsBack);
        mTvVersion = findViewById(R.id.tv_version);
        // The version text is a literal, so it stays as written whatever the installed build's
        // version is.
        mTvVersion.setText("当前版本：V2.8.0");
    }

    @Override
    protected void initData() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速重复点击
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // A click the throttle rejects is dropped, not queued, so nothing happens for it.
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvAboutUsBack:
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        mTvAboutUsBack.setOnClickListener(listener);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_about_us;
    }
}
