package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.utils.DataCleanManager;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.TipToast;

/**
 * @Desc： //清除缓存确认弹框，关闭后回调 onDismiss（刷新缓存大小）
 */
public class ClearCacheDialog {
    private final Context context;
    private Dialog dialog;
    private FastClickUtil fastClickUtil;
    private OnDismissListener dismissListener;

    public ClearCacheDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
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
        ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText("确定清除缓存吗？");
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        tvCancel.setText("取消");
        tvConfirm.setText("清除");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isFastClick()) {
                    if (v.getId() == R.id.tvConfirm) { //清除
                        DataCleanManager.clearAllCache(context);
                        TipToast.showTip("清除成功");
                    }
                    dismissDialog();
                }
            }
        };
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(d -> {
            if (null != dismissListener) {
                dismissListener.onDismiss();
            }
        });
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

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
