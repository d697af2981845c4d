/*
 * Builds the JSON login body from a mobile number and a verification code.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 *
 * 验证码登录
 * */
public class LoginByVfCodeParams {
    private String verificationCode;
    private String mobile;

    /**
     * Parameter order is mobile first, then code, while the fields are declared the other way
     * round. Both are Strings, so the compiler does not catch a swap.
     */
    public LoginByVfCodeParams(String mobile,String verificationCode) {
        this.verificationCode = verificationCode;
        this.mobile = mobile;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("mobile", mobile);
        requestJson.addProperty("verificationCode", verificationCode);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
