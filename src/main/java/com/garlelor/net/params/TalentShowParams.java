package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 工作圈分页请求（行业达人秀、展业列表）
 */
public class TalentShowParams {
    private int current;
    private int pageSize;

    public TalentShowParams(int current, int pageSize) {
        this.current = current;
        this.pageSize = pageSize;
    }

    public RequestBody getNetRequestBody() {
        JsonObject departRequest = new JsonObject();
        departRequest.addProperty("current", current);
        departRequest.addProperty("pageSize", pageSize);
        Gson gson = new Gson();
        String strParams = gson.toJson(departRequest);
        return new JsonBody(strParams);
    }
}
