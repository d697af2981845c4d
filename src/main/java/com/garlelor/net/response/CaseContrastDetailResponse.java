/*
 * Read-only detail of one case comparison: author fields, an HTML body in desc, an image link and
 * a nested ShareInfoBean, all filled from parsed data.
 */
package com.garlelor.net.response;

/**
 * 案例对比详情
 */
public class CaseContrastDetailResponse {

    private String digest;//摘要，显示在标题栏
    private String title;
    private String author;
    private String authorUrl;
    /**
     * authorId and attentState are ints, so a missing key reads as 0 rather than null; for
     * attentState any value but 1 is not the followed state.
     */
    private int authorId;
    private String createTime;
    private int attentState;//1 已关注
    private String desc;//HTML 内容
    private String linkUrl;//详情图片
    private ShareInfoBean shareInfo;

    public String getDigest() {
        return digest;
    }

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

    public int getAttentState() {
        return attentState;
    }

    public String getDesc() {
        return desc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }
}
