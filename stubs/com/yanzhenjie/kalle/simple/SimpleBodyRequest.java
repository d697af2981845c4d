/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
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
 * A request with a body (POST, DELETE): the body given, else a multipart form of the files given, else empty.
 */
public final class SimpleBodyRequest {

    private SimpleBodyRequest() {
    }

    /** Builder of the request, from {@link Kalle#post(String)} and {@link Kalle#delete(String)}. */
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

        /** Adds a file part named {@code key} to a multipart/form-data body. */
        public Api file(String key, File file) {
            mFiles.add(new AbstractMap.SimpleImmutableEntry<>(key, file));
            return this;
        }

        /** Sends the request in the background; the callback is called on the main thread. */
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
