/*
 * Holds a phone number, verification code and password for a password change and serializes them
 * as a flat JSON object wrapped in a Kalle JsonBody.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 修改密码
 */
public class ModifyPwdParams {

    private String phone;
    private String verificationCode;
    private String password;//MD5 大写

    public ModifyPwdParams(String phone, String verificationCode, String password) {
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.password = password;
    }

    /**
     * Fields are read at call time. A null field becomes a JSON null, which Gson's default
     * settings leave out of the output.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("phone", phone);
        requestJson.addProperty("verificationCode", verificationCode);
        requestJson.addProperty("password", password);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
