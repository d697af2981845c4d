/*
 * Downloads images from URLs on a background thread and stores each one in the shared media
 * collection under a Pictures subfolder. saveImgToLocal handles one URL and saveImgsToLocal a run
 * of URLs from a start index. Both go through saveImg, which downloads, picks a PNG or JPEG name
 * and type, inserts a MediaStore row and streams the bytes into it. A tip reports the outcome, and
 * the batch version then calls back on the main thread.
 */
package com.garlelor.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.garlelor.interfaces.ShareImgCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片保存到相册（子线程下载，写入 Pictures/yunfan 并登记到媒体库）
 */
public class ZzlFileUtil {
    private static final String TAG = "ZzlFileUtil";
    /**
     * Bound to the main looper so the batch callback runs on the UI thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void saveImgToLocal(Context context, String imgUrl) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> TipToast.showTip(saveImg(appContext, imgUrl) ? "图片已保存到相册" : "图片保存失败")).start();
    }

    /**
     * 从 start 开始依次保存，全部处理完后在主线程回调
     */
    public static void saveImgsToLocal(Context context, String[] imgUrls, int start, ShareImgCallBack callBack) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            boolean allSaved = true;
            for (int i = start; i < imgUrls.length; i++) {
                // &= does not short-circuit, so after a failure the remaining URLs are still
                // tried; e.g. start 1 with three URLs saves indices 1 and 2.
                allSaved &= saveImg(appContext, imgUrls[i]);
            }
            TipToast.showTip(allSaved ? "图片已保存到相册" : "部分图片保存失败");
            // The callback fires once, with null, whether or not every image was saved.
            mMainHandler.post(() -> callBack.requestShareImg(null));
        }).start();
    }

    private static boolean saveImg(Context context, String imgUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imgUrl.trim()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A non-200 reply returns false before any media entry is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "下载图片失败：" + conn.getResponseCode() + " " + imgUrl);
                return false;
            }
            // String.valueOf turns a missing content type into the text null, so the check falls
            // back to the URL suffix; any other type is saved as JPEG.
            boolean isPng = String.valueOf(conn.getContentType()).startsWith("image/png") || imgUrl.toLowerCase().endsWith(".png");
            String name = "yunfan_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, isPng ? "image/png" : "image/jpeg");
            // From Android 10 the folder goes in RELATIVE_PATH; older versions need the directory
            // created and a full file path in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/yunfan");
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yunfan");
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                resolver.delete(uri, null, null);//下载中断：删掉已插入的空白或不完整图片
                throw e;
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "保存图片失败：" + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
