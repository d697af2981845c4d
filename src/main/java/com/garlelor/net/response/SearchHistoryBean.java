/*
 * Single-field model in which name is the keyword text of one entry.
 */
package com.garlelor.net.response;

/**
 * 搜索历史 / 热门搜索
 */
public class SearchHistoryBean {

    private String name;

    public String getName() {
        return name;
    }
}
