// 替代 Matisse（com.zhihu.matisse）的 internal.utils.MediaStoreCompat：在应用的图片目录建文件，经 FileProvider 交给系统相机拍照
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {
    private static final String TAG = "MediaStoreCompat";
    private final WeakReference<Activity> mActivity;
    private CaptureStrategy mCaptureStrategy;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    /**
     * 打开系统相机，照片写入新建的文件，结果回到 activity 的 onActivityResult(requestCode)
     */
    public void dispatchCaptureIntent(Context context, int requestCode) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        if (mCaptureStrategy == null || TextUtils.isEmpty(mCaptureStrategy.authority)) {
            throw new IllegalStateException("CaptureStrategy with a FileProvider authority is required");
        }
        File photoFile;
        try {
            photoFile = createImageFile(context);
        } catch (IOException e) {
            Log.e(TAG, "create photo file failed", e);
            Toast.makeText(context, "无法创建照片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        Uri photoUri = FileProvider.getUriForFile(context, mCaptureStrategy.authority, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no camera app exists, the stub deletes the new file and shows a toast; Matisse
        // checks resolveActivity first and then does nothing.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            photoFile.delete();
            mCurrentPhotoPath = null;
            Toast.makeText(context, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    private File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = String.format("JPEG_%s.jpg", timeStamp);
        // Always uses the app's own pictures folder, or the cache when that is unavailable;
        // Matisse uses the public pictures folder when the strategy is public.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!TextUtils.isEmpty(mCaptureStrategy.directory)) {
            dir = new File(dir, mCaptureStrategy.directory);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
        File file = new File(dir, fileName);
        if (file.exists() || !file.createNewFile()) {
            file = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
        }
        return file;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}
