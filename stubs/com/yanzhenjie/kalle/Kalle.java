// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

/**
 * 入口：构建请求并持有全局的 {@link KalleConfig}。
 */
public final class Kalle {

    private static volatile KalleConfig sConfig;

    private Kalle() {
    }

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    /** 已设置的配置，没有时为默认配置（会保存下来，对其请求头的改动才会保留） */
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
