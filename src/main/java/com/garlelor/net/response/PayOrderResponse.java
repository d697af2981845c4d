/*
 * Holds the single order string returned for starting a payment.
 */
package com.garlelor.net.response;

/**
 * @desc 支付宝支付下单
 */
public class PayOrderResponse {

    public String orderString;

}
