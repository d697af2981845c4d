// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 全局配置：每个请求都带的请求头（可改，见 {@link #getHeaders()}）、超时，以及按添加顺序包在网络请求外面执行的拦截器。
 */
public class KalleConfig {

    private final Headers mHeaders;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final List<Interceptor> mInterceptors;

    private KalleConfig(Builder builder) {
        this.mHeaders = builder.mHeaders;
        this.mConnectTimeout = builder.mConnectTimeout;
        this.mReadTimeout = builder.mReadTimeout;
        this.mInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.mInterceptors));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** 全局请求头：在这里的改动对之后的每个请求生效 */
    public Headers getHeaders() {
        return mHeaders;
    }

    /** 毫秒 */
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    /** 毫秒 */
    public int getReadTimeout() {
        return mReadTimeout;
    }

    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    public static class Builder {

        private final Headers mHeaders = new Headers();
        private int mConnectTimeout = 10_000;
        private int mReadTimeout = 20_000;
        private final List<Interceptor> mInterceptors = new ArrayList<>();

        private Builder() {
        }

        public Builder connectionTimeout(int timeout, TimeUnit timeUnit) {
            mConnectTimeout = toMillis(timeout, timeUnit);
            return this;
        }

        public Builder readTimeout(int timeout, TimeUnit timeUnit) {
            mReadTimeout = toMillis(timeout, timeUnit);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }

        private static int toMillis(int timeout, TimeUnit timeUnit) {
            return (int) Math.min(Integer.MAX_VALUE, timeUnit.toMillis(timeout));
        }
    }
}
