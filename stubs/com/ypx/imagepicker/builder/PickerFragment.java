// 替代 YImagePicker 的选图界面：无界面的 Fragment，打开系统选图界面并接收结果，Uri 转成带本地路径的 ImageItem
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickerFragment extends Fragment {
    static final String TAG = "ImagePickerFragment";
    private static final int REQUEST_PICK = 0x1A9;

    private IPickerPresenter presenter;
    private int maxCount;
    private Set<MimeType> mimeTypes;
    private OnImagePickCompleteListener listener;

    void init(IPickerPresenter presenter, int maxCount, Set<MimeType> mimeTypes, OnImagePickCompleteListener listener) {
        this.presenter = presenter;
        this.maxCount = maxCount;
        this.mimeTypes = mimeTypes;
        this.listener = listener;
    }

    void startPicker() {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            presenter.tip(requireContext(), "没有可以选择图片的应用");
            remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Context context = getContext();
        // 重建后的 Fragment 没有回调（listener 为 null），结果丢弃
        if (resultCode == Activity.RESULT_OK && data != null && listener != null && context != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null && !uris.contains(clip.getItemAt(i).getUri())) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
            if (data.getData() != null && !uris.contains(data.getData())) {
                uris.add(data.getData());
            }
            if (!uris.isEmpty()) {
                deliver(context, uris);
            }
        }
        remove();
    }

    /** 后台线程把 Uri 转成本地文件，再回主线程回调 */
    private void deliver(Context activity, List<Uri> uris) {
        Context app = activity.getApplicationContext();
        IPickerPresenter presenter = this.presenter;
        OnImagePickCompleteListener listener = this.listener;
        Set<MimeType> mimeTypes = this.mimeTypes;
        int maxCount = this.maxCount;
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            ArrayList<ImageItem> items = new ArrayList<>();
            int accepted = 0;
            for (Uri uri : uris) {
                // The system picker cannot cap how many images are chosen, unlike YImagePicker's
                // own grid, which stops selection at the limit. Extras past maxCount are therefore
                // dropped after picking: with 5 accepted Uris and maxCount 3, only the first 3
                // become items. The count tip is shown only when every Uri was accepted, because
                // otherwise the format tip takes its place.
                if (accept(app, uri, mimeTypes) && ++accepted <= maxCount) {
                    items.add(new ImageItem(uri, toLocalPath(app, uri)));
                }
            }
            String tip = accepted < uris.size() ? "已忽略不支持的图片格式"
                    : accepted > maxCount ? "最多只能选择" + maxCount + "张图片" : null;
            main.post(() -> {
                if (tip != null) {
                    presenter.tip(activity, tip);
                }
                if (!items.isEmpty()) {
                    listener.onImagePickComplete(items);
                }
            });
        }, TAG);
        worker.setDaemon(true);
        worker.start();
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** 类型认得出时必须在允许的类型里（已去掉 filterMimeTypes）；认不出的交给调用方解码 */
    private static boolean accept(Context context, Uri uri, Set<MimeType> mimeTypes) {
        String mime = null;
        try {
            mime = context.getContentResolver().getType(uri);
        } catch (Exception ignored) {
        }
        MimeType type = MimeType.from(mime, uri.getLastPathSegment());
        return type == null || mimeTypes.contains(type);
    }

    /** file: 直接用路径；content: 有可读的 _data 路径就用，否则复制到 cache 目录；失败返回 null */
    private static String toLocalPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + uri + " failed: " + e);
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() == null ? "IMG" : uri.getLastPathSegment();
        }
        if (MimeType.from(null, name) == null) {
            name += ".jpg";
        }
        File dir = new File(context.getCacheDir(), "imagepicker");
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + name.replaceAll("[\\\\/:*?\"<>|]", "_"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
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
