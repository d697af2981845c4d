/*
 * Serialises a single integer fig value into a JSON body; e.g. 18 gives {"figValue":18}.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 点赞
 * */
public class FigParams {
    /**
     * This default is unused, because the only constructor always sets the value.
     */
    private int figValue = 18;//点赞 18

    public FigParams(int figValue) {
        this.figValue = figValue;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("figValue", figValue);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
