/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.connect.http;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;

import java.io.IOException;

/**
 * One link of the interceptor chain.
 */
public interface Chain {

    Request request();

    /** Runs the rest of the chain (the next interceptors, then the network call) for {@code request}. */
    Response proceed(Request request) throws IOException;
}
