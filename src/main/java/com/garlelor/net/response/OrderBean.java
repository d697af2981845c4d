/*
 * Holds one order's goods, prices, payment time, expiry, validity and refund state.
 */
package com.garlelor.net.response;

public class OrderBean {

    public String createTime;
    public String goodsAscription;
    public String goodsImg;
    public String goodsName;
    public int goodsNum;
    public int goodsType;
    public String goodsUniqueCode;
    public String mobile;
    public String orderCode;
    /**
     * Starts at -1 rather than 0, so a status that was never set can be told apart from status 0.
     */
    public int orderStatus = -1;
    public long orderTimeExpire;
    public String termOfValidity;
    public String payDateTime;
    public double paidPrice;
    public double totalPrice;
    public String unit;
    public boolean refundSuccess;

}
