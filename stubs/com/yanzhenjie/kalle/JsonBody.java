/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A JSON request body, sent as application/json in UTF-8.
 */
public class JsonBody implements RequestBody {

    private final String mJson;
    private final byte[] mBytes;

    public JsonBody(String json) {
        this.mJson = json == null ? "" : json;
        this.mBytes = mJson.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String contentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public long length() {
        return mBytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mBytes);
    }

    @Override
    public String toString() {
        return mJson;
    }
}
