/*
 * On confirm, DataCleanManager clears all cache and a toast appears; for either button the
 * optional dismiss listener is called afterwards. The select callback is installed in the
 * constructor, so callers only set the dismiss listener and call showDialog.
 */
package com.garlelor.dialog;

import android.content.Context;

import com.garlelor.utils.DataCleanManager;
import com.garlelor.utils.TipToast;

/**
 * @Desc： //清除缓存确认弹框（RefuseSelectDialog 的样式与按钮），点按钮后回调 onDismiss（刷新缓存大小）
 */
public class ClearCacheDialog extends RefuseSelectDialog {
    private OnDismissListener dismissListener;

    public ClearCacheDialog(Context context) {
        super(context);
        setOnSelectChangedListener(isConfirm -> {
            if (isConfirm) { //清除
                DataCleanManager.clearAllCache(context);
                TipToast.showTip("清除成功");
            }
            if (null != dismissListener) {
                dismissListener.onDismiss();
            }
        });
    }

    public void showDialog() {
        showDialog("确定清除缓存吗？", "取消", "清除");
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Optional, and may be set at any time because the select callback reads the field only when a
     * button is pressed.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
