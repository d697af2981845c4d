/*
 * Read-only detail model with getters only. authorId and followState drive following the author,
 * content carries markup to render rather than plain text, and shareInfo is handed on as a nested
 * object.
 */
package com.garlelor.net.response;

/**
 * 行业分析 / 项目回放 / 法律法规 详情
 */
public class PlaybackDetailResponse {

    private String title;
    private String author;
    private String authorUrl;
    /**
     * Numeric author id, kept apart from the display name and avatar URL.
     */
    private int authorId;
    private String createTime;
    private int followState;//1 已关注
    private String content;//HTML 内容
    private String pictureUrl;
    private ShareInfoBean shareInfo;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFollowState() {
        return followState;
    }

    public String getContent() {
        return content;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }
}
