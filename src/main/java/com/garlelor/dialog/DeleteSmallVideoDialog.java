/*
 * Holds only a no-argument dismiss callback type; the class has no other members.
 */
package com.garlelor.dialog;

/**
 * 删除小视频弹框：分享弹框只用到它的关闭回调
 */
public class DeleteSmallVideoDialog {

    public interface OnDismissListener {
        void onDismiss();
    }
}
