/*
 * Holds a comment's content, target details id and fig value, and serialises them into a JSON
 * request body.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class AddCommentsParams {
    private String content = "";//评论内容
    private String detailsId = "";
    /**
     * This default never reaches the body, because the only constructor always assigns the
     * caller's value.
     */
    private String figValue = "2";//点赞 2，收藏 4

    public AddCommentsParams(String content, String detailsId, String figValue) {
        this.content = content;
        this.detailsId = detailsId;
        this.figValue = figValue;
    }

    /**
     * Produces {"content":..,"detailsId":..,"figValue":..}; a null field becomes JsonNull, and
     * Gson's default settings then omit that key.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("content", content);
        requestJson.addProperty("detailsId", detailsId);
        requestJson.addProperty("figValue", figValue);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
