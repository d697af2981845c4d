package com.garlelor.net.response;

/**
 * 资源币支付结果（页面只看 isSuccess）
 */
public class PaySubmitBean {
}
