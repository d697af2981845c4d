/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.ByteArrayBody;

/**
 * A response: status code, headers and body.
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
