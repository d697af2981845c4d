/*
 * Lists preference keys holding tokens, user role and profile fields, as a fixed-size list that
 * SpUtils.clear removes in one pass.
 */
package com.zxh.net.util;

import java.util.Arrays;
import java.util.List;

/**
 * 退出登录、切换账号时需要清除的本地数据（登录用户的数据；协议、引导、环境等设置保留）
 */
public class SpKeyList {

    public static List<String> getStrList() {
        return Arrays.asList(
                //token
                "access_token", "refresh_token", "token_expires",
                //用户身份
                "userType", "companyApplyState", "expertApplyState",
                //个人资料
                "avatarPath", "company", "nickname", "jobName", "phone", "wx_code", "studyUrl");
    }
}
