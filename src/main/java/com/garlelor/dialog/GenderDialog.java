/*
 * Builds a bottom-anchored, full-width sheet with two gender options and a cancel button, and
 * passes the tapped option's text to a registered listener. The dialog is built once in the
 * constructor and reused, and showDialog and dismissDialog both check isShowing, so repeated calls
 * do nothing extra. All three buttons share one click listener and one lazily created
 * FastClickUtil, so the throttle spans every button.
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
 * @Desc： //选择性别
 */
public class GenderDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Created on the first click and shared by all three buttons, so a quick tap on one option
     * right after another can be dropped.
     */
    private FastClickUtil fastClickUtil;

    public GenderDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_gender);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    // Any view other than cancel is one of the gender views, so its displayed
                    // label becomes the value passed on. The listener field is read at click time,
                    // so one set after construction is still used.
                    if (v.getId() != R.id.tvCancel && null != genderChangedListener) {
                        genderChangedListener.onGenderChange(((TextView) v).getText().toString());
                    }
                    // Every allowed click closes the sheet, whether or not a listener is set.
                    dismissDialog();
                }
            }
        };
        dialog.findViewById(R.id.tvGenderMale).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvGenderFemale).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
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

    public interface OnGenderChangedListener {
        void onGenderChange(String gender);
    }

    /**
     * May stay null, in which case choosing an option only closes the dialog.
     */
    private OnGenderChangedListener genderChangedListener;

    public void setOnGenderChangedListener(OnGenderChangedListener listener) {
        this.genderChangedListener = listener;
    }
}
