/*
 * Comment row whose like state and like count have setters, so a screen can change them in place
 * after a like action.
 */
package com.garlelor.net.response;

/**
 * 精彩速递评论
 */
public class WonderfulCourierListBean {

    private int id;
    private String nickname;
    private String userheadurl;
    private String content;
    private String createTime;
    private int likesState;//1 已点赞
    private int likesVolume;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserheadurl() {
        return userheadurl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikesState() {
        return likesState;
    }

    /**
     * Change likesState and likesVolume together so the icon and the count agree; for example,
     * liking moves the state from 0 to 1 and the count from 4 to 5.
     */
    public void setLikesState(int likesState) {
        this.likesState = likesState;
    }

    public int getLikesVolume() {
        return likesVolume;
    }

    public void setLikesVolume(int likesVolume) {
        this.likesVolume = likesVolume;
    }
}
