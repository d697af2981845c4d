/*
 * Shows a non-cancellable progress dialog while DownloadUtil fetches updateEntity.fileUrl, then
 * checks the file's MD5 against updateEntity.fileMd5 before handing it to the system installer
 * through the FileProvider. A showDialog call while hidden starts a new download; while showing it
 * returns at once. On a mismatch the file is deleted; on any failure the dialog closes and a toast
 * is shown.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.ugckit.utils.DownloadUtil;
import com.garlelor.R;
import com.garlelor.net.response.CheckResponse;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.Md5Util;
import com.garlelor.utils.TipToast;

import java.io.File;

/**
 * 下载新版本：显示下载进度，下载完成后校验 MD5，再交给系统安装
 */
public class DownloadDialog {
    private static final String TAG = "DownloadDialog";
    private final Context context;
    private final CheckResponse updateEntity;
    private Dialog dialog;
    private ProgressBar mPbDownload;
    private TextView mTvDownloadProgress;

    public DownloadDialog(Context context, CheckResponse updateEntity) {
        this.context = context;
        this.updateEntity = updateEntity;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_download);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor outside taps close it, so it goes away only through the success
        // or failure callbacks.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_anim_style);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        mPbDownload = dialog.findViewById(R.id.pbDownload);
        mTvDownloadProgress = dialog.findViewById(R.id.tvDownloadProgress);
    }

    public void showDialog() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        // The callbacks update views directly, so they must arrive on the main thread.
        DownloadUtil.get(context).download(updateEntity.fileUrl, "update", new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                mPbDownload.setProgress(progress);
                // Example: progress 42 sets the bar to 42 and the label to "42%".
                mTvDownloadProgress.setText(progress + "%");
            }

            @Override
            public void onDownloadSuccess(String path) {
                dialog.dismiss();
                //校验安装包
                if (TextUtils.equals(Md5Util.md5sum(path), updateEntity.fileMd5.toUpperCase())) {
                    installApk(new File(path));
                } else {
                    new File(path).delete();
                    TipToast.showTip("安装包校验失败，请重新下载");
                }
            }

            @Override
            public void onDownloadFailed(String msg) {
                dialog.dismiss();
                LogUtil.e(TAG, "下载新版本失败：" + msg);
                TipToast.showTip("下载失败，请稍后重试");
            }
        });
    }

    private void installApk(File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when context is not an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.garlelor.fileprovider", file);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//设置URI临时读取权限
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
