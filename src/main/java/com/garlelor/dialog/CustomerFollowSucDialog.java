/*
 * A centred success notice built entirely in the constructor. It wires no click handlers, so it
 * closes on an outside tap, the back key or dismissDialog. Both showDialog and dismissDialog check
 * isShowing first, so repeated calls have no further effect.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.garlelor.R;

/**
 * @Desc： //申请跟进成功提示弹框（调用方定时关闭）
 */
public class CustomerFollowSucDialog {
    private final Dialog dialog;

    public CustomerFollowSucDialog(Context context) {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_customer_follow_suc);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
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
