/*
 * Wraps one phone number and turns it into Kalle request params under the key "phone", passed
 * unchanged with no checks.
 */
package com.garlelor.net.params;

import com.yanzhenjie.kalle.Params;

/**
 * 企业入驻：获取短信验证码
 * */
public class SettledEnterpriseSendVfCodeParams {
    private String phone;

    public SettledEnterpriseSendVfCodeParams(String phone) {
        this.phone = phone;
    }

    public Params getNetParams() {
        return Params.newBuilder().add("phone", phone).build();
    }
}
