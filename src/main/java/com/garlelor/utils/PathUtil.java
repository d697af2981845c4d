/*
 * Turns a Uri into a filesystem path for code that needs a File. Schemes other than file and
 * content return null. Each fallback copy is a new file in the cache directory, which
 * DataCleanManager.clearAllCache also empties.
 */
package com.garlelor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class PathUtil {

    /**
     * file:// 直接取路径；content:// 先查媒体库的路径，查不到则复制到缓存目录；失败返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // The DATA column can be missing or null, or it can point to a file that does not exist;
        // each of these, like an exception, falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.e("PathUtil", "查询路径失败：" + e.getMessage());
        }
        // Each copy gets a new time-stamped name in the cache directory and is not deleted here.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, in which case the method returns null instead of a
            // path.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("PathUtil", "复制文件失败：" + e.getMessage());
            return null;
        }
    }
}
