/*
 * Wraps a single message id into the JSON body {"msgId":...}.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 查看了消息
 * */
public class MsgReadParams {
    /**
     * The empty default is always replaced by the constructor; a null argument drops the key from
     * the body.
     */
    private String msgId = "";
    public MsgReadParams(String msgId) {
        this.msgId = msgId;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("msgId", msgId);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
