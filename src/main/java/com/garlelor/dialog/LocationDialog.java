/*
 * Asks whether location may be used, in a centered, full-width dialog that neither the back key
 * nor an outside touch can close. Both buttons report through one listener, true for confirm and
 * false for cancel. Neither click dismisses the dialog; the caller closes it with dismiss().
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
 * 首次进入首页：询问是否允许定位
 */
public class LocationDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Lazily created on the first click and shared by both buttons.
     */
    private FastClickUtil fastClickUtil;
    private OnSelectChangedListener selectListener;

    public LocationDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_location);
        // With both cancel routes turned off, a button click is the only way out. If no listener
        // is set, clicks do nothing and the dialog stays open.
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
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                //是否允许定位，由调用方关闭弹框
                if (fastClickUtil.isClickAllowed() && null != selectListener) {
                    // Any id other than tvConfirm, which here can only be tvCancel, is reported as
                    // false.
                    selectListener.onSelectChanged(v.getId() == R.id.tvConfirm);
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

    /**
     * Checks isShowing first, so calling this after the dialog has closed does nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(boolean agree);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectListener = listener;
    }
}
