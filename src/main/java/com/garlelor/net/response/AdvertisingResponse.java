/*
 * Holds one picture URL from the advertising response, null until parsed data sets it.
 */
package com.garlelor.net.response;

/**
 * 广告详情
 */
public class AdvertisingResponse {

    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }
}
