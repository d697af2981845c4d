/*
 * Getter-only data coming from the H5 page, used to prefill a customer form.
 */
package com.garlelor.net.response;

/**
 * H5添加客户：预填的客户信息（gender 1 男，2 女）
 */
public class WebShareAddCustomerBean {
    private String tel;
    private String name;
    /**
     * Integer rather than int, so a missing gender stays null instead of becoming 0.
     */
    private Integer gender;
    private String company;
    private String job;

    public String getTel() {
        return tel;
    }

    public String getName() {
        return name;
    }

    public Integer getGender() {
        return gender;
    }

    public String getCompany() {
        return company;
    }

    public String getJob() {
        return job;
    }
}
