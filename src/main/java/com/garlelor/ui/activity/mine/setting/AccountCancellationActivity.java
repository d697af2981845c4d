/*
 * Shows an account-cancellation screen whose submit button is enabled only while the agreement
 * checkbox is ticked. Submitting clears the locally stored values for the keys in SpKeyList,
 * removes the network header, posts a LogoutSuccessEvent and opens the verification-code login
 * screen. Back simply closes the screen.
 */
package com.garlelor.ui.activity.mine.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpKeyList;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.event.LogoutSuccessEvent;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;

import org.greenrobot.eventbus.EventBus;

public class AccountCancellationActivity extends BaseActivity {

    private TextView tvAccountLogoutBack;
    private CheckBox cbAgreeProtocol;
    private TextView tvSubmitBtn;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_account_cancellation;
    }

    @Override
    protected void initView() {
        // Dark status-bar icons on a white bar, set before the views are bound.
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        tvAccountLogoutBack = findViewById(R.id.tvAccountLogoutBack);
        cbAgreeProtocol = findViewById(R.id.cbAgreeProtocol);
        tvSubmitBtn = findViewById(R.id.tvSubmitBtn);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvAccountLogoutBack:
                        finish();
                        break;

                    case R.id.tvSubmitBtn:
                        //用户正常退出
                        //清除本地保存的数据和请求头
                        SpUtils.clear(SpKeyList.getStrList());
                        NetUtils.removeNetHeader();
                        EventBus.getDefault().post(new LogoutSuccessEvent());
                        // Login is started before this activity finishes, so pressing back from
                        // the login screen does not come back here.
                        context.startActivity(new Intent(context, VfnCodeLoginActivity.class));
                        context.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        tvAccountLogoutBack.setOnClickListener(clickListener);
        tvSubmitBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        cbAgreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The submit button follows the checkbox state; until the first change, its
                // enabled state is whatever the layout sets.
                tvSubmitBtn.setEnabled(isChecked);
            }
        });
    }
}
