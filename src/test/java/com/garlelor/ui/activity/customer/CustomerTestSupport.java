/*
 * Helpers shared by the customer tests. They call backend endpoints directly over
 * HttpURLConnection, to seed customers or to read results for comparison. They can also make the
 * app's Kalle requests block in an interceptor until a test releases them. holdRequests must be
 * called before the requests go out, and answer(n) afterwards, with n equal to the number of
 * requests that reached the interceptor.
 */
package com.garlelor.ui.activity.customer;

import com.garlelor.StandIn;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.Interceptor;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** 客户页面测试共用：直接调用替身后端的接口准备或核对数据 */
public final class CustomerTestSupport {

    private CustomerTestSupport() {
    }

    /** 经通讯录导入接口给该用户加客户（号码依次为 13900000000、13900000001…） */
    public static void addCustomers(String token, String... names) {
        // Builds a comma-separated JSON list. Phones are "1390000" plus the index padded to four
        // digits: for two names, 13900000000 and 13900000001. Names are inserted without JSON
        // escaping.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.append(i > 0 ? "," : "").append(String.format("{\"cuName\":\"%s\",\"cuTelZ\":\"1390000%04d\"}", names[i], i));
        }
        post(token, "/iomsApi/clientele/app/basic/import", "{\"clienteleList\":[" + list + "]}");
    }

    /**
     * A synchronous POST of the JSON body with the bearer token; returns the response body as
     * UTF-8. An error status makes getInputStream throw, which is rethrown as
     * UncheckedIOException, failing the calling test.
     */
    public static String post(String token, String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiMethods.BASE_URL + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 之后的请求都经过 interceptor（保留登录的请求头） */
    public static void intercept(Interceptor interceptor) {
        // Replaces the whole Kalle config with one holding only this interceptor. The net header
        // is then reset.
        Kalle.setConfig(KalleConfig.newBuilder().addInterceptor(interceptor).build());
        NetUtils.resetNetHeader();
    }

    /**
     * The threads that have entered the held interceptor, in arrival order. The copy-on-write list
     * lets answer read it while network threads are still adding to it.
     */
    private static final List<Thread> held = new CopyOnWriteArrayList<>();
    private static CountDownLatch gate;

    /** 之后的请求先压住，answer(n) 才放行（用户在应答前离开页面） */
    public static void holdRequests() {
        held.clear();
        // The latch is also kept in the local variable, so this interceptor waits on its own latch
        // even if a later holdRequests replaces gate.
        CountDownLatch open = gate = new CountDownLatch(1);
        intercept(chain -> {
            held.add(Thread.currentThread());
            try {
                open.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting is turned into an IO error, the only kind the
                // interceptor can throw, so the request fails rather than proceeding.
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        });
    }

    /** 放行，等这 n 个请求都应答、回调都已在主线程执行（发请求的线程回到线程池等活） */
    public static void answer(int n) {
        // Opens the latch, so every thread held by the last holdRequests proceeds, and so does any
        // later request through that interceptor.
        gate.countDown();
        // Done only when exactly n threads were held and each is in TIMED_WAITING. For example,
        // answer(2) keeps waiting while a third thread arrives or one thread is still running its
        // request.
        StandIn.idleUntil(() -> held.size() == n && held.stream().allMatch(t -> t.getState() == Thread.State.TIMED_WAITING));
    }
}
