// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.ConnectInterceptor;
import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.connect.http.RealChain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在后台线程让请求经过全局拦截器并发出网络请求，再把结果投递到主线程。回调从不同步调用。
 */
final class RequestRunner {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Kalle-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private RequestRunner() {
    }

    static <S> void perform(Request request, SimpleCallback<S> callback) {
        KalleConfig config = Kalle.getConfig();
        List<Interceptor> interceptors = new ArrayList<>(config.getInterceptors());
        interceptors.add(new ConnectInterceptor(config.getConnectTimeout(), config.getReadTimeout()));
        EXECUTOR.execute(() -> {
            SimpleResponse<S, String> simpleResponse;
            try {
                Response response = new RealChain(interceptors, 0, request).proceed(request);
                simpleResponse = toSimpleResponse(response);
            } catch (Exception e) {
                deliver(() -> callback.onException(e));
                return;
            }
            deliver(() -> callback.onResponse(simpleResponse));
        });
    }

    @SuppressWarnings("unchecked")
    private static <S> SimpleResponse<S, String> toSimpleResponse(Response response) throws Exception {
        int code = response.code();
        String body = response.body().string();
        // Unlike Kalle, which turns the response into S and F through the Converter set in its
        // config, this stub casts the decoded text to S. For F it uses the body text, or an HTTP
        // status message when the body is empty.
        if (code >= 200 && code < 300) {
            // 响应体总是 String（app 只用 SimpleCallback<String>）
            return new SimpleResponse<>(code, (S) body, null);
        }
        String failed = body.isEmpty() ? "HTTP " + code : body;
        return new SimpleResponse<>(code, null, failed);
    }

    private static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
