/*
 * Serializes the description, id, title and type of the item to be shared into a JSON body for
 * generating a share poster.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 生成分享海报
 */
public class ShareImgParams {
    private String description;
    private String id;
    private String title;
    private String type;

    public ShareImgParams(String description, String id, String title, String type) {
        this.description = description;
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("description", description);
        requestJson.addProperty("id", id);
        requestJson.addProperty("title", title);
        // All four fields are strings, so id and type are sent as quoted JSON strings even when
        // they hold digits. Null fields are left out.
        requestJson.addProperty("type", type);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
