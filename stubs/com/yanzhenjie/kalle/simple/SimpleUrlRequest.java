/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.Request;

/**
 * A request without a body (GET): its parameters go in the query string.
 */
public final class SimpleUrlRequest {

    private SimpleUrlRequest() {
    }

    /** Builder of the request, from {@link Kalle#get(String)}. */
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

        /** Adds all of {@code params}; null adds nothing. */
        public Api params(Params params) {
            mParams.add(params);
            return this;
        }

        /** Sends the request in the background; the callback is called on the main thread. */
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
