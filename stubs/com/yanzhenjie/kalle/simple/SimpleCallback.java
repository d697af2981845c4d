/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle.simple;

/**
 * The answer to a request, delivered on the main thread: {@link #onResponse} for every HTTP response (check
 * {@link SimpleResponse#isSucceed()}), {@link #onException} when no response came (no connection, timeout, an
 * interceptor failed).
 *
 * @param <V> the type of the succeed body; the app always uses String.
 */
public abstract class SimpleCallback<V> {

    public SimpleCallback() {
    }

    public abstract void onResponse(SimpleResponse<V, String> response);

    public void onException(Exception e) {
    }
}
