/*
 * Adds avatar and a redirect URL to the inherited expert fields; the inherited photo getter stays
 * available.
 */
package com.garlelor.net.response;

/**
 * 搜索 - 专家：同推荐专家，头像字段为 avatar，另带H5详情地址
 */
public class SearchExpertsResponse extends RecomExpertsResponse {

    private String avatar;
    private String redirectUrl;

    public String getAvatar() {
        return avatar;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
