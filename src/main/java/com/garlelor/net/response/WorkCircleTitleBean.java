/*
 * Single-field model in which cycleName is the label text of one tab.
 */
package com.garlelor.net.response;

/**
 * 工作圈、学习顶部栏标签
 */
public class WorkCircleTitleBean {

    private String cycleName;

    public String getCycleName() {
        return cycleName;
    }
}
