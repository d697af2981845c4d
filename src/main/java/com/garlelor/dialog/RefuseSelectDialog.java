/*
 * Wraps a centered, transparent-background Android Dialog that asks the user to accept or refuse,
 * using a caller-supplied title and button texts. The constructor builds the dialog once.
 * showDialog fills in the three texts and shows it. A single shared click handler reports the
 * choice as a boolean to the registered OnSelectChangedListener and then dismisses. The listener
 * can be set before or after construction, because the handler reads the field only when a click
 * happens.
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
 * @Desc： //拒绝选择弹框
 */
public class RefuseSelectDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvDialogTitle, tvCancel, tvConfirm;
    private FastClickUtil fastClickUtil;

    public RefuseSelectDialog(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * The null check means repeated calls keep the same Dialog and views. Touching outside does
     * not close it, but the back key does, and then no onSelect call is made.
     */
    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(com.garlelor.R.layout.dlg_refuse_select);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(com.garlelor.R.style.bottom_dialog_anim_style);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            tvDialogTitle = dialog.findViewById(com.garlelor.R.id.tvDialogTitle);
            tvCancel = dialog.findViewById(R.id.tvCancel);
            tvConfirm = dialog.findViewById(R.id.tvConfirm);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FastClickUtil is created on the first click and reused afterwards, so
                    // whatever state it keeps lasts across clicks for this dialog instance.
                    if (null == fastClickUtil)
                        fastClickUtil = new FastClickUtil();
                    // Both the listener call and the dismiss happen only when isClickAllowed
                    // returns true, so a rejected click leaves the dialog open.
                    if (fastClickUtil.isClickAllowed()) {
                        // tvCancel reports false and tvConfirm reports true; clicks from any other
                        // view still dismiss but send nothing.
                        switch (v.getId()) {
                            case R.id.tvCancel: { //拒绝
                                if (null != selectListener) {
                                    selectListener.onSelect(false);
                                }
                            }
                            break;
                            case R.id.tvConfirm: { //接受
                                if (null != selectListener) {
                                    selectListener.onSelect(true);
                                }
                            }
                            break;
                        }
                        dismissDialog();
                    }
                }
            };
            tvCancel.setOnClickListener(onClickListener);
            tvConfirm.setOnClickListener(onClickListener);
        }
    }

    /**
     * The texts are applied only when the dialog is not already showing, so calling this on a
     * visible dialog changes nothing. The else branch runs only if dialog is null.
     */
    public void showDialog(String title,String canca,String confirm) {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                tvDialogTitle.setText(title);
                tvCancel.setText(canca);
                tvConfirm.setText(confirm);
                dialog.show();
            }
        } else {
            initDialog();
            tvDialogTitle.setText(title);
            tvCancel.setText(canca);
            tvConfirm.setText(confirm);
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }


    /**
     * Assigned once in initDialog and shared by both buttons, which it tells apart by view id.
     */
    private View.OnClickListener onClickListener;

    public interface OnSelectChangedListener {
        void onSelect(boolean isConfirm);
    }

    private OnSelectChangedListener selectListener;

    /**
     * Passing null stops the callbacks, but button clicks still dismiss the dialog.
     */
    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectListener = listener;
    }

}
