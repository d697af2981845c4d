/*
 * A saved notice with a type name, the province, city and district parts of its location kept
 * separately, a creation time and a redirectUrl; all are read-only strings, so callers join the
 * location parts themselves.
 */
package com.garlelor.net.response;

/**
 * 收藏的通知公告
 */
public class CollectNotificationResponse {

    private String typeName;
    private String province;
    private String city;
    private String district;
    private String createTime;
    private String redirectUrl;

    public String getTypeName() {
        return typeName;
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

    public String getCreateTime() {
        return createTime;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
