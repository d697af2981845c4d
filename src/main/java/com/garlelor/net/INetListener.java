/*
 * Notified by LogoutInterceptor when a response body carries code 10001.
 */
package com.garlelor.net;

public interface INetListener {
    /**
     * 拦截器退出登录token失效弹框处理
     * */
    void onLogout();
}
