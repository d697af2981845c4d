// 替代 Matisse（com.zhihu.matisse）的入口：选图交给系统的选图界面，obtainPathResult 把返回的 Uri 变成本地文件路径
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private static final String TAG = "Matisse";
    private static Context sAppContext;
    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
        sAppContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    /**
     * 选图界面返回的图片（data 或 ClipData 里的 Uri）转成本地路径；没有文件路径的内容复制到 cache 目录。
     * 超过 maxSelectable 的部分和不符合 Filter 的图片不返回。
     */
    public static List<String> obtainPathResult(Intent data) {
        // Unlike Matisse, which reads the path list its own picker activity put in an extra, this
        // stub resolves the Uris returned by the system picker. It returns an empty list for null
        // data or when from was never called in this process.
        List<String> paths = new ArrayList<>();
        Context context = sAppContext;
        if (data == null || context == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        // maxSelectable and the filters are applied here, after the pick, with a toast for each
        // rejected image; Matisse applies them in its own picker while the user selects.
        SelectionSpec spec = SelectionSpec.getInstance();
        for (Uri uri : uris) {
            if (paths.size() >= spec.maxSelectable) {
                break;
            }
            String path = toLocalPath(context, uri);
            if (path == null) {
                continue;
            }
            IncapableCause cause = check(context, spec.filters, uri, path);
            if (cause != null) {
                if (!TextUtils.isEmpty(cause.getMessage())) {
                    Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT).show();
                }
                continue;
            }
            paths.add(path);
        }
        return paths;
    }

    private static IncapableCause check(Context context, List<Filter> filters, Uri uri, String path) {
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        MimeType type = MimeType.fromPath(path);
        String mimeType = type == null ? null : type.toString();
        if (mimeType == null) {
            try {
                mimeType = context.getContentResolver().getType(uri);
            } catch (Exception e) {
                Log.w(TAG, "getType " + uri + " failed: " + e);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Item item = new Item(uri, path, mimeType, new File(path).length(),
                Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
        for (Filter filter : filters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }

    private static String toLocalPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + uri + " failed: " + e);
        }
        // 没有文件路径：复制到 cache 目录
        if (TextUtils.isEmpty(displayName)) {
            displayName = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = "IMG";
        }
        if (MimeType.fromPath(displayName) == null) {
            displayName = displayName + ".jpg";
        }
        // Content without a readable file path is copied into cache/matisse, so a returned path
        // may point to a copy the stub made rather than the user's file.
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + displayName.replaceAll("[\\\\/:*?\"<>|]", "_"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "copy " + uri + " failed: " + e);
            target.delete();
            return null;
        }
    }
}
