/*
 * Confirms logout from an activity. On confirm it clears the stored SpKeyList entries and the
 * network header, posts LogoutSuccessEvent on the default EventBus, opens VfnCodeLoginActivity and
 * finishes the calling activity; cancel does nothing. Unlike the expiry path in App, only the
 * hosting activity is finished here.
 */
package com.garlelor.dialog;

import android.app.Activity;
import android.content.Intent;

import com.garlelor.event.LogoutSuccessEvent;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpKeyList;
import com.zxh.net.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc： //退出登录确认弹框（RefuseSelectDialog 的样式与按钮）
 */
public class ExitLoginDialog extends RefuseSelectDialog {

    public ExitLoginDialog(Activity activity) {
        super(activity);
        setOnSelectChangedListener(isConfirm -> {
            if (isConfirm) { //退出登录
                //清除本地保存的数据和请求头
                SpUtils.clear(SpKeyList.getStrList());
                NetUtils.removeNetHeader();
                EventBus.getDefault().post(new LogoutSuccessEvent());
                activity.startActivity(new Intent(activity, VfnCodeLoginActivity.class));
                activity.finish();
            }
        });
    }

    public void showDialog() {
        showDialog("确定退出登录吗？", "取消", "退出");
    }
}
