/*
 * Getter-only list row holding a title and a creation time kept as a string.
 */
package com.garlelor.net.response;

/**
 * 招标公告
 */
public class TenderAnnounResponse {

    private String title;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
