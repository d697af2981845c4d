/*
 * Stand-in replacement of the Kalle HTTP client (yanzhenjie/Kalle), written for this project:
 * only the members the app calls, plus what real HTTP needs.
 */
package com.yanzhenjie.kalle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP headers: a multi-valued map whose keys are compared ignoring case. Thread-safe, because the global
 * headers of {@link KalleConfig} are changed on the main thread while requests run in the background.
 */
public class Headers {

    public static final String KEY_CONTENT_TYPE = "Content-Type";

    private final Map<String, List<String>> mSource = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers() {
    }

    /** Replaces the values of {@code key}; a null value removes the key. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            mSource.remove(key);
            return;
        }
        List<String> values = new ArrayList<>();
        values.add(value);
        mSource.put(key, values);
    }

    /** Adds one more value to {@code key}; a null value is ignored. */
    public synchronized void add(String key, String value) {
        if (value == null) return;
        List<String> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mSource.put(key, values);
        }
        values.add(value);
    }

    /** Adds every value of {@code headers}. */
    public void add(Headers headers) {
        for (Map.Entry<String, List<String>> entry : headers.toMap().entrySet()) {
            for (String value : entry.getValue()) {
                add(entry.getKey(), value);
            }
        }
    }

    /** Removes {@code key}; returns its values, or null. */
    public synchronized List<String> remove(String key) {
        return mSource.remove(key);
    }

    /** The values of {@code key} (an empty list when there are none). */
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

    /** A copy of all keys and values. */
    public synchronized Map<String, List<String>> toMap() {
        Map<String, List<String>> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : mSource.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** An independent copy. */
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
