// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.ByteArrayBody;

/**
 * 响应：状态码、响应头和响应体。
 */
public class Response {

    private final int mCode;
    private final Headers mHeaders;
    private final ResponseBody mBody;

    private Response(Builder builder) {
        this.mCode = builder.mCode;
        this.mHeaders = builder.mHeaders == null ? new Headers() : builder.mHeaders;
        this.mBody = builder.mBody == null ? new ByteArrayBody(mHeaders.getContentType(), new byte[0]) : builder.mBody;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int code() {
        return mCode;
    }

    public Headers headers() {
        return mHeaders;
    }

    public ResponseBody body() {
        return mBody;
    }

    public static class Builder {

        private int mCode;
        private Headers mHeaders;
        private ResponseBody mBody;

        private Builder() {
        }

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder headers(Headers headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.mBody = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
