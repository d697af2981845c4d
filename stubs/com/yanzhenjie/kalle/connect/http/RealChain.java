/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.connect.http;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.Interceptor;

import java.io.IOException;
import java.util.List;

/**
 * The chain over a list of interceptors whose last one makes the network call. Each link is immutable, so an
 * interceptor may call {@link #proceed} more than once (each call sends the request again).
 */
public class RealChain implements Chain {

    private final List<Interceptor> mInterceptors;
    private final int mIndex;
    private final Request mRequest;

    public RealChain(List<Interceptor> interceptors, int index, Request request) {
        this.mInterceptors = interceptors;
        this.mIndex = index;
        this.mRequest = request;
    }

    @Override
    public Request request() {
        return mRequest;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        if (mIndex >= mInterceptors.size()) {
            throw new IllegalStateException("No interceptor left to make the call.");
        }
        Interceptor interceptor = mInterceptors.get(mIndex);
        Response response = interceptor.intercept(new RealChain(mInterceptors, mIndex + 1, request));
        if (response == null) {
            throw new IOException(interceptor.getClass().getName() + " returned no response.");
        }
        return response;
    }
}
