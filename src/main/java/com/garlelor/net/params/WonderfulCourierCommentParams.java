/*
 * Builds a paged request body for the comment list of one article: page number, page size and the
 * article's id.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 精彩速递评论列表（页码、每页条数、文章id）
 */
public class WonderfulCourierCommentParams {
    private int current;
    private int pageSize;
    private String detailsId;

    public WonderfulCourierCommentParams(int current, int pageSize, String detailsId) {
        this.current = current;
        this.pageSize = pageSize;
        this.detailsId = detailsId;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("current", current);
        requestJson.addProperty("pageSize", pageSize);
        // detailsId is a string. When it is null it is dropped from the JSON, and only the two
        // paging keys reach the server.
        requestJson.addProperty("detailsId", detailsId);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
