// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.connect.http;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.Interceptor;

import java.io.IOException;
import java.util.List;

/**
 * 拦截器链，最后一个拦截器发出网络请求。每一环都不可变，所以拦截器可以多次调用 {@link #proceed}（每次都重新发送请求）。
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
