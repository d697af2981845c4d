/*
 * saveIntoSp writes both tokens and the expiry to SpUtils under keys equal to the field names,
 * replacing any values saved by an earlier login or refresh.
 */
package com.garlelor.net.response;

import com.zxh.net.util.SpUtils;

/**
 * 登录、刷新token返回
 */
public class LoginResponse {
    private String access_token;
    private String refresh_token;
    private long token_expires;//过期时间，毫秒时间戳

    public void saveIntoSp() {
        SpUtils.putString("access_token", access_token);
        SpUtils.putString("refresh_token", refresh_token);
        SpUtils.putLong("token_expires", token_expires);
    }
}
