/*
 * Carries two levels of label names and codes with plain accessors and no logic.
 * WebShareLabelBean.getFromSharedLabels copies all four values into its own matching fields.
 */
package com.garlelor.net.response;

/**
 * 分享的标签文件
 */
public class WebSharedLabelContent {

    /**
     * In WebShareLabelBean, the names decide whether each code is added to the share link and the
     * label list.
     */
    private String firstLabelName; //第一级标签名称
    private String firstLabelCode; //第一级标签code
    private String secondLabelName; //第二级标签名称
    private String secondLabelCode; //第二级标签code

    public String getFirstLabelName() {
        return firstLabelName;
    }

    public void setFirstLabelName(String firstLabelName) {
        this.firstLabelName = firstLabelName;
    }

    public String getFirstLabelCode() {
        return firstLabelCode;
    }

    public void setFirstLabelCode(String firstLabelCode) {
        this.firstLabelCode = firstLabelCode;
    }

    public String getSecondLabelName() {
        return secondLabelName;
    }

    public void setSecondLabelName(String secondLabelName) {
        this.secondLabelName = secondLabelName;
    }

    public String getSecondLabelCode() {
        return secondLabelCode;
    }

    public void setSecondLabelCode(String secondLabelCode) {
        this.secondLabelCode = secondLabelCode;
    }
}
