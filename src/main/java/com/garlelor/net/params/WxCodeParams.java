/*
 * Wraps a single wxCode string into a one-key JSON request body.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 上传微信二维码内容
 */
public class WxCodeParams {

    private String wxCode;

    public WxCodeParams(String wxCode) {
        this.wxCode = wxCode;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("wxCode", wxCode);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        // A null code produces an empty object "{}" under Gson's default null handling.
        return new JsonBody(strParams);
    }
}
