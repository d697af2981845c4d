/*
 * Wraps a message type into a one-key JSON request body.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 消息列表
 * msgType：消息类型1：产品咨询、2：专家咨询、3：融资需求、4：商品订单、5：系统消息、6：产品问答
 * */
public class MsgTypeParams {
    /**
     * Kept as a String, so a type such as 5 is sent as "msgType":"5", a JSON string and not a
     * number.
     */
    private String msgType = "";
    public MsgTypeParams(String msgType) {
        this.msgType = msgType;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("msgType",msgType);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
