package com.garlelor.net.response;

/**
 * 第三方登录校验：flag 为 true 表示已绑定账号
 */
public class LoginCheckResponse {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }
}
