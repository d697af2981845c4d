/*
 * Explains the contacts permission in a centered dialog. Either button dismisses it and then calls
 * onConfirm for tvConfirm or onCancel otherwise, if a listener was set through
 * setOnSelectChangedListener. An outside touch does not close it. The back key does, with no
 * listener call.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.utils.FastClickUtil;

/**
 * @Desc： //读取通讯录权限说明弹框
 */
public class ContactDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvCancel, tvConfirm;
    private FastClickUtil fastClickUtil;
    private OnActionListener actionListener;

    public ContactDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_contact);
        dialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog without going through the click handler, so neither callback
        // fires.
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvConfirm = dialog.findViewById(R.id.tvConfirm);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    // Dismissed before the listener runs, so a callback that opens the system
                    // permission prompt does not find this dialog still showing.
                    dismissDialog();
                    if (null != actionListener) {
                        // Every view other than tvConfirm, which here means tvCancel, reports
                        // onCancel.
                        if (v.getId() == R.id.tvConfirm) { //允许
                            actionListener.onConfirm();
                        } else { //取消
                            actionListener.onCancel();
                        }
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

    public interface OnActionListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * The listener is read at click time; without one, clicks only close the dialog.
     */
    public void setOnSelectChangedListener(OnActionListener listener) {
        this.actionListener = listener;
    }
}
