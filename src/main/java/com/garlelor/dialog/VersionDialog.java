/*
 * Presents an app-update prompt for one CheckResponse and either installs an already downloaded
 * package or hands off to DownloadDialog. The constructor first checks whether the downloaded file
 * matches the expected digest and caches the answer in isFileExits. initDialog then builds a
 * centered window whose button labels depend on that answer and on isMust. Confirm installs
 * through a package-installer intent when the file matched, and otherwise opens DownloadDialog and
 * closes itself. Cancel closes the dialog and, when isMust is 1, first calls AppManager's
 * removeAllActivity.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.ugckit.utils.DownloadUtil;
import com.garlelor.AppManager;
import com.garlelor.R;
import com.garlelor.net.response.CheckResponse;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.Md5Util;

import java.io.File;

/**
 * 版本更新Dialog
 */
public class VersionDialog {
    private CheckResponse updateEntity;
    private Dialog dialog;
    private Context context;
    private TextView tvCancel;
    private TextView tvConfirm;
    private View.OnClickListener onClickListener;
    private FastClickUtil fastClickUtil;
    /**
     * Computed once in the constructor and never refreshed, so the confirm button's label and
     * action reflect the file state at construction time.
     */
    private boolean isFileExits;

    public VersionDialog(Context context, CheckResponse updateEntity) {
        this.context = context;
        this.updateEntity = updateEntity;
        isFileExits = isFileExits();
        initDialog();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_version_app);

            dialog.setCanceledOnTouchOutside(false);
            // An isMust of 1 makes the dialog ignore the back key, and outside touches are ignored
            // in every case, so the two buttons are then the only way out.
            dialog.setCancelable(updateEntity.isMust == 1 ? false : true);

            Window window = dialog.getWindow();// 获得dialog的window窗口
            window.setWindowAnimations(R.style.bottom_dialog_anim_style);// 设置窗口弹出动画
            window.setGravity(Gravity.CENTER);// 设置dialog在屏幕中间
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wl);

            tvCancel = dialog.findViewById(R.id.tvCancel);
            tvConfirm = dialog.findViewById(R.id.tvConfirm);

            // The labels are chosen once here: isMust 1 picks the first cancel label, and a
            // matching local file picks the first confirm label instead of the second.
            tvCancel.setText(updateEntity.isMust == 1 ? "退出" : "取消");
            tvConfirm.setText(isFileExits ? "更新" : "下载");

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fastClickUtil == null) {
                        fastClickUtil = new FastClickUtil();
                    }
                    if (fastClickUtil.isClickAllowed()) {
                        switch (v.getId()) {
                            case R.id.tvCancel:
                                // For a mandatory update, declining clears the activity stack
                                // through AppManager before the dialog is dismissed.
                                if (updateEntity.isMust == 1) {
                                    AppManager.getInstance().removeAllActivity();
                                }
                                dismissDialog();
                                break;
                            case R.id.tvConfirm:
                                // Installs without dismissing, so the prompt stays behind the
                                // installer. The path is fetched again from DownloadUtil rather
                                // than stored.
                                if (isFileExits) {
                                    installApk(DownloadUtil.get(context).getFilePath("update", updateEntity.fileUrl));
                                } else {
                                    // DownloadDialog receives the same CheckResponse, and this
                                    // dialog closes right after that one is shown.
                                    DownloadDialog downloadDialog = new DownloadDialog(context, updateEntity);
                                    downloadDialog.showDialog();

                                    dismissDialog();
                                }
                                break;

                        }
                    }
                }
            };

            tvCancel.setOnClickListener(onClickListener);
            tvConfirm.setOnClickListener(onClickListener);
        }
    }

    /**
     * Looks up the path for fileUrl under the update key. An empty path returns false, so the
     * download route is taken. Otherwise the match is an exact string comparison against the
     * upper-cased fileMd5: with fileMd5 "ab12", md5sum must return exactly "AB12".
     */
    private boolean isFileExits() {
        String path = DownloadUtil.get(context).getFilePath("update", updateEntity.fileUrl);
        if (!TextUtils.isEmpty(path)) {
            String pathMd5 = Md5Util.md5sum(path);
            return TextUtils.equals(pathMd5, updateEntity.fileMd5.toUpperCase());
        } else {
            return false;
        }
    }

    private void installApk(String path) {
        File file = new File(path);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0中的Uri变化
            Uri uri = FileProvider.getUriForFile(context, "com.garlelor.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//设置URI临时读取权限
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    /**
     * Reuses the dialog built in the constructor, and a second call while it is visible does
     * nothing.
     */
    public void showDialog() {
        if (this.dialog != null) {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        } else {
            initDialog();
            this.dialog.show();
        }
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }
}
