/*
 * Builds the JSON body for creating a search history entry from a fig value and the search text.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 创建搜索历史
 * */
public class CreateSearchHistoryParams {
    /**
     * The four create/update fields have no setters or constructor arguments, so they are always
     * sent as empty strings.
     */
    private String createBy = "";
    private String createCode = "";
    private int figValue;
    private String searchContent;
    private String updateBy = "";
    private String updateCode = "";

    public CreateSearchHistoryParams(int figValue, String searchContent) {
        this.figValue = figValue;
        this.searchContent = searchContent;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("createBy", createBy);
        requestJson.addProperty("createCode", createCode);
        // figValue is an int here and is written as a JSON number, unlike the string figValue in
        // the comment and collect bodies.
        requestJson.addProperty("figValue", figValue);
        requestJson.addProperty("searchContent", searchContent);
        requestJson.addProperty("updateBy", updateBy);
        requestJson.addProperty("updateCode", updateCode);

        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }

}
