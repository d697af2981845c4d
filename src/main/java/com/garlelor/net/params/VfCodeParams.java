/*
 * Builds the JSON body that requests an SMS verification code for a mobile number.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 发送短信验证码
 * type：1 登录，2 绑定微信，5 修改密码，6 更换手机号
 */
public class VfCodeParams {
    private String mobile;
    private String type;

    public VfCodeParams(String mobile, String type) {
        this.mobile = mobile;
        this.type = type;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("mobile", mobile);
        // type is a String, so a type of "5" is sent as "type":"5" with quotes, not as the number
        // 5.
        requestJson.addProperty("type", type);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
