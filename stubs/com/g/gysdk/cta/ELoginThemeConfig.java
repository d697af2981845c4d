// 替代个推一键登录 SDK（com.g.gysdk，个验）的 cta.ELoginThemeConfig：授权页主题（替身没有授权页，只保存）
package com.g.gysdk.cta;

public class ELoginThemeConfig {
    private final int statusBarColor;
    private final int navigationBarColor;
    private final boolean lightStatusBar;
    private final String authBGImgPath;

    private ELoginThemeConfig(Builder builder) {
        statusBarColor = builder.statusBarColor;
        navigationBarColor = builder.navigationBarColor;
        lightStatusBar = builder.lightStatusBar;
        authBGImgPath = builder.authBGImgPath;
    }

    public static class Builder {
        private int statusBarColor;
        private int navigationBarColor;
        private boolean lightStatusBar;
        private String authBGImgPath;

        /**
         * 状态栏、导航栏颜色，isLightColor 为 true 时状态栏用深色字
         */
        public Builder setStatusBar(int statusBarColor, int navigationBarColor, boolean isLightColor) {
            this.statusBarColor = statusBarColor;
            this.navigationBarColor = navigationBarColor;
            this.lightStatusBar = isLightColor;
            return this;
        }

        /**
         * 全屏授权页的背景图（drawable 名）
         */
        public Builder setAuthBGImgPath(String authBGImgPath) {
            this.authBGImgPath = authBGImgPath;
            return this;
        }

        public ELoginThemeConfig build() {
            return new ELoginThemeConfig(this);
        }
    }
}
