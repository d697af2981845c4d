/*
 * Holds the two values of a one-key login, gyuid and token, in final fields and serialises them
 * into a JSON request body.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 一键登录
 * */
public class OneKeyLoginParams {

    private final String gyuid;
    private final String token;

    public OneKeyLoginParams(String gyuid, String token) {
        this.gyuid = gyuid;
        this.token = token;
    }

    /**
     * Each call builds a fresh body from the same final values, so repeated calls give identical
     * JSON.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("gyuid", gyuid);
        requestJson.addProperty("token", token);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
