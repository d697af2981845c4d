package com.garlelor.dialog;

import android.content.Context;

/**
 * @Desc： //确认弹框（取消订单），与 RefuseSelectDialog 相同：onSelect(true) 为右侧按钮
 */
public class ConfirmDialog extends RefuseSelectDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
