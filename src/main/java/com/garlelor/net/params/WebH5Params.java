/*
 * Builds Kalle request params with a single engrTypeCode entry, copied unchanged from the
 * constructor argument.
 */
package com.garlelor.net.params;

import com.yanzhenjie.kalle.Params;

/**
 * 获取H5页面地址（项目VIP、独家项目、招标公告、全部项目、我是专家）
 */
public class WebH5Params {
    private String engrTypeCode;

    public WebH5Params(String engrTypeCode) {
        this.engrTypeCode = engrTypeCode;
    }

    public Params getNetParams() {
        return Params.newBuilder()
                .add("engrTypeCode", engrTypeCode)
                .build();
    }
}
