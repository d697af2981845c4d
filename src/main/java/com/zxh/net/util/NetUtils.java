/*
 * Maintains the Authorization entry in Kalle's global header configuration. resetNetHeader
 * rebuilds it from the stored access_token as a Bearer value, or removes it when no token is
 * stored. The remove methods drop it before a token refresh or at logout.
 */
package com.zxh.net.util;

import android.text.TextUtils;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;

/**
 * Kalle 全局请求头
 */
public class NetUtils {
    private static final String KEY_AUTHORIZATION = "Authorization";
    //NetUtils 设置的全部请求头
    private static final String[] NET_HEADER_KEYS = {KEY_AUTHORIZATION};

    /**
     * 登录、刷新token后重新设置请求头
     */
    public static void resetNetHeader() {
        String token = SpUtils.getString("access_token");
        Headers headers = Kalle.getConfig().getHeaders();
        if (TextUtils.isEmpty(token)) {
            headers.remove(KEY_AUTHORIZATION);
        } else {
            // set replaces any earlier value, so repeated resets leave one Authorization header.
            headers.set(KEY_AUTHORIZATION, "Bearer " + token);
        }
    }

    /**
     * 移除token请求头（刷新token前）
     */
    public static void removeTokenHeader() {
        Kalle.getConfig().getHeaders().remove(KEY_AUTHORIZATION);
    }

    /**
     * 退出登录时移除请求头
     */
    public static void removeNetHeader() {
        Headers headers = Kalle.getConfig().getHeaders();
        for (String key : NET_HEADER_KEYS) {
            headers.remove(key);
        }
    }
}
