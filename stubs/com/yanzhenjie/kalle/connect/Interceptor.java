/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.connect;

import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.http.Chain;

import java.io.IOException;

/**
 * Runs around the network call: reads {@link Chain#request()}, hands it on with {@link Chain#proceed}, and
 * returns that response or another one. Runs on a background thread.
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;
}
