/*
 * Holds a user's profile: avatar, contact, company and job, the company and expert application
 * states, an audit remark, and the message and study data. Each value sits behind a getter and
 * setter. saveIntoSp copies eight of these values into SpUtils under fixed keys; the rest stay
 * only in this object. The int fields read 0 when the response leaves them out, and the two
 * Integer fields may be null until set.
 */
package com.garlelor.net.response;

import com.zxh.net.util.SpUtils;

public class PersonalInfoResponse {

    private String avatarPath;
    private String avatar_review;
    private String birthday;
    private String company;
    /**
     * Like the other int fields here, this reads 0 when the response does not include it.
     */
    private int expertFlag;
    private String gender;
    private String jobName;
    private String nickname;
    private String personalSign;
    private String phone;
    private int state;
    private String ucUniqueCode;
    private int userType;
    private int companyApplyState;
    private int expertApplyState;
    private String aduitRemark;
    private String wxCode;
    private String studyUrl;//学习资源地址
    private Integer unreadMsgCount;//未读消息行数

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAvatar_review() {
        return avatar_review;
    }

    public void setAvatar_review(String avatar_review) {
        this.avatar_review = avatar_review;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getExpertFlag() {
        return expertFlag;
    }

    public void setExpertFlag(int expertFlag) {
        this.expertFlag = expertFlag;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUcUniqueCode() {
        return ucUniqueCode;
    }

    public void setUcUniqueCode(String ucUniqueCode) {
        this.ucUniqueCode = ucUniqueCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCompanyApplyState() {
        return companyApplyState;
    }

    /**
     * 1为未提交资料
     * 2为待审核
     * 3为未通过
     * 4为已通过
     */
    public void setCompanyApplyState(int companyApplyState) {
        this.companyApplyState = companyApplyState;
    }

    public int getExpertApplyState() {
        return expertApplyState;
    }

    public void setExpertApplyState(int expertApplyState) {
        this.expertApplyState = expertApplyState;
    }

    public String getAduitRemark() {
        return aduitRemark;
    }

    public void setAduitRemark(String aduitRemark) {
        this.aduitRemark = aduitRemark;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public Integer getUnreadMsgCount() {
        // A missing count is treated as 0, so callers can unbox the result without a null check.
        return unreadMsgCount == null ? 0 : unreadMsgCount;
    }

    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getStudyUrl() {
        return studyUrl;
    }

    public void setStudyUrl(String studyUrl) {
        this.studyUrl = studyUrl;
    }

    /**
     * Stores avatar, company, job, nickname, phone and WeChat code as strings and both application
     * states as ints. The WeChat code goes under the key wx_code, while the others reuse their
     * field names. The values are read through the getters, so they are whatever the last setter
     * or response put there.
     */
    public void saveIntoSp() {
        SpUtils.putString("avatarPath", getAvatarPath());
        SpUtils.putString("company", getCompany());
        SpUtils.putString("jobName", getJobName());
        SpUtils.putString("nickname", getNickname());
        SpUtils.putString("phone", getPhone());
        SpUtils.putString("wx_code", getWxCode());
        // A response without this field stores 0, a value outside the 1 to 4 range that the setter
        // lists.
        SpUtils.putInt("companyApplyState", getCompanyApplyState());
        SpUtils.putInt("expertApplyState", getExpertApplyState());
    }
}
