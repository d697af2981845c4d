/*
 * Builds a paging request body, with the page number under the key "current" and the page size
 * under "pageSize".
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 分页请求（页码、每页条数）
 */
public class PageSizeParams {
    private int current;
    private int pageSize;

    public PageSizeParams(int current, int pageSize) {
        this.current = current;
        this.pageSize = pageSize;
    }

    /**
     * Both values are ints, so both keys are always present; for example (2, 20) gives
     * {"current":2,"pageSize":20}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("current", current);
        requestJson.addProperty("pageSize", pageSize);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
