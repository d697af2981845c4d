// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP 头：键不区分大小写的多值映射。线程安全，因为 {@link KalleConfig} 的全局请求头在主线程修改，而请求在后台执行。
 */
public class Headers {

    public static final String KEY_CONTENT_TYPE = "Content-Type";

    private final Map<String, List<String>> mSource = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers() {
    }

    /** 替换 {@code key} 的值；值为 null 时删除该键 */
    public synchronized void set(String key, String value) {
        if (value == null) {
            mSource.remove(key);
            return;
        }
        List<String> values = new ArrayList<>();
        values.add(value);
        mSource.put(key, values);
    }

    /** 给 {@code key} 再加一个值；值为 null 时忽略 */
    public synchronized void add(String key, String value) {
        if (value == null) return;
        List<String> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mSource.put(key, values);
        }
        values.add(value);
    }

    /** 加入 {@code headers} 的全部值 */
    public void add(Headers headers) {
        for (Map.Entry<String, List<String>> entry : headers.toMap().entrySet()) {
            for (String value : entry.getValue()) {
                add(entry.getKey(), value);
            }
        }
    }

    /** 删除 {@code key}，返回它的值，没有时为 null */
    public synchronized List<String> remove(String key) {
        return mSource.remove(key);
    }

    /** {@code key} 的值（没有时为空列表） */
    public synchronized List<String> get(String key) {
        List<String> values = mSource.get(key);
        return values == null ? Collections.<String>emptyList() : new ArrayList<>(values);
    }

    public synchronized String getFirst(String key) {
        List<String> values = mSource.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getContentType() {
        return getFirst(KEY_CONTENT_TYPE);
    }

    /** 全部键和值的副本 */
    public synchronized Map<String, List<String>> toMap() {
        Map<String, List<String>> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : mSource.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** 独立的副本 */
    public Headers copy() {
        Headers headers = new Headers();
        headers.add(this);
        return headers;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
