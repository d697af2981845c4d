/*
 * Writes strings where the Flutter side reads them by plain key. For example, putString("token",
 * v) stores "flutter.token" in FlutterSharedPreferences, and apply writes asynchronously.
 */
package com.garlelor.utils;

import android.content.Context;

import com.garlelor.App;

/**
 * 写入 Flutter 模块的 SharedPreferences（shared_preferences 插件：文件 FlutterSharedPreferences，键前缀 "flutter."）
 */
public class FlutterUtils {
    private static final String SP_NAME = "FlutterSharedPreferences";
    private static final String KEY_PREFIX = "flutter.";

    public static void putString(String key, String value) {
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PREFIX + key, value)
                .apply();
    }
}
