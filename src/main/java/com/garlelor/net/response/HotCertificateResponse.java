/*
 * A popular certificate with a name, cover, examTime and imgUrl, all read-only strings that stay
 * null unless parsed data sets them.
 */
package com.garlelor.net.response;

/**
 * 热门证书
 */
public class HotCertificateResponse {

    private String name;
    private String cover;
    private String examTime;//报名时间
    private String imgUrl;//详情图片

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getExamTime() {
        return examTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
