/*
 * Builds the JSON body for the focus-on request from a details id, a fig value and an optional id.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 关注
 * */
public class FocusOnParams {
    private String detailsId = "";
    private String figValue = "6";
    /**
     * With the two-argument constructor, id stays empty and is still sent as "id":"", not omitted.
     */
    private String id = "";

    public FocusOnParams(String detailsId, String figValue) {
        this.detailsId = detailsId;
        this.figValue = figValue;
    }

    public FocusOnParams(String detailsId, String figValue, String id) {
        this.detailsId = detailsId;
        this.figValue = figValue;
        this.id = id;
    }

    /**
     * All three keys are always present unless a constructor received null for one of them.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("detailsId", detailsId);
        requestJson.addProperty("figValue", figValue);
        requestJson.addProperty("id", id);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
