/*
 * Wraps a plain Dialog showing the fixed dlg_customer_category content, centred and full width on
 * a transparent background with the bottom-dialog animation; an outside tap or the tvConfirm view
 * closes it. Setup happens once in the constructor, and showDialog shows it only when it is not
 * already up.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garlelor.R;

/**
 * @Desc： //客户分类说明弹框
 */
public class CustomerCategoryDialog {
    private final Dialog dialog;

    public CustomerCategoryDialog(Context context) {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_customer_category);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.findViewById(R.id.tvConfirm).setOnClickListener(v -> dialog.dismiss());
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
