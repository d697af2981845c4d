/*
 * Static phone helpers: isMobile rejects empty input before applying the regex, and encryptePhone
 * masks the fourth to seventh characters.
 */
package com.garlelor.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 数据校验、格式化
 */
public class DataUtil {
    //大陆手机号
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 手机号中间四位打码：138****5678
     */
    public static String encryptePhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so 13812345678 becomes
        // 138****5678; input shorter than 11 characters comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
