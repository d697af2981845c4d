/*
 * A switch page for message notifications, stored under "push_msg" with false as the default, and
 * showing a fixed note.
 */
package com.garlelor.ui.activity.mine.setting;

import android.widget.CompoundButton;

import com.zxh.net.util.SpUtils;

/**
 * Describe 发送消息设置页
 */
public class SendMsgSettingActivity extends SelectSettingActivity {
    @Override
    protected void initData() {
        super.initData();
        setSelectDes("注：开启后，将收到精彩内容通知。");
        setCbStatus(SpUtils.getBoolean("push_msg", false));
    }

    @Override
    String initPageTitle() {
        return "发送消息设置页面";
    }

    @Override
    String initSelectContent() {
        return "接受新消息通知";
    }

    @Override
    void cbCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only stores the flag; unlike the recommendation page, the note never changes.
        SpUtils.putBoolean("push_msg", isChecked);
    }
}
