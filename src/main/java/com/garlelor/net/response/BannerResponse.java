/*
 * Pairs a banner picture URL with its jumpUrl; both are read-only and stay null unless parsed data
 * sets them.
 */
package com.garlelor.net.response;

/**
 * 首页Banner
 */
public class BannerResponse {
    private String pictureUrl;
    private String jumpUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
