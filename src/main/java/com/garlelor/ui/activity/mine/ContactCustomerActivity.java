/*
 * Shows a customer contact screen where tapping the number opens the phone dialer with a hotline
 * filled in, and tapping back closes the activity. Both views share one click listener. Each tap
 * first passes through a lazily created FastClickUtil throttle, then the listener dispatches on
 * the view id. initData attaches that listener to the views found in initView, so initView must
 * run first.
 */
package com.garlelor.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

public class ContactCustomerActivity extends BaseActivity {

    /**
     * Shared by both clickable views, so a single throttle window covers back taps and dial taps
     * alike.
     */
    private FastClickUtil fastClickUtil;

    private TextView mTvContactCustomerBack;
    private TextView mTvContactCustomerNumber;


    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvContactCustomerBack = findViewById(R.id.tvContactCustomerBack);
        mTvContactCustomerNumber = findViewById(R.id.tvContactCustomerNumber);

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
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvContactCustomerBack:
                            finish();
                            break;
                        case R.id.tvContactCustomerNumber:
                            //打开拨号界面并填入客服热线
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            // setFlags replaces any flags already on the intent with NEW_TASK
                            // alone.
                            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dialIntent);
                        // After the dialer starts, control runs on into default, which only
                        // breaks, so the tap does nothing more.
                        default:
                            break;
                    }
                }
            }
        };
        mTvContactCustomerBack.setOnClickListener(listener);
        mTvContactCustomerNumber.setOnClickListener(listener);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_contact_customer;
    }
}
