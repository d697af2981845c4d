/*
 * Builds the JSON body carrying a details id and a fig value for the collect request.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class CollectParams {
    private String detailsId = "";
    /**
     * This default is never used, since the only constructor assigns the caller's value.
     */
    private String figValue = "4";//点赞 2，收藏 4

    public CollectParams(String detailsId, String figValue) {
        this.detailsId = detailsId;
        this.figValue = figValue;
    }

    /**
     * The fig value goes out as a JSON string, e.g. "figValue":"4", not as a number.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("detailsId", detailsId);
        requestJson.addProperty("figValue", figValue);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
