/*
 * Chooses the API base address from the "garlelor.baseUrl" system property or, failing that, the
 * stored "devmode". Values other than 1–3 fall to the default host.
 */
package com.zxh.net.net;

import android.text.TextUtils;

import com.zxh.net.util.SpUtils;

/**
 * 接口地址
 * 系统属性 garlelor.baseUrl 有值时直接使用（指向本机的替身服务）；
 * 否则按开发者选项 SpUtils "devmode" 选择环境：0 线上，1 预发布，2 开发，3 测试
 */
public class ApiMethods {
    /**
     * Fixed at class load, so a later devmode change needs a restart; before SpUtils.init, getInt
     * gives 0 and the default host.
     */
    public static final String BASE_URL = getBaseUrl();

    private static String getBaseUrl() {
        String baseUrl = System.getProperty("garlelor.baseUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        switch (SpUtils.getInt("devmode", 0)) {
            case 1:
                return "https://pre-apis.service.example/apis";
            case 2:
                return "https://dev-apis.service.example/apis";
            case 3:
                return "https://test-apis.service.example/apis";
            default:
                return "https://apis.service.example/apis";
        }
    }
}
