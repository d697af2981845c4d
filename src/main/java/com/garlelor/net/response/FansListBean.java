/*
 * One fans or following entry. Besides the getters it has a setter only for attentState, so the
 * follow state is the one field that can change in place after parsing.
 */
package com.garlelor.net.response;

/**
 * 粉丝 / 关注列表条目
 */
public class FansListBean {

    private int id;//关注记录 id
    private int detailsId;//对方用户 id
    private String attName;
    private String attUrl;
    private String jobName;
    private int expertFlag;
    private int attentState;//1 已关注

    public int getId() {
        return id;
    }

    public int getDetailsId() {
        return detailsId;
    }

    public String getAttName() {
        return attName;
    }

    public String getAttUrl() {
        return attUrl;
    }

    public String getJobName() {
        return jobName;
    }

    public int getExpertFlag() {
        return expertFlag;
    }

    public int getAttentState() {
        return attentState;
    }

    /**
     * Example: setting 1 marks the entry as followed; any other value is not the followed state.
     */
    public void setAttentState(int attentState) {
        this.attentState = attentState;
    }
}
