/*
 * Builds the JSON body for changing the phone number from the new number and its code.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 *更换手机号
 * */
public class ModifyMobileParams {

    private String newPhoneCode;
    private String newPhone;

    /**
     * The first argument is the code and the second is the phone number. Both are Strings, so
     * swapping them still compiles.
     */
    public ModifyMobileParams(String newPhoneCode, String newPhone) {
        this.newPhoneCode = newPhoneCode;
        this.newPhone = newPhone;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("newPhoneCode", newPhoneCode);
        requestJson.addProperty("newPhone", newPhone);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
