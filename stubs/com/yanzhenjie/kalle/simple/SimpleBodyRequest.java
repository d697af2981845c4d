// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.FormBody;
import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.RequestBody;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带请求体的请求（POST、DELETE）：用给定的请求体，否则用给定文件组成的 multipart 表单，否则为空。
 */
public final class SimpleBodyRequest {

    private SimpleBodyRequest() {
    }

    /** 请求的构建器，由 {@link Kalle#post(String)} 和 {@link Kalle#delete(String)} 得到 */
    public static class Api {

        private final String mUrl;
        private final String mMethod;
        private RequestBody mBody;
        private final List<Map.Entry<String, File>> mFiles = new ArrayList<>();

        public Api(String url, String method) {
            this.mUrl = url;
            this.mMethod = method;
        }

        public Api body(RequestBody body) {
            this.mBody = body;
            return this;
        }

        /** 向 multipart/form-data 请求体加入名为 {@code key} 的文件部分 */
        public Api file(String key, File file) {
            mFiles.add(new AbstractMap.SimpleImmutableEntry<>(key, file));
            return this;
        }

        /** 在后台发送请求；回调在主线程调用 */
        public <S> void perform(SimpleCallback<S> callback) {
            RequestBody body = mBody;
            if (body == null && !mFiles.isEmpty()) {
                body = new FormBody(mFiles);
            }
            Headers headers = Kalle.getConfig().getHeaders().copy();
            if (body != null) {
                headers.set(Headers.KEY_CONTENT_TYPE, body.contentType());
            }
            RequestRunner.perform(new Request(mMethod, mUrl, headers, body), callback);
        }
    }
}
