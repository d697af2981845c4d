/*
 * Wraps one id string into a JSON body, {"id":...}; a null id yields {} because Gson drops null
 * members by default.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 根据id查询内容
 * */
public class IdParams {
    private String id;

    public IdParams(String id) {
        this.id = id;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("id", id);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
