// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.connect;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.simple.ByteArrayBody;
import com.yanzhenjie.kalle.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 链的最后一环：用 {@link HttpURLConnection} 发送请求并读完整个响应。
 */
public class ConnectInterceptor implements Interceptor {

    private final int mConnectTimeout;
    private final int mReadTimeout;

    public ConnectInterceptor(int connectTimeout, int readTimeout) {
        this.mConnectTimeout = connectTimeout;
        this.mReadTimeout = readTimeout;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // I/O failures pass straight through as plain IOExceptions, unlike Kalle, which wraps them
        // in its own error types. No cookie store is read or written here, unlike Kalle's connect
        // step, which applies its configured cookie store.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.method());
            for (Map.Entry<String, List<String>> entry : request.headers().toMap().entrySet()) {
                if ("Content-Length".equalsIgnoreCase(entry.getKey())) continue;
                for (String value : entry.getValue()) {
                    connection.addRequestProperty(entry.getKey(), value);
                }
            }

            RequestBody body = request.body();
            if (body != null || "POST".equals(request.method())) {
                // 没有请求体的 POST 也发送 Content-Length: 0
                long length = body == null ? 0 : body.length();
                connection.setDoOutput(true);
                if (length >= 0) {
                    connection.setFixedLengthStreamingMode(length);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    if (body != null) body.writeTo(out);
                }
            }

            int code = connection.getResponseCode();
            Headers headers = new Headers();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) continue; // 状态行
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey(), value);
                }
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = in == null ? new byte[0] : IOUtils.toByteArray(in);
            return Response.newBuilder()
                    .code(code)
                    .headers(headers)
                    .body(new ByteArrayBody(headers.getContentType(), bytes))
                    .build();
        } finally {
            connection.disconnect();
        }
    }
}
