/*
 * One course card with title, cover, learner count, video URL and a string sourceid; readNus is an
 * int, so a missing value reads as 0, not blank.
 */
package com.garlelor.net.response;

/**
 * 好课（公开课、提升课、收藏的课程）
 */
public class GoodCourseResponse {

    private String sourceid;  //课程资源id，进入课程详情用
    private String title;
    private String cover;
    private int readNus;      //学习人数
    private String videoUrl;  //课程视频地址

    public String getSourceid() {
        return sourceid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getReadNus() {
        return readNus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
