/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Headers;

/**
 * An HTTP response as the callbacks see it: {@link #succeed()} is the body of a 2xx response, {@link #failed()}
 * the body (or a message) of any other.
 *
 * @param <S> type of the succeed body.
 * @param <F> type of the failed body.
 */
public class SimpleResponse<S, F> {

    private final int mCode;
    private final Headers mHeaders;
    private final S mSucceed;
    private final F mFailed;

    SimpleResponse(int code, Headers headers, S succeed, F failed) {
        this.mCode = code;
        this.mHeaders = headers;
        this.mSucceed = succeed;
        this.mFailed = failed;
    }

    public int code() {
        return mCode;
    }

    public Headers headers() {
        return mHeaders;
    }

    /** True for an HTTP 2xx status. */
    public boolean isSucceed() {
        return mCode >= 200 && mCode < 300;
    }

    /** The body when {@link #isSucceed()}, else null. */
    public S succeed() {
        return mSucceed;
    }

    /** The body, or a message when it is empty, when not {@link #isSucceed()}; else null. */
    public F failed() {
        return mFailed;
    }

    @Override
    public String toString() {
        return "SimpleResponse{code=" + mCode + ", succeed=" + mSucceed + ", failed=" + mFailed + "}";
    }
}
