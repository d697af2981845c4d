/*
 * Builds a paged search body from a keyword, a page number and a page size.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 搜索
 * */
public class CustomerSearchParams {
    /**
     * These fields are public and may change after construction; getNetRequestBody reads whatever
     * values they hold when it is called.
     */
    public String blurry;//关键词
    public int current;//当前页
    public int pageSize;

    public CustomerSearchParams(String blurry, int current, int pageSize) {
        this.blurry = blurry;
        this.current = current;
        this.pageSize = pageSize;
    }

    /**
     * E.g. ("tea", 1, 10) gives {"blurry":"tea","current":1,"pageSize":10}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("blurry", blurry);
        requestJson.addProperty("current", current);
        requestJson.addProperty("pageSize", pageSize);

        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
