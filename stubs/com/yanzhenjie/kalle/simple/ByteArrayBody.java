/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.ResponseBody;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A response body held in memory.
 */
public class ByteArrayBody implements ResponseBody {

    private final String mContentType;
    private final byte[] mData;

    public ByteArrayBody(String contentType, byte[] data) {
        this.mContentType = contentType;
        this.mData = data == null ? new byte[0] : data;
    }

    @Override
    public String contentType() {
        return mContentType;
    }

    @Override
    public byte[] byteArray() {
        return mData;
    }

    @Override
    public String string() {
        return new String(mData, charset());
    }

    private Charset charset() {
        if (mContentType != null) {
            for (String part : mContentType.split(";")) {
                String item = part.trim();
                if (item.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(item.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
