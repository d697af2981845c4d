/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

/**
 * A request as it is sent: method, full URL (query string included), the headers actually sent (the global ones
 * of {@link KalleConfig} plus this request's own) and the body (null for none).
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
