/*
 * Builds H5 page addresses from a host picked by the stored "devmode", with values other than 1–3
 * giving the default. The constants are fixed at class load, while getBaseH5Host reads devmode
 * again on every call.
 */
package com.zxh.net.net;

import com.zxh.net.util.SpUtils;

/**
 * H5页面地址，环境随 SpUtils "devmode"（0 线上，1 预发布，2 开发，3 测试）
 */
public class H5ApiMethods {
    //海报、名片模板
    public static final String BASE_H5_URL = getBaseH5Host() + "/h5";
    //uni-app 页面（拓展、职问天下、分享页）
    public static final String BASE_H5_URL1 = getBaseH5Host() + "/app";
    //客户动态
    public static final String BASE_H5_VISITS = getBaseH5Host() + "/visits";
    //资源通
    public static final String BASE_H5_ZYT = getBaseH5Host() + "/zyt";
    //分享时选择标签
    public static final String SELECT_LABEL_H5_URL = BASE_H5_URL1 + "/pages/selectLabel/selectLabel";

    /**
     * Each constant calls this separately, so all of them use the devmode stored when the class
     * loads.
     */
    public static String getBaseH5Host() {
        switch (SpUtils.getInt("devmode", 0)) {
            case 1:
                return "https://pre-h5.service.example";
            case 2:
                return "https://dev-h5.service.example";
            case 3:
                return "https://test-h5.service.example";
            default:
                return "https://h5.service.example";
        }
    }
}
