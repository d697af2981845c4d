package com.garlelor.ui.activity.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

/**
 * 首页各页面测试共用：登录种子账号、取列表中的条目
 */
final class HomeTestSupport {
    static final String PHONE = "13800000001";

    private HomeTestSupport() {
    }

    /** 以种子账号登录（令牌7天内有效，页面不会去刷新令牌） */
    static void login() {
        TestSupport.login(PHONE);
    }

    /** 等列表摆出至少 count 个条目后，返回第 position 个条目的 View */
    static View item(RecyclerView rv, int count, int position) {
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() >= count);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
