/*
 * One case-comparison list item: numeric id, cover, creation time and read count, the read count
 * kept as a string so it is displayed as sent.
 */
package com.garlelor.net.response;

/**
 * 案例对比（列表条目、热门封面）
 */
public class CaseContrastResponse {

    private int id;
    private String cover;
    private String createTime;
    private String readVolume;

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReadVolume() {
        return readVolume;
    }
}
