/*
 * Holds order-list query values and encodes them either as Kalle Params or as a JSON body. The
 * short constructors set only status, paging and keyword. The eight-argument constructor also sets
 * the time range, goods type and pay method. The status, goods type and pay method fields are
 * boxed Integers, so they can be null.
 */
package com.garlelor.net.params;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 获取我的订单列表
 * */
public class OrderListParams {
    private int pageNum;
    private int pageSize;
    private Integer orderStatus;
    private String keyWord;

    private String endTime;
    private Integer goodsType;
    private Integer payMethod;
    private String startTime;

    public OrderListParams(Integer orderStatus,int pageNum,int pageSize) {
        // Delegates with an empty keyword, which getNetParams then skips.
        this(orderStatus,pageNum,pageSize,"");
    }

    public OrderListParams(Integer orderStatus,int pageNum,int pageSize, String keyWord) {
        this.keyWord = keyWord;
        this.orderStatus = orderStatus;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public Params getNetParams() {
        Params.Builder builder = Params.newBuilder();
        // A null status and an empty keyword are left out, but pageNum and pageSize are always
        // added. E.g. (null, 1, 10) yields only pageNum 1 and pageSize 10.
        if (orderStatus!=null) {
            builder.add("orderStatus",orderStatus);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            builder.add("keyWord",keyWord);
        }
        builder.add("pageNum",pageNum)
                .add("pageSize",pageSize);
        return builder.build();
    }
    /**
     * Fields the short constructors never set stay null and Gson drops them. Such a body holds
     * only keyWord, orderStatus when it is non-null, pageNum and pageSize. Unlike getNetParams,
     * this sends an empty keyword as "".
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("endTime", endTime);
        requestJson.addProperty("goodsType", goodsType);
        requestJson.addProperty("keyWord", keyWord);
        requestJson.addProperty("orderStatus", orderStatus);
        requestJson.addProperty("pageNum", pageNum);
        requestJson.addProperty("pageSize", pageSize);
        requestJson.addProperty("payMethod", payMethod);
        requestJson.addProperty("startTime", startTime);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }


    /**
     * The primitive ints are boxed into the Integer fields, so this form always sends orderStatus,
     * goodsType and payMethod.
     */
    public OrderListParams(String endTime, int goodsType, String keyWord, int orderStatus, int pageNum, int pageSize, int payMethod, String startTime) {
        this.endTime = endTime;
        this.goodsType = goodsType;
        this.keyWord = keyWord;
        this.orderStatus = orderStatus;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.payMethod = payMethod;
        this.startTime = startTime;
    }
}
