/*
 * One dialog edits either the nickname or the signature. showDialog fills in the title, hint and
 * current text and records which field is being edited. Confirm sends the trimmed text to the
 * Context's changeSignName or changeNickName when the Context implements
 * ChangePersonalInfoCallBack. Either button closes the dialog afterwards.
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
import com.garlelor.interfaces.ChangePersonalInfoCallBack;
import com.garlelor.utils.FastClickUtil;

/**
 * @Desc： //编辑昵称 / 签名
 */
public class EditorNicknameDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvEditorTitle;
    private EditText etEditorContent;
    /**
     * Set on each showDialog and read on confirm, so a reused dialog sends its text to whichever
     * field it was last opened for.
     */
    private boolean isSignature;
    private FastClickUtil fastClickUtil;

    public EditorNicknameDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_editor_nickname);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        tvEditorTitle = dialog.findViewById(R.id.tvEditorTitle);
        etEditorContent = dialog.findViewById(R.id.etEditorContent);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    // Unlike the other dialogs, the callback runs before dismissal.
                    if (v.getId() == R.id.tvConfirm && context instanceof ChangePersonalInfoCallBack) {
                        // Surrounding spaces are removed, and an empty or all-space entry is
                        // passed on as "".
                        String strContent = etEditorContent.getText().toString().trim();
                        if (isSignature) {
                            ((ChangePersonalInfoCallBack) context).changeSignName(strContent);
                        } else {
                            ((ChangePersonalInfoCallBack) context).changeNickName(strContent);
                        }
                    }
                    // Runs for cancel and confirm alike, and also when the Context has no
                    // callback.
                    dismissDialog();
                }
            }
        };
        dialog.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvConfirm).setOnClickListener(onClickListener);
    }

    /**
     * @param isSignature 是否编辑签名
     * @param strContent  当前内容
     */
    public void showDialog(boolean isSignature, String strContent, String hint, String title) {
        // All fields are filled before show because the same dialog instance is reused for both
        // fields.
        this.isSignature = isSignature;
        tvEditorTitle.setText(title);
        etEditorContent.setHint(hint);
        etEditorContent.setText(strContent);
        // Puts the cursor after the last character, so "abc" leaves it at position 3.
        etEditorContent.setSelection(etEditorContent.getText().length());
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
