package com.garlelor.ui.activity.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.StandIn;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;

/**
 * “我的”各页测试共用：登录替身后端的账号，找列表里的条目
 */
public final class MineTests {

    private MineTests() {
    }

    /** 以这个手机号登录（没有账号就建），写入令牌与手机号 */
    public static void login(String phone) {
        String token = StandIn.start().state().login(phone);
        SpUtils.putString("access_token", token);
        SpUtils.putLong("token_expires", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        SpUtils.putString("phone", phone);
        NetUtils.resetNetHeader();
    }

    /** 列表里显示 text 的那一行（先让 RecyclerView 布局） */
    public static View row(RecyclerView rv, int textId, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            android.widget.TextView tv = child.findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) {
                return child;
            }
        }
        return null;
    }
}
