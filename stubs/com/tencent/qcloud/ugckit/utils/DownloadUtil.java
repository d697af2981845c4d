// 替代腾讯 UGCKit（com.tencent.qcloud.ugckit，仓库拿不到）的 DownloadUtil：HttpURLConnection 在后台线程下载到应用的外部文件目录（没有时用 cache 目录），回调在主线程
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private static DownloadUtil sInstance;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** 下载回调，都在主线程 */
    public interface DownloadListener {
        /** 进度 0-100（服务器不给长度时不回调） */
        void onDownloadProgress(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed(String msg);
    }

    private DownloadUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadUtil(context);
        }
        return sInstance;
    }

    /** url 下载到 dirName 目录后的文件路径；还没下载完成时返回 "" */
    public String getFilePath(String dirName, String url) {
        File file = targetFile(dirName, url);
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    /** 下载 url 到 dirName 目录（已有的同名文件被覆盖），先写临时文件，完成后改名 */
    public void download(String url, String dirName, DownloadListener listener) {
        Thread worker = new Thread(() -> {
            File target = targetFile(dirName, url);
            File temp = new File(target.getPath() + ".tmp");
            HttpURLConnection conn = null;
            try {
                target.getParentFile().mkdirs();
                conn = open(url);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                long total = conn.getContentLengthLong();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int len; (len = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, len);
                        done += len;
                        int progress = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progress >= 0 && progress != lastProgress) {
                            lastProgress = progress;
                            mMainHandler.post(() -> listener.onDownloadProgress(progress));
                        }
                    }
                }
                if (total > 0 && done != total) {
                    throw new IOException("文件不完整 " + done + "/" + total);
                }
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new IOException("无法保存 " + target);
                }
                mMainHandler.post(() -> listener.onDownloadSuccess(target.getAbsolutePath()));
            } catch (Exception e) {
                temp.delete();
                mMainHandler.post(() -> listener.onDownloadFailed("下载失败：" + e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "DownloadUtil");
        worker.setDaemon(true);
        worker.start();
    }

    /** 打开连接，手动跟随重定向（HttpURLConnection 不跟 http/https 之间的跳转） */
    private static HttpURLConnection open(String url) throws IOException {
        URL current = new URL(url);
        for (int i = 0; i < 5; i++) {
            HttpURLConnection conn = (HttpURLConnection) current.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(false);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (code < 300 || code >= 400 || location == null) {
                return conn;
            }
            conn.disconnect();
            current = new URL(current, location);
        }
        throw new IOException("重定向次数过多");
    }

    private File targetFile(String dirName, String url) {
        File base = mContext.getExternalFilesDir(null);
        if (base == null) {
            base = mContext.getCacheDir();
        }
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download_" + Integer.toHexString(String.valueOf(url).hashCode());
        }
        return new File(new File(base, dirName), name.replaceAll("[\\\\/:*?\"<>|]", "_"));
    }
}
