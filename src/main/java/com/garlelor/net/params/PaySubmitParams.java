/*
 * Serializes an order code and a numeric pay channel into a JSON request body for submitting a
 * payment.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 资源币支付
 */
public class PaySubmitParams {
    private String orderCode;//订单号
    private int payChannel;//支付渠道 4资源币

    public PaySubmitParams(String orderCode, int payChannel) {
        this.orderCode = orderCode;
        this.payChannel = payChannel;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("orderCode", orderCode);
        // payChannel is written as a JSON number. A null orderCode is dropped from the output by
        // Gson's default null handling.
        requestJson.addProperty("payChannel", payChannel);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
