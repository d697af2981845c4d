package com.garlelor.ui.activity;

import com.garlelor.StandIn;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;

/** 测试用：让替身后端为这个手机号签发令牌，像登录后一样存入 Sp 并设置请求头；引导页都已看过 */
public final class Login {
    private Login() {
    }

    public static String as(String phone) {
        String token = StandIn.start().state().login(phone);
        SpUtils.putString("access_token", token);
        SpUtils.putLong("token_expires", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        SpUtils.putBoolean("str_home_guide_key", true);
        NetUtils.resetNetHeader();
        return token;
    }
}
