/*
 * Serialises the int id into a one-field JSON request body; e.g. id 1 gives {"id":1}.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 获取广告
 * */
public class AdvertisingParams {
    /**
     * The initializer is always overwritten by the sole constructor.
     */
    private int id = 0; //0：开屏页，1：闪屏页

    public AdvertisingParams(int id) {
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
