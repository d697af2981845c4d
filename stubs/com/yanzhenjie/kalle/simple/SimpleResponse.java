// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.simple;

/**
 * 回调看到的 HTTP 响应：{@link #succeed()} 是 2xx 响应的响应体，{@link #failed()} 是其他响应的响应体（或一条消息）。
 *
 * @param <S> 成功响应体的类型。
 * @param <F> 失败响应体的类型。
 */
public class SimpleResponse<S, F> {

    private final int mCode;
    private final S mSucceed;
    private final F mFailed;

    SimpleResponse(int code, S succeed, F failed) {
        this.mCode = code;
        this.mSucceed = succeed;
        this.mFailed = failed;
    }

    /** HTTP 状态码为 2xx 时为 true */
    public boolean isSucceed() {
        return mCode >= 200 && mCode < 300;
    }

    /** {@link #isSucceed()} 时为响应体，否则为 null */
    public S succeed() {
        return mSucceed;
    }

    /** 不是 {@link #isSucceed()} 时为响应体（为空时为一条消息），否则为 null */
    public F failed() {
        return mFailed;
    }

    @Override
    public String toString() {
        return "SimpleResponse{code=" + mCode + ", succeed=" + mSucceed + ", failed=" + mFailed + "}";
    }
}
