/*
 * Holds one recommended project: its capital source, stage, use type, a linked resource, business
 * ids and names, collect state and a redirect link, each behind a getter and setter. Most ids come
 * paired with a name field, such as stageId with stageName, and each field of a pair is set on its
 * own, so nothing here keeps the two in step. The list getters return the stored list itself, so
 * changes a caller makes to it show up in this object.
 */
package com.garlelor.net.response;

import java.util.List;

public class RecomProjectResponse {

    private int capitalSourceId;
    private String capitalSourceName;
    private String createTime;
    private String engrDes;
    private String engrName;
    private int engrUseId;
    private String engrUseName;
    private int id;
    /**
     * An int flag that reads 0 when the response omits it; no mapping to a boolean is done here.
     */
    private int isCollect;
    /**
     * This flag, proResRelId and proResRelName describe the linked resource, but each is stored
     * separately with no check between them.
     */
    private int isHaveProResRel;
    private int proResRelId;
    private String proResRelName;
    private String redirectUrl;
    private int stageId;
    private String stageName;
    /**
     * Linked to businessNames by name only; the code checks neither that both lists have the same
     * length nor that they share an order.
     */
    private List<Integer> business;
    private List<String> businessNames;
    private int collectType;

    //资本来源
    public int getCapitalSourceId() {
        return capitalSourceId;
    }

    public void setCapitalSourceId(int capitalSourceId) {
        this.capitalSourceId = capitalSourceId;
    }

    public String getCapitalSourceName() {
        return capitalSourceName;
    }

    public void setCapitalSourceName(String capitalSourceName) {
        this.capitalSourceName = capitalSourceName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEngrDes() {
        return engrDes;
    }

    public void setEngrDes(String engrDes) {
        this.engrDes = engrDes;
    }

    public String getEngrName() {
        return engrName;
    }

    public void setEngrName(String engrName) {
        this.engrName = engrName;
    }

    public int getEngrUseId() {
        return engrUseId;
    }

    public void setEngrUseId(int engrUseId) {
        this.engrUseId = engrUseId;
    }

    public String getEngrUseName() {
        return engrUseName;
    }

    public void setEngrUseName(String engrUseName) {
        this.engrUseName = engrUseName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsHaveProResRel() {
        return isHaveProResRel;
    }

    public void setIsHaveProResRel(int isHaveProResRel) {
        this.isHaveProResRel = isHaveProResRel;
    }

    public int getProResRelId() {
        return proResRelId;
    }

    public void setProResRelId(int proResRelId) {
        this.proResRelId = proResRelId;
    }

    public String getProResRelName() {
        return proResRelName;
    }

    public void setProResRelName(String proResRelName) {
        this.proResRelName = proResRelName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    /**
     * Returns null until a list is set, for example when the response had no business array.
     */
    public List<Integer> getBusiness() {
        return business;
    }

    public void setBusiness(List<Integer> business) {
        this.business = business;
    }

    public List<String> getBusinessNames() {
        return businessNames;
    }

    public void setBusinessNames(List<String> businessNames) {
        this.businessNames = businessNames;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }
}
