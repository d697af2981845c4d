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
        JsonObject departRequest = new JsonObject();
        departRequest.addProperty("current", current);
        departRequest.addProperty("pageSize", pageSize);
        departRequest.addProperty("detailsId", detailsId);
        Gson gson = new Gson();
        String strParams = gson.toJson(departRequest);
        return new JsonBody(strParams);
    }
}
