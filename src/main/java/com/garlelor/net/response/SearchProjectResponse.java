/*
 * Getter-only project entry: a title, a location split into province, city and district, and
 * redirectUrl for opening it.
 */
package com.garlelor.net.response;

/**
 * 搜索 - 项目（也用于收藏的项目）
 */
public class SearchProjectResponse {

    private String title;
    /**
     * The three location parts stay separate strings; no combined form is built here.
     */
    private String province;
    private String city;
    private String district;
    private String redirectUrl;

    public String getTitle() {
        return title;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
