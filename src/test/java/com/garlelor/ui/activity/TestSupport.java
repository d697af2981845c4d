/*
 * Shared helpers for the activity tests. login stores a token from StandIn in SpUtils with a
 * seven-day expiry and then resets the NetUtils header. text reads a TextView by id. row waits
 * until a depth-first search of a view tree finds a TextView whose text ends with the given text.
 */
package com.garlelor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.StandIn;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;

/**
 * 测试共用：登录、读 TextView 的文字、按文字找列表里的条目
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** 以 phone 登录（没有则建号；令牌7天内有效，页面不会去刷新令牌），返回 token */
    public static String login(String phone) {
        String token = StandIn.start().state().login(phone);
        SpUtils.putString("access_token", token);
        // The expiry is now plus 604,800,000 ms, which is seven days.
        SpUtils.putLong("token_expires", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        // The reset runs after the token is written, so it sees the new value.
        NetUtils.resetNetHeader();
        return token;
    }

    /** root 里 id 那个 TextView 的文字 */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 等列表摆出文字以 text 结尾的条目，返回它 */
    public static View row(View rv, String text) {
        // A one-slot array lets the lambda hand out the found view, since a lambda cannot assign a
        // local variable.
        View[] found = new View[1];
        StandIn.idleUntil(() -> (found[0] = find(rv, text)) != null);
        return found[0];
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    // Under a RecyclerView, the direct child (the whole row) is returned instead
                    // of the TextView, so clicks reach the item. With nested lists the outermost
                    // list's row wins, because each RecyclerView level replaces the hit with its
                    // own child.
                    return view instanceof RecyclerView ? group.getChildAt(i) : hit;
                }
            }
        }
        return null;
    }
}
