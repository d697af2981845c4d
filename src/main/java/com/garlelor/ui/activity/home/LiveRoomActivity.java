/*
 * Shows a live-room screen whose only behaviour is a throttled back button that closes it.
 */
package com.garlelor.ui.activity.home;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

public class LiveRoomActivity extends BaseActivity {

    private TextView mTvLiveRoomBack;
    private FastClickUtil fastClickUtil;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();

        mTvLiveRoomBack = findViewById(R.id.tvLiveRoomBack);
    }

    @Override
    protected void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle is created on the first tap. Taps it rejects return early, so a
                // quick double tap calls finish only once.
                if (null == fastClickUtil){
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) return;

                switch (v.getId()){
                    case R.id.tvLiveRoomBack:
                        finish();
                        break;
                }
            }
        };

        mTvLiveRoomBack.setOnClickListener(clickListener);
    }


    @Override
    protected int getRootLayout() {
        return R.layout.activity_live_room;
    }

}
