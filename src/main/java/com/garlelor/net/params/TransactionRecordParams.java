/*
 * Builds a paging body for the transaction record list.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 交易记录列表
 */
public class TransactionRecordParams {
    private int pageNum;
    private int pageSize;

    public TransactionRecordParams(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        // Uses the key "pageNum" rather than "current" for the page; for example (1, 10) gives
        // {"pageNum":1,"pageSize":10}.
        requestJson.addProperty("pageNum", pageNum);
        requestJson.addProperty("pageSize", pageSize);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
