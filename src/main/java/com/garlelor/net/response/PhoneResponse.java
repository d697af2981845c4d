/*
 * Result of a phone-number change, holding only the phone number string.
 */
package com.garlelor.net.response;

/**
 * 更换手机号结果
 */
public class PhoneResponse {

    private String phone;
}
