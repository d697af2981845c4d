/*
 * Test helper: start lazily creates a shared StandInServer and points system properties at it, and
 * idleUntil pumps the main looper until a condition holds.
 */
package com.garlelor;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用：在本机回环端口启动替身后端，并把应用的 BASE_URL 与微信接口地址指向它（系统属性 garlelor.baseUrl、garlelor.wxApiUrl）。
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer start() {
        // Created only on the first call; later calls reuse it and keep the first base URL.
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("garlelor.baseUrl", server.baseUrl());
        }
        // 每个 Robolectric 沙箱（如 NATIVE 图形的测试）各有一个替身后端：微信接口地址每次读，指回本沙箱的
        System.setProperty("garlelor.wxApiUrl", server.baseUrl().replace(StandInServer.PREFIX, ""));
        return server;
    }

    /** 运转主线程 Looper，直到条件成立：替身后端在后台线程应答，回调投递到主线程。 */
    public static void idleUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Fails with an AssertionError after 10 seconds; each round runs queued main-thread tasks,
        // then sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("等待超时");
            }
            looper.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and returns without checking the condition again.
                return;
            }
        }
        looper.idle();
    }
}
