/*
 * Detail model in which only storeState has a setter. The collect state can therefore be flipped
 * in place, while attentState and the other fields keep the values they were loaded with.
 */
package com.garlelor.net.response;

/**
 * 精彩速递详情
 */
public class WonderfulCourierResponse {

    private String title;
    private String author;
    private String authorUrl;
    private int authorId;
    private String createTime;
    private String desc;//HTML 内容
    private int storeState;//收藏状态 1 已收藏
    private int attentState;//关注状态 1 已关注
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

    public String getDesc() {
        return desc;
    }

    public int getStoreState() {
        return storeState;
    }

    /**
     * Set 1 after a successful collect and a value other than 1 after removing it, matching the
     * convention that 1 means collected.
     */
    public void setStoreState(int storeState) {
        this.storeState = storeState;
    }

    public int getAttentState() {
        return attentState;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }
}
