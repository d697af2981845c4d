/*
 * Displays one certificate image, loaded with Glide from the "url" intent extra, under a black
 * status bar with light icons, and closes when the back button is tapped.
 */
package com.garlelor.ui.activity.home;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

/**
 * 证书详情页面
 */

public class CertificateDetailActivity extends BaseActivity {
    private ImageView mIvHotDetailBack;
    private ImageView mIvDetailPicture;
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_hot_certificate_detail;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(false).statusBarColor(R.color.color_000000).init();
        mIvDetailPicture = findViewById(R.id.ivDetailPicture);
        mIvHotDetailBack = findViewById(R.id.ivHotDetailBack);
        String url = getIntent().getStringExtra("url");
        Glide.with(context).load(url).into(mIvDetailPicture);
    }

    @Override
    protected void initData() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click throttle is created on the first tap and then reused; taps that
                // isClickAllowed rejects are ignored.
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        // The back button is the only view wired to this listener, so this is the
                        // only case.
                        case R.id.ivHotDetailBack:
                            finish();
                            break;
                    }
                }
            }
        };
        mIvHotDetailBack.setOnClickListener(listener);
    }
}
