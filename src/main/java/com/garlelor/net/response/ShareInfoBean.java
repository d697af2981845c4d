/*
 * Holds what a share action needs: title, description, link, images, a mini-program path and flag,
 * text to copy, user data and report data. Each field has a plain getter and setter with no
 * checks. ShareLabelInfoBean extends this class with a label list and a web view link.
 */
package com.garlelor.net.response;

public class ShareInfoBean {

    private String description;
    private String otherParam;
    private String thumbImg;
    private String title;
    private String url;
    /**
     * Stored separately from thumbImg; the class keeps both images and does not choose between
     * them.
     */
    private String pic;
    private String path;
    private String type;
    private String copyTitle;//复制分享内容的内容
    private String userName;
    private String userId;
    private String reportId;
    /**
     * Reads 0 when unset, like the mini-program flag below.
     */
    private int reportType;
    private int isToMiniprogram;//是否分享小程序
    private String reportTitle;
    /**
     * reportId, reportType, reportTitle and reportUrl form their own group and are set
     * independently of url and title.
     */
    private String reportUrl;

    public String getDescription() {
        return description;
    }

    public String getOtherParam() {
        return otherParam;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getCopyTitle() {
        return copyTitle;
    }

    public String getPic() {
        return pic;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the raw int flag; nothing here maps it to true or false.
     */
    public int getIsToMiniprogram() {
        return isToMiniprogram;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getReportId() {
        return reportId;
    }

    public int getReportType() {
        return reportType;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    /**
     * The setters are grouped after the getters, and each one stores its argument as given,
     * including null.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setOtherParam(String otherParam) {
        this.otherParam = otherParam;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCopyTitle(String copyTitle) {
        this.copyTitle = copyTitle;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsToMiniprogram(int isToMiniprogram) {
        this.isToMiniprogram = isToMiniprogram;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }
}
