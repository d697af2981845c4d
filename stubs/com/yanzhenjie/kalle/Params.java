// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求参数（按添加顺序的键值对），以 URL 编码的查询串发送。
 */
public class Params {

    private final List<Map.Entry<String, String>> mEntries;

    private Params(List<Map.Entry<String, String>> entries) {
        this.mEntries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isEmpty() {
        return mEntries.isEmpty();
    }

    /** {@code k1=v1&k2=v2}，键和值按 UTF-8 做 URL 编码；值为 null 时发空值 */
    public String toQuery() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mEntries) {
            if (builder.length() > 0) builder.append('&');
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toQuery();
    }

    public static class Builder {

        private final List<Map.Entry<String, String>> mEntries = new ArrayList<>();

        private Builder() {
        }

        public Builder add(String key, int value) {
            return add(key, Integer.toString(value));
        }

        public Builder add(String key, String value) {
            mEntries.add(new java.util.AbstractMap.SimpleImmutableEntry<>(key, value));
            return this;
        }

        public Builder add(Params params) {
            if (params != null) mEntries.addAll(params.mEntries);
            return this;
        }

        public Params build() {
            return new Params(mEntries);
        }
    }
}
