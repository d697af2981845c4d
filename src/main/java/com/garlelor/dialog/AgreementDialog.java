/*
 * Shows a centered agreement dialog that the user can close only by choosing agree or disagree.
 * Both buttons share one throttled listener, which reports the choice to the PermissionListener
 * set through setPermissionListener. The click handler never dismisses the dialog, so the caller
 * has to call dismissDialog once it has a choice.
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
 * @Desc： //首次启动的用户服务协议及隐私政策弹框
 */
public class AgreementDialog {
    private final Context context;
    private Dialog dialog;
    private FastClickUtil fastClickUtil;
    private PermissionListener permissionListener;

    public AgreementDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_agreement);
        //必须选择同意或不同意
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        TextView tvDisagree = dialog.findViewById(R.id.tvDisagree);
        TextView tvAgree = dialog.findViewById(R.id.tvAgree);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on first click and kept, so every later click is checked against the
                // same FastClickUtil.
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                // Clicks arriving before a listener is set, or refused by isClickAllowed, do
                // nothing.
                if (fastClickUtil.isClickAllowed() && null != permissionListener) {
                    // Any view other than tvAgree, which here means tvDisagree, counts as
                    // disagree.
                    if (v.getId() == R.id.tvAgree) { //同意
                        permissionListener.onAgreeProtocol();
                    } else { //不同意
                        permissionListener.onDisAgreeProtocol();
                    }
                }
            }
        };
        tvDisagree.setOnClickListener(onClickListener);
        tvAgree.setOnClickListener(onClickListener);
    }

    /**
     * Guarded by isShowing, so repeated calls do not stack shows.
     */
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

    public interface PermissionListener {
        void onAgreeProtocol();

        void onDisAgreeProtocol();
    }

    /**
     * The listener is read at click time, so it can be set after the dialog is built or replaced
     * later.
     */
    public void setPermissionListener(PermissionListener listener) {
        this.permissionListener = listener;
    }
}
