/*
 * Bottom menu for adding a customer: create, import from contacts, or cancel. Each throttled click
 * dismisses the menu, then calls onCreat, onImport or onCancel on the listener. The listener
 * interface gives every method an empty default, so callers override only what they use.
 * setActionListener also checks by reflection whether onImport is overridden, and hides the import
 * row when it is not.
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
 * @Desc： //添加客户底部弹框：新建客户 / 通讯录导入 / 取消
 */
public class CustomerCreatDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvCreat, tvImport, tvCancel;
    private FastClickUtil fastClickUtil;
    private OnActionListener actionListener;

    public CustomerCreatDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_customer_creat);
        // An outside touch closes the menu without any listener call.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        tvCreat = dialog.findViewById(R.id.tvCreat);
        tvImport = dialog.findViewById(R.id.tvImport);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    // Dismissal happens first and does not depend on whether a listener is set.
                    dismissDialog();
                    if (null != actionListener) {
                        // tvCreat goes to onCreat, tvImport to onImport, and anything else, here
                        // tvCancel, to onCancel.
                        if (v.getId() == R.id.tvCreat) { //新建客户
                            actionListener.onCreat();
                        } else if (v.getId() == R.id.tvImport) { //通讯录导入
                            actionListener.onImport();
                        } else { //取消
                            actionListener.onCancel();
                        }
                    }
                }
            }
        };
        tvCreat.setOnClickListener(onClickListener);
        tvImport.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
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

    /**
     * 调用方只实现用到的回调：客户列表 v1 实现 onAdd/onImport/onCancel，v2 实现 onCreat
     */
    public interface OnActionListener {
        /**
         * Empty defaults let a listener leave any action unimplemented; that action then only
         * closes the menu.
         */
        default void onCancel() {
        }

        default void onAdd() {
        }

        default void onImport() {
        }

        /** 新建客户，未实现时按 onAdd 处理 */
        default void onCreat() {
            // A listener that overrides neither onCreat nor onAdd does nothing on create.
            onAdd();
        }
    }

    /**
     * listener must not be null, because getClass() below is called on it. The import row's
     * visibility is set again on every call.
     */
    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
        //未实现导入的调用方不显示“通讯录导入”
        boolean canImport;
        try {
            // getMethod always finds onImport, since the interface declares it. The declaring
            // class differs from OnActionListener only when the listener's class, or a superclass,
            // overrides it. An anonymous class with its own onImport therefore shows the row, and
            // one without it hides the row.
            canImport = listener.getClass().getMethod("onImport").getDeclaringClass() != OnActionListener.class;
        } catch (NoSuchMethodException e) {
            // If the lookup fails, the import row is hidden.
            canImport = false;
        }
        tvImport.setVisibility(canImport ? View.VISIBLE : View.GONE);
    }
}
