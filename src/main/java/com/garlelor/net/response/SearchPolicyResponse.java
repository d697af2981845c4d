/*
 * Reuses the nested RecordsBean item fields and adds only redirectUrl, for opening the detail
 * page.
 */
package com.garlelor.net.response;

/**
 * 搜索 - 政策解读 / 行业分析：同行业分析列表条目，另带H5详情地址
 */
public class SearchPolicyResponse extends HomeIndustryResponse.RecordsBean {

    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
