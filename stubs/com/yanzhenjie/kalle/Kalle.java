/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

/**
 * Entry point: builds requests and holds the global {@link KalleConfig}.
 */
public final class Kalle {

    private static volatile KalleConfig sConfig;

    private Kalle() {
    }

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    /** The configuration set, or a default one (kept, so that changes to its headers last). */
    public static KalleConfig getConfig() {
        KalleConfig config = sConfig;
        if (config == null) {
            synchronized (Kalle.class) {
                if (sConfig == null) sConfig = KalleConfig.newBuilder().build();
                config = sConfig;
            }
        }
        return config;
    }

    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url, "GET");
    }

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url, "POST");
    }

    public static SimpleBodyRequest.Api delete(String url) {
        return new SimpleBodyRequest.Api(url, "DELETE");
    }
}
