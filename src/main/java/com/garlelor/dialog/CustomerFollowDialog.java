/*
 * Asks whether to apply to follow a customer, showing the caller's text in a centred, full-width
 * dialog. The dialog is built once from the constructor; cancel only dismisses, while confirm
 * dismisses and then calls the optional ActionListener. Outside taps do not close it, but the back
 * key does.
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

/**
 * @Desc： //客户已被识别、已有人员跟进时，询问是否申请跟进的弹框
 */
public class CustomerFollowDialog {
    private final Context context;
    /**
     * Set only at construction; initDialog copies it into tvDialogContent once, so different text
     * needs a new instance.
     */
    private final String text;
    private Dialog dialog;
    private TextView tvDialogContent, tvCancel, tvConfirm;

    public CustomerFollowDialog(Context context, String text) {
        this.context = context;
        this.text = text;
        initDialog();
    }

    private void initDialog() {
        // initDialog is called only from the constructor, so dialog is null on that call; the
        // check keeps a repeat call from rebuilding the window.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_customer_follow);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            tvDialogContent = dialog.findViewById(R.id.tvDialogContent);
            tvCancel = dialog.findViewById(R.id.tvCancel);
            tvConfirm = dialog.findViewById(R.id.tvConfirm);
            tvDialogContent.setText(text);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            //申请跟进
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before the callback, so a listener that opens another dialog
                    // does not stack it on this one.
                    dismissDialog();
                    if (null != listener) {
                        listener.onAction();
                    }
                }
            });
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Read at click time, so it may be set or replaced after construction; while null, confirm
     * only closes the dialog.
     */
    private ActionListener listener;

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }
}
