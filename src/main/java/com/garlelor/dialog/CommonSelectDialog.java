/*
 * Adds no behaviour to RefuseSelectDialog; only the type differs.
 */
package com.garlelor.dialog;

import android.content.Context;

/**
 * @Desc： //通用二选一弹框（移除粉丝、取消关注），与 RefuseSelectDialog 相同：onSelect(true) 为右侧按钮
 */
public class CommonSelectDialog extends RefuseSelectDialog {

    public CommonSelectDialog(Context context) {
        super(context);
    }
}
