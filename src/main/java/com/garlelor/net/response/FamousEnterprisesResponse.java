/*
 * Extends SearchEnterpriseResponse, inheriting its fields, and adds read-only address and
 * createTime strings.
 */
package com.garlelor.net.response;

/**
 * 名企：同搜索企业，另带地址与时间
 */
public class FamousEnterprisesResponse extends SearchEnterpriseResponse {

    private String address;
    private String createTime;

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }
}
