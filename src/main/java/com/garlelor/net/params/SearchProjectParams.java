/*
 * Builds a paged search body with the page number, page size and keyword under "current",
 * "pageSize" and "keyword".
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 分页搜索（页码、每页条数、搜索关键字）
 */
public class SearchProjectParams {
    private int current;
    private int pageSize;
    private String keyword;

    public SearchProjectParams(int current, int pageSize, String keyword) {
        this.current = current;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("current", current);
        requestJson.addProperty("pageSize", pageSize);
        // The keyword is sent as given, with no trimming. A null keyword is left out of the JSON,
        // while the two ints are always present.
        requestJson.addProperty("keyword", keyword);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
