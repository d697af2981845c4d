/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import java.io.IOException;

/**
 * The body of a response.
 */
public interface ResponseBody {

    /** The Content-Type of the body, or null. */
    String contentType();

    byte[] byteArray() throws IOException;

    /** The body decoded with the charset of its content type (UTF-8 when none is named). */
    String string() throws IOException;
}
