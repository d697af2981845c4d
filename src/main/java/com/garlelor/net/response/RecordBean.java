/*
 * Holds one order row in a paged order list, with goods data and the amount paid.
 */
package com.garlelor.net.response;

public class RecordBean {

    public String goodsAscription;
    public String goodsImg;
    public String goodsName;
    public int goodsNum;
    public int goodsType;
    public String goodsUniqueCode;
    public String orderCode;
    /**
     * Starts at -1 so that an unset status differs from status 0.
     */
    public int orderStatus = -1;
    public long orderTimeExpire;
    public String unit;
    public double goodsPayAmount;//订单实付金额

}
