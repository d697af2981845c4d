/*
 * Explains why a permission is needed before the page asks for it. The text depends on authFlag.
 * Either button dismisses the dialog, and only confirm passes authFlag back through requestAuth,
 * provided the Context implements RequestAuthCallBack. An outside touch does not close it, but the
 * back key still can.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloud.resource.interfaces.RequestAuthCallBack;
import com.garlelor.R;
import com.garlelor.utils.FastClickUtil;

/**
 * @Desc： //权限说明弹框，确认后由页面申请权限
 */
public class AuthDialog {
    private final Context context;
    private final int authFlag;//1 相机，2 相册
    private Dialog dialog;
    private FastClickUtil fastClickUtil;

    public AuthDialog(Context context, int authFlag) {
        this.context = context;
        this.authFlag = authFlag;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_auth);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        TextView tvAuthContent = dialog.findViewById(R.id.tvAuthContent);
        // Only flag 1 selects the camera-and-storage text; 2 or any other value gets the
        // storage-only text.
        tvAuthContent.setText(authFlag == 1 ? "拍照需要使用相机和存储权限，用于拍摄并保存图片" : "选择图片需要使用存储权限，用于读取相册中的图片");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    // Dismissed before the callback runs, so the permission request starts with
                    // the dialog already gone.
                    dismissDialog();
                    // A Context that does not implement RequestAuthCallBack gets no callback; the
                    // dialog just closes.
                    if (v.getId() == R.id.tvConfirm && context instanceof RequestAuthCallBack) {
                        ((RequestAuthCallBack) context).requestAuth(authFlag);
                    }
                }
            }
        };
        dialog.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvConfirm).setOnClickListener(onClickListener);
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
