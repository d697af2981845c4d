// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.Request;

/**
 * 不带请求体的请求（GET）：参数放在查询串里。
 */
public final class SimpleUrlRequest {

    private SimpleUrlRequest() {
    }

    /** 请求的构建器，由 {@link Kalle#get(String)} 得到 */
    public static class Api {

        private final String mUrl;
        private final String mMethod;
        private final Params.Builder mParams = Params.newBuilder();

        public Api(String url, String method) {
            this.mUrl = url;
            this.mMethod = method;
        }

        public Api param(String key, int value) {
            mParams.add(key, value);
            return this;
        }

        public Api param(String key, String value) {
            mParams.add(key, value);
            return this;
        }

        /** 加入 {@code params} 的全部参数；null 时不加 */
        public Api params(Params params) {
            mParams.add(params);
            return this;
        }

        /** 在后台发送请求；回调在主线程调用 */
        public <S> void perform(SimpleCallback<S> callback) {
            Params params = mParams.build();
            String url = mUrl;
            if (!params.isEmpty()) {
                url += (url.indexOf('?') >= 0 ? "&" : "?") + params.toQuery();
            }
            Headers headers = Kalle.getConfig().getHeaders().copy();
            RequestRunner.perform(new Request(mMethod, url, headers, null), callback);
        }
    }
}
