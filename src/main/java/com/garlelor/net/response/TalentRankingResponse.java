/*
 * Getter-only ranking row holding an avatar URL and a user name.
 */
package com.garlelor.net.response;

/**
 * 人气榜
 */
public class TalentRankingResponse {

    private String headerUrl; //头像
    private String userName;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getUserName() {
        return userName;
    }
}
