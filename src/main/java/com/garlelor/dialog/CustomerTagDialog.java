/*
 * Collects a new customer tag in a bottom-anchored, full-width dialog and hands the raw text to
 * the optional ActionListener. The dialog is built once in the constructor and reused: showDialog
 * clears the input before each show, confirm passes the text and then dismisses, and cancel, the
 * back key or an outside tap just dismiss.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;

/**
 * @Desc： //新建客户标签弹框
 */
public class CustomerTagDialog {
    private final Context context;
    private Dialog dialog;
    private EditText etTag;
    private TextView tvCancel, tvConfirm;

    public CustomerTagDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_customer_tag);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            etTag = dialog.findViewById(R.id.etTag);
            tvCancel = dialog.findViewById(R.id.tvCancel);
            tvConfirm = dialog.findViewById(R.id.tvConfirm);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The text is passed as typed, with no trimming or empty check, so an
                        // empty or whitespace-only tag reaches the listener.
                        listener.onAction(etTag.getText().toString());
                    }
                    // Unlike CustomerFollowDialog, the listener runs before dismissal, so it sees
                    // the dialog still showing.
                    dismissDialog();
                }
            });
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            // Clearing here rather than on dismiss means a reopened dialog never shows the
            // previous entry, including one left after cancel.
            etTag.setText("");
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ActionListener {
        void onAction(String tag);
    }

    /**
     * Read at click time, so it may be set after construction.
     */
    private ActionListener listener;

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }
}
