package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 创建搜索历史
 * */
public class CreateSearchHistoryParams {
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
        JsonObject departRequest = new JsonObject();
        departRequest.addProperty("createBy", createBy);
        departRequest.addProperty("createCode", createCode);
        departRequest.addProperty("figValue", figValue);
        departRequest.addProperty("searchContent", searchContent);
        departRequest.addProperty("updateBy", updateBy);
        departRequest.addProperty("updateCode", updateCode);

        Gson gson = new Gson();
        String strParams = gson.toJson(departRequest);
        return new JsonBody(strParams);
    }

}
