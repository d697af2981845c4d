/*
 * Packs a source name and a unionid into the JSON body of the third-party login check.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 第三方登录校验
 * */
public class LoginCheckParams {
    private String source;
    private String unionid;

    /**
     * Both values are sent as JSON strings in the key order source, unionid; a null one is left
     * out of the body.
     */
    public LoginCheckParams(String source,String unionid) {
        this.source = source;
        this.unionid = unionid;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("source", source);
        requestJson.addProperty("unionid", unionid);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
