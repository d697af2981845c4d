/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The global configuration: headers sent with every request (mutable, see {@link #getHeaders()}), timeouts and
 * the interceptors that run, in the order added, around the network call.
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

    /** The global headers: changes made here go with every later request. */
    public Headers getHeaders() {
        return mHeaders;
    }

    /** Milliseconds. */
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    /** Milliseconds. */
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

        public Builder addHeader(String key, String value) {
            mHeaders.add(key, value);
            return this;
        }

        public Builder setHeader(String key, String value) {
            mHeaders.set(key, value);
            return this;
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
