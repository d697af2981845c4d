/*
 * Builds the JSON body for a token refresh from the value stored under the key "refresh_token".
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;
import com.zxh.net.util.SpUtils;

/**
 * 刷新token
 * */
public class RefreshTokenParams {
    private String refresh_token;

    /**
     * The token is read once here, so an instance built before the stored token changes still
     * sends the old value.
     */
    public RefreshTokenParams() {
        this.refresh_token = SpUtils.getString("refresh_token");
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("refresh_token", refresh_token);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
