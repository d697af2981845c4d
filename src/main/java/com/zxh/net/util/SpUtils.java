/*
 * Static access to one private SharedPreferences file named garlelor_sp. init must run before any
 * write: every put and clear goes through edit(), which throws IllegalStateException until then.
 * Reads quietly return the given default instead. Writes use apply, so they show in memory at once
 * and reach disk asynchronously.
 */
package com.zxh.net.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * SharedPreferences 工具，App.onCreate 中 init
 * 未初始化时读取返回默认值
 */
public class SpUtils {
    private static final String SP_NAME = "garlelor_sp";
    private static SharedPreferences mSp;

    public static void init(Context context) {
        // Keeping the application context stops the static field from holding on to an Activity.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        if (mSp == null) {
            throw new IllegalStateException("SpUtils 未初始化");
        }
        return mSp.edit();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return mSp == null ? def : mSp.getString(key, def);
    }

    public static int getInt(String key, int def) {
        return mSp == null ? def : mSp.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return mSp == null ? def : mSp.getLong(key, def);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return mSp == null ? def : mSp.getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    /**
     * 删除指定的key
     */
    public static void clear(List<String> keyList) {
        // All removals share one editor and one apply, so they are committed together.
        SharedPreferences.Editor editor = edit();
        for (String key : keyList) {
            editor.remove(key);
        }
        editor.apply();
    }
}
