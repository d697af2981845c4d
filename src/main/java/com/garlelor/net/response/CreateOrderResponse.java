/*
 * Holds the goods, order code, expiry and price that come back after an order is placed.
 */
package com.garlelor.net.response;

/**
 * @desc 创建订单
 */
public class CreateOrderResponse {

    public String goodsImg;
    public String goodsName;
    public String orderCode;
    public String orderTimeExpire;
    public double price;
    public String unit;

}
