/*
 * Envelope for API replies, with getters plus checks for success, login expiry and non-empty data.
 * Codes are compared as strings, so a null code counts as neither success nor expiry.
 */
package com.zxh.net.bean;

import android.text.TextUtils;

/**
 * 接口统一返回结构：{code, msg, result}
 * code "200" 成功，"10001" 登录过期
 */
public class BaseResponse<T> {
    private String code;
    private String msg;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    /**
     * 请求成功
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }

    /**
     * 返回了数据（字符串还需有内容；空集合也算返回了数据，由调用处处理）
     */
    public boolean isDataNotEmpty() {
        if (result == null) {
            return false;
        }
        // Only String results get a content check; any other non-null result, such as an empty
        // list, counts as data.
        if (result instanceof String) {
            return !((String) result).isEmpty();
        }
        return true;
    }

    /**
     * 有提示信息
     */
    public boolean isMsgNotEmpty() {
        return !TextUtils.isEmpty(msg);
    }

    /**
     * 登录过期，需要重新登录/刷新token
     */
    public boolean needRefreshToken() {
        return "10001".equals(code);
    }
}
