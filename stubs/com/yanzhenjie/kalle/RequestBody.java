/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a request. {@link #writeTo(OutputStream)} may be called more than once (an interceptor may send a
 * request again).
 */
public interface RequestBody {

    /** The value of the Content-Type header. */
    String contentType();

    /** The number of bytes {@link #writeTo(OutputStream)} writes, or -1 if unknown. */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
