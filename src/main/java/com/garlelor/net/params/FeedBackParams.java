/*
 * Packs feedback text and an image url into a two-field JSON request body.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class FeedBackParams {
    private String description = "";//反馈内容
    /**
     * Held and sent as a single string. If either argument is null, Gson's default settings leave
     * that key out of the body.
     */
    private String url = "";//图片

    public FeedBackParams(String description, String url) {
        this.description = description;
        this.url = url;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("description", description);
        requestJson.addProperty("url", url);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
