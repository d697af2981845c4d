/*
 * Holds the share settings for a web page: the main link, title, text, thumbnail, type and id; a
 * user id; mini-program options; and a separate set of share* values. getShareInfoBean copies all
 * of these into a new ShareInfoBean. WebShareLabelBean overrides that method and repeats the same
 * mapping. A field added here must therefore be copied in both places to reach the built share
 * object.
 */
package com.garlelor.net.response;

public class WebShareBean {

    /**
     * The S-prefixed fields keep their capitalised names. getSurl, setSurl and the other accessors
     * read and write them directly.
     */
    private String Surl;
    private String Stitle;
    private String Scontent;
    private String Sthumbnail;
    private String Stype;
    private String SID;
    //往前端传的参数
    private String strResult;
    private String userId;
    /**
     * Stored as an int and passed to the share object unchanged; nothing here checks or limits its
     * value.
     */
    private int isToMiniprogram;
    //微信小程序参数
    private String userName;
    private String path;
    private String copyTitle;
    private String pic;
    private String shareIdentifier; //分享标识
    private String shareUrl; //分享地址
    private int shareType; //分享类型
    private String shareTitle; //分享标题

    public String getSurl() {
        return Surl;
    }

    public String getStitle() {
        return Stitle;
    }

    public String getScontent() {
        return Scontent;
    }

    public String getSthumbnail() {
        return Sthumbnail;
    }

    public String getStype() {
        return Stype;
    }

    public String getSID() {
        return SID;
    }

    public String getStrResult() {
        return strResult;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsToMiniprogram() {
        return isToMiniprogram;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getCopyTitle() {
        return copyTitle;
    }

    public String getPic() {
        return pic;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareIdentifier() {
        return shareIdentifier;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public int getShareType() {
        return shareType;
    }

    public void setSurl(String surl) {
        Surl = surl;
    }

    public void setStitle(String stitle) {
        Stitle = stitle;
    }

    public void setScontent(String scontent) {
        Scontent = scontent;
    }

    public void setSthumbnail(String sthumbnail) {
        Sthumbnail = sthumbnail;
    }

    public void setStype(String stype) {
        Stype = stype;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsToMiniprogram(int isToMiniprogram) {
        this.isToMiniprogram = isToMiniprogram;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCopyTitle(String copyTitle) {
        this.copyTitle = copyTitle;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setShareIdentifier(String shareIdentifier) {
        this.shareIdentifier = shareIdentifier;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    //获取分享实体
    public ShareInfoBean getShareInfoBean(){
        // Builds a new object on every call, so changes made to the result do not flow back into
        // this bean.
        ShareInfoBean infoBean=new ShareInfoBean();
        // Scontent becomes the description and SID becomes otherParam. The names differ between
        // the two classes, so map them by these lines, not by name.
        infoBean.setDescription(Scontent);
        infoBean.setOtherParam(SID);
        infoBean.setThumbImg(Sthumbnail);
        infoBean.setTitle(Stitle);
        infoBean.setUrl(Surl);
        infoBean.setUserId(userId);

        //微信小程序参数
        infoBean.setUserName(userName);
        infoBean.setPath(path);
        infoBean.setCopyTitle(copyTitle);
        infoBean.setPic(pic);
        infoBean.setType(Stype);
        infoBean.setIsToMiniprogram(isToMiniprogram);
        //分享地址+id
        infoBean.setReportId(shareIdentifier);
        // The share* fields fill the report* setters, not url or title, so Surl and Stitle remain
        // the main link and title.
        infoBean.setReportUrl(shareUrl);
        infoBean.setReportType(shareType);
        infoBean.setReportTitle(shareTitle);
       return infoBean;
    }
}
