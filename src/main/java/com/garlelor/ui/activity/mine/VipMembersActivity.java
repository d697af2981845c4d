/*
 * Mostly static VIP members page whose only behavior is a back control that closes the activity,
 * under a white status bar with dark icons.
 */
package com.garlelor.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

public class VipMembersActivity extends BaseActivity {
    private TextView mTvVipMembersBack;

    /**
     * Created on the first click and kept, so repeated taps can be throttled by isClickAllowed.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        mTvVipMembersBack = findViewById(R.id.tvVipMembersBack);
    }

    @Override
    protected void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Taps rejected by the throttle are ignored; only the back view's ID is handled,
                // and it finishes the activity.
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvVipMembersBack:
                            finish();
                            break;
                    }
                }
            }
        };
        mTvVipMembersBack.setOnClickListener(clickListener);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_vip_members;
    }
}
