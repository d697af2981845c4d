/*
 * Getter-only expert card model. SearchExpertsResponse extends it, so any field added here also
 * appears in search results.
 */
package com.garlelor.net.response;

/**
 * 推荐专家
 */
public class RecomExpertsResponse {

    private String photo;
    private String realname;
    private String company;
    private String practiceTime;//从业年限
    /**
     * nameA, nameB and nameC are three separate tag slots rather than a list, so at most three
     * tags travel in this model.
     */
    private String nameA;//擅长标签
    private String nameB;
    private String nameC;
    private int expertFlag;//0或1普通专家，2认证专家，3平台专家

    public String getPhoto() {
        return photo;
    }

    public String getRealname() {
        return realname;
    }

    public String getCompany() {
        return company;
    }

    public String getPracticeTime() {
        return practiceTime;
    }

    public String getNameA() {
        return nameA;
    }

    public String getNameB() {
        return nameB;
    }

    public String getNameC() {
        return nameC;
    }

    public int getExpertFlag() {
        return expertFlag;
    }
}
