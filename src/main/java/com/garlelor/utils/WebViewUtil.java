/*
 * Wraps an HTML fragment in a fixed page and shows it in a new WebView, and also deletes WebView
 * data on disk. addWebView adds a viewport and style that keep images within the screen width. It
 * then makes that WebView the container's only child. clearCache drops two WebView database files
 * and recursively removes two WebView folders under the cache directory.
 */
package com.garlelor.utils;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;

/**
 * 详情页的富文本（HTML）展示
 */
public class WebViewUtil {
    //图片宽度不超过屏幕
    private static final String HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">"
            + "<style>img{max-width:100%;height:auto;} body{margin:0;word-wrap:break-word;}</style></head><body>";

    public static void addWebView(FrameLayout container, String html) {
        WebView webView = new WebView(container.getContext());
        webView.setVerticalScrollBarEnabled(false);
        // A null fragment is loaded as an empty body rather than as the text "null".
        webView.loadDataWithBaseURL(null, HEAD + (html == null ? "" : html) + "</body></html>", "text/html", "utf-8", null);
        // Clearing the container first means a second call replaces the earlier WebView instead of
        // stacking another one.
        container.removeAllViews();
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 清除 WebView 的缓存（数据库与缓存目录）
     */
    public static void clearCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFile(new File(context.getCacheDir(), "WebView"));
        deleteFile(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    /**
     * Depth-first, so a directory is emptied before its own delete, which fails on a non-empty
     * folder; a missing path gives null from listFiles and failed deletes are ignored.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
