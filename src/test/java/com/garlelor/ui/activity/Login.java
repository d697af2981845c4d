/*
 * Test helpers that log a phone number in through TestSupport.login and mark the home guide as
 * seen. They also switch the demo account's default identity in StandIn between 20001 (enterprise)
 * and 10001 (personal).
 */
package com.garlelor.ui.activity;

import com.garlelor.StandIn;
import com.zxh.net.util.SpUtils;

/** 测试用：让替身后端为这个手机号签发令牌，像登录后一样存入 Sp 并设置请求头；引导页都已看过 */
public final class Login {
    private Login() {
    }

    /** 演示账号以企业身份（20001，切换身份后的默认身份）登录；测试结束时用 personal() 换回个人身份 */
    public static String asEnterprise() {
        // Sets the default identity before logging in, so the login that follows sees 20001.
        StandIn.start().state().account("13800000001").defaultUserId = 20001;
        return as("13800000001");
    }

    public static void personal() {
        // Restores the demo account to 10001; tests that call asEnterprise() rely on this running
        // afterwards.
        StandIn.start().state().account("13800000001").defaultUserId = 10001;
    }

    public static String as(String phone) {
        String token = TestSupport.login(phone);
        // Marks the home guide as seen, then returns the token that TestSupport.login issued.
        SpUtils.putBoolean("str_home_guide_key", true);
        return token;
    }
}
