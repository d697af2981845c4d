/*
 * Single-field list item that exposes only its title through getTitle.
 */
package com.garlelor.net.response;

/**
 * 政策解读
 */
public class PolicyInterprResponse {

    private String title;

    public String getTitle() {
        return title;
    }
}
