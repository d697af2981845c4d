/*
 * Serializable so TCVodPlayerActivity can receive the whole list as one intent extra, which means
 * every field type must stay serializable. That page loads cover and authorUrl as images and
 * passes playUrl to a VideoView.
 */
package com.garlelor.net.response;

import java.io.Serializable;

/**
 * 行业达人秀（整个列表传给播放页）
 */
public class TalentShowResponse implements Serializable {

    private String cover;
    private String description;
    private String author;
    private String authorUrl;
    private int commentNus;
    private String playUrl; //视频地址

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public int getCommentNus() {
        return commentNus;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
