/*
 * Immutable code/name pair. It can only be filled through the constructor because it has no
 * setters.
 */
package com.garlelor.net.response;

/**
 * 分享标签（产品）
 */
public class ShareLabelBean {
    private String code;
    private String name;

    public ShareLabelBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
