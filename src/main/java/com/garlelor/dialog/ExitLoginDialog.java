package com.garlelor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.event.LogoutSuccessEvent;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;
import com.garlelor.utils.FastClickUtil;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpKeyList;
import com.zxh.net.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc： //退出登录确认弹框
 */
public class ExitLoginDialog {
    private final Activity activity;
    private Dialog dialog;
    private FastClickUtil fastClickUtil;

    public ExitLoginDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(activity, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_refuse_select);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText("确定退出登录吗？");
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        tvCancel.setText("取消");
        tvConfirm.setText("退出");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isFastClick()) {
                    dismissDialog();
                    if (v.getId() == R.id.tvConfirm) { //退出登录
                        //清除本地保存的数据和请求头
                        SpUtils.clear(SpKeyList.getStrList());
                        NetUtils.removeNetHeader();
                        EventBus.getDefault().post(new LogoutSuccessEvent());
                        activity.startActivity(new Intent(activity, VfnCodeLoginActivity.class));
                        activity.finish();
                    }
                }
            }
        };
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
