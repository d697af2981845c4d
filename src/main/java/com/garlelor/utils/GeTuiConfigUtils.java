/*
 * Builds the theme for the one-tap login authorization page. splash_bg is referenced by resource
 * name as a string, so the background image must keep that name.
 */
package com.garlelor.utils;

import android.content.Context;

import com.g.gysdk.cta.ELoginThemeConfig;
import com.garlelor.R;

/**
 * 个验一键登录授权页主题
 */
public class GeTuiConfigUtils {

    /**
     * 全屏授权页：白色状态栏、导航栏，深色状态栏文字，背景图 splash_bg
     */
    public static ELoginThemeConfig getFullScreenConfig(Context context) {
        int white = context.getResources().getColor(R.color.color_ffffff);
        return new ELoginThemeConfig.Builder()
                .setStatusBar(white, white, true)
                .setAuthBGImgPath("splash_bg")
                .build();
    }
}
