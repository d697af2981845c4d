/*
 * Intercepts Kalle calls and inspects the JSON body of each HTTP 200 response. The body is read
 * into bytes and parsed with org.json. When its "code" field is 10001, the INetListener is called
 * and the status is rewritten to 401. Reading consumes the body, so every 200 response is rebuilt
 * from the same bytes and headers. Other statuses pass through untouched.
 */
package com.garlelor.net;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.simple.ByteArrayBody;
import com.yanzhenjie.kalle.util.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局Kalle请求统一Token失效
 */
public class LogoutInterceptor implements Interceptor {
    /**
     * May be null; onLogout is then skipped, but the 401 rewrite still happens.
     */
    private INetListener listener;

    public LogoutInterceptor(INetListener listener) {
        this.listener = listener;
    }

    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response.code() == HttpURLConnection.HTTP_OK) {// 简易请求成功时统一处理。
            byte[] bytes = response.body().byteArray();// 读出body。

            String bodyString = IOUtils.toString(bytes);// 转成字符串。
            // A body that is not JSON, or that has no code key, throws here. The error is printed
            // and control falls through to the rebuilt 200 response.
            try {
                JSONObject object = new JSONObject(bodyString);
                String code = object.getString("code");
                if ("10001".equals(code)) {
                    // 登录过期
                    if (null != listener) {
                        listener.onLogout();
                    }
                    return buildResponse(HttpURLConnection.HTTP_UNAUTHORIZED, response.headers(), bytes);
                }
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }

            return buildResponse(response.code(), response.headers(), bytes);
        }
        return response;
    }

    private Response buildResponse(int code, Headers headers, byte[] bytes) {
        return Response.newBuilder()//
                .code(code)//
                .headers(headers)//
                .body(new ByteArrayBody(headers.getContentType(), bytes))//
                .build();
    }
}
