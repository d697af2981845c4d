/*
 * One item of the list, with no setters or constructor, so every field is filled by name from
 * parsed response data and is otherwise null or 0. The fields cover the author, text, counts and
 * two redirect addresses, and JsonDtosBean holds one image path each.
 */
package com.garlelor.net.response;

import java.util.List;

/**
 * 展业列表
 */
public class AcquisitionListResponse {

    private String author;
    private String authorUrl;
    private String jobName;
    private String company;
    private int expertFlag;       //>1 专家，3 平台
    private String createTime;
    private String description;
    /**
     * Stays null unless the data supplies it, so check before iterating.
     */
    private List<JsonDtosBean> jsonDtos;
    /**
     * The three counts are strings, so they are shown as sent and need parsing before any
     * arithmetic.
     */
    private String likesNus;
    private String commentNus;
    private String shareNus;
    private String redirectUrl;   //详情
    private String redirectLink;  //个人主页

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getJobName() {
        return jobName;
    }

    public String getCompany() {
        return company;
    }

    public int getExpertFlag() {
        return expertFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public List<JsonDtosBean> getJsonDtos() {
        return jsonDtos;
    }

    public String getLikesNus() {
        return likesNus;
    }

    public String getCommentNus() {
        return commentNus;
    }

    public String getShareNus() {
        return shareNus;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public static class JsonDtosBean {
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }
    }
}
