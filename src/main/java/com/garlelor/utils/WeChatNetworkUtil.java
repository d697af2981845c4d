/*
 * Fetches WeChat API responses off the main thread and hands the body to the caller's Handler as a
 * Message. The caller's what value tells requests apart, and the Handler's looper decides on which
 * thread results are read. getcodeName is a separate helper that guesses a charset by encoding and
 * decoding round trips.
 */
package com.garlelor.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 微信开放平台接口请求（access_token、userinfo）
 * 系统属性 garlelor.wxApiUrl 有值时代替地址里的 https://api.weixin.qq.com（指向本机的替身服务）
 */
public class WeChatNetworkUtil {
    private static final String TAG = "WeChatNetworkUtil";
    private static final String WX_API_URL = "https://api.weixin.qq.com";

    /**
     * 子线程 GET 请求，结果以 Bundle "result" 发给 handler（what 区分请求）；失败只记日志
     */
    public static void sendWxAPI(Handler handler, String url, int what) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                // When the garlelor.wxApiUrl system property is unset, the default equals
                // WX_API_URL, so replace changes nothing. When it is set, only that prefix is
                // swapped, and the path and query stay the same.
                conn = (HttpURLConnection) new URL(url.replace(WX_API_URL, System.getProperty("garlelor.wxApiUrl", WX_API_URL))).openConnection();
                // Connect and read each wait up to 10 seconds before throwing.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                    // Message.obtain takes a message from the global pool, and sendMessage hands
                    // ownership of it to the Handler.
                    Message msg = Message.obtain();
                    msg.what = what;
                    Bundle data = new Bundle();
                    data.putString("result", new String(out.toByteArray(), StandardCharsets.UTF_8));
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    LogUtil.e(TAG, "微信接口请求失败：" + conn.getResponseCode());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "微信接口请求失败：" + e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 文字的编码名（能原样还原的第一个编码）
     */
    public static String getcodeName(String text) {
        String[] encodes = {"UTF-8", "GBK", "GB2312", "ISO-8859-1"};
        for (String encode : encodes) {
            try {
                // Returns the first charset whose encode-then-decode round trip gives back equal
                // text; for example, "abc" yields UTF-8. Null text throws inside the try, so every
                // attempt fails and UTF-8 is returned.
                if (text.equals(new String(text.getBytes(encode), encode))) {
                    return encode;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return "UTF-8";
    }
}
