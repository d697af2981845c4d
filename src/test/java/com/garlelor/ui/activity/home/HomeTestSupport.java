/*
 * Helpers shared by the home screen tests: they wait for a list to lay out enough rows and return
 * one of them.
 */
package com.garlelor.ui.activity.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.StandIn;

/**
 * 首页各页面测试共用：取列表中的条目
 */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** 等列表摆出至少 count 个条目后，返回第 position 个条目的 View */
    static View item(RecyclerView rv, int count, int position) {
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() >= count);
        // Returns null if position is not laid out, so position should be less than count.
        return rv.getLayoutManager().findViewByPosition(position);
    }
}
