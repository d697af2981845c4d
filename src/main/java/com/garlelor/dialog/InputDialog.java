/*
 * Shows a bottom comment box and hands the trimmed text to the hosting screen for submission. The
 * constructor builds the dialog once. The send button checks a click throttle and rejects blank
 * input with a tip. It then casts the context to SubmitInputDataInterface and passes the text with
 * a callback, so the context must implement that interface. Only a successful submit clears the
 * field and closes the dialog.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.garlelor.R;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.interfaces.SubmitInputDataInterface;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.ExpressionInputFilter;

/**
 * @Desc： //底部评论输入框，发送内容交给实现了 SubmitInputDataInterface 的页面提交
 */
public class InputDialog {
    private final Context context;
    private Dialog dialog;
    private EditText etInputContent;
    /**
     * Lazily created on the first send tap and kept for the life of the dialog.
     */
    private FastClickUtil fastClickUtil;

    public InputDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_input);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // A transparent window background means only the layout's own background shows around the
        // box.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Asks for the soft keyboard to be shown when the window gains focus.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        etInputContent = dialog.findViewById(R.id.etInputContent);
        // setFilters replaces any filters set in the layout, so ExpressionInputFilter is the only
        // filter on this field.
        etInputContent.setFilters(new InputFilter[]{new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji))});
        dialog.findViewById(R.id.tvInputSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (!fastClickUtil.isClickAllowed()) return;
                // Because of the trim, input of only spaces counts as empty and is never sent.
                String content = etInputContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    TipToast.showTip("请输入评论内容");
                    return;
                }
                //提交评论，成功后清空并关闭
                ((SubmitInputDataInterface) context).submitInputData(content, new AsyncCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The field is cleared before dismissing, so the next showDialog starts
                        // with an empty box.
                        etInputContent.setText("");
                        dialog.dismiss();
                        TipToast.showTip("评论成功");
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        });
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
