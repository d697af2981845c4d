// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

/**
 * 实际发出的请求：方法、完整 URL（含查询串）、实际发送的请求头（{@link KalleConfig} 的全局请求头加本请求自己的）
 * 和请求体（没有时为 null）。
 */
public class Request {

    private final String mMethod;
    private final String mUrl;
    private final Headers mHeaders;
    private final RequestBody mBody;

    public Request(String method, String url, Headers headers, RequestBody body) {
        this.mMethod = method;
        this.mUrl = url;
        this.mHeaders = headers == null ? new Headers() : headers;
        this.mBody = body;
    }

    public String method() {
        return mMethod;
    }

    public String url() {
        return mUrl;
    }

    public Headers headers() {
        return mHeaders;
    }

    public RequestBody body() {
        return mBody;
    }

    @Override
    public String toString() {
        return mMethod + " " + mUrl;
    }
}
