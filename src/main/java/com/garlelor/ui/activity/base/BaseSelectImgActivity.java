/*
 * Adds image picking to BaseActivity: paths from the picker (request 10010) or the camera (request
 * 10011) are compressed one at a time with Luban. Each result is posted to a main-looper handler,
 * which keeps the output path or drops the failed source and then starts the next image. After the
 * last image, the successful paths are appended to needShowFileList and onPressPictureSuccess or
 * onPressPictureFail is called. onDestroy clears the handler so that late compression results are
 * ignored.
 */
package com.garlelor.ui.activity.base;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.utils.AsyncPermissionUtil;
import com.garlelor.utils.CaptureUtil;
import com.garlelor.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class BaseSelectImgActivity extends BaseActivity {
    /**
     * Tags compression-result messages so the handler ignores any other message.
     */
    private final int MSG_CODE_COMPRESS_IMG_FINISH = 10004;
    /**
     * In the code shown here it is used only as the initial capacity of needShowFileList.
     */
    protected int PICTURE_MAX_COUNT = 3;
    private MediaStoreCompat mMediaStoreCompat;
    /**
     * Source paths of the current batch; failed entries are removed, so later indices shift down.
     */
    private List<String> lastChosePicList;
    private List<String> pressPicFileList;
    /**
     * Accumulates across batches because each batch is appended; nothing here clears it.
     */
    protected List<String> needShowFileList;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results once the activity is gone or when the message is not a compression
            // result.
            if (context == null || context.isDestroyed() || msg.what != MSG_CODE_COMPRESS_IMG_FINISH) {
                return;
            }
            // arg1 is the position in lastChosePicList; arg2 is the 1-based number shown to the
            // user.
            int indexNext = msg.arg1 + 1;
            if (msg.obj == null) {//压缩失败
                if (lastChosePicList.size() > msg.arg1) {
                    lastChosePicList.remove(msg.arg1);
                }
                ToastUtils.shortTip("第" + msg.arg2 + "张图片压缩失败");
                // With 3 images and index 1 failing, the list shrinks to 2 and indexNext stays 1,
                // which is now the old third image, shown as number 3.
                indexNext = msg.arg1;//失败的图片已移除，下一张位于当前位置
            } else {
                File file = (File) msg.obj;
                pressPicFileList.add(file.getAbsolutePath());
            }
            // With 3 images, success at index 2 gives indexNext 3, which is at least 3, so the
            // batch ends.
            if (indexNext >= lastChosePicList.size()) {//结束
                hideLoading();
                if (pressPicFileList.size() > 0) {//有压缩成功的图片
                    if (needShowFileList == null) {
                        needShowFileList = new ArrayList<>(PICTURE_MAX_COUNT);
                    }
                    // Failed images never reach this list, so the subclass only sees compressed
                    // files.
                    needShowFileList.addAll(pressPicFileList);//只接收压缩成功的图片，适配器展示
                    onPressPictureSuccess();
                } else {//图片压缩失败
                    onPressPictureFail();
                }
            } else {//下一张
                compressPicture(indexNext, msg.arg2 + 1, lastChosePicList.get(indexNext));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 10011 matches the request code passed to dispatchCaptureIntent in startCapture.
            if (requestCode == 10010) {//选择图片
                List<String> result = Matisse.obtainPathResult(data);
                startCompressPicture(result);
            } else if (requestCode == 10011) {//拍摄图片
                // If no capture was started in this instance, the result is ignored.
                if (mMediaStoreCompat != null) {
                    String captureImgPath = mMediaStoreCompat.getCurrentPhotoPath();
                    ArrayList<String> captureImgPathList = new ArrayList<>();
                    captureImgPathList.add(captureImgPath);
                    startCompressPicture(captureImgPathList);
                }
            }
        }
    }

    protected abstract void onPressPictureSuccess();

    protected abstract void onPressPictureFail();

    protected void startCompressPicture(List<String> picList) {
        if (picList != null && picList.size() > 0) {
            if (pressPicFileList != null) {
                pressPicFileList.clear();
            }
            // A fresh list per batch means success and failure are judged only on this batch.
            pressPicFileList = new ArrayList<>(picList.size());//新建压缩图片接收地址
            // The caller's list is kept as-is, and the handler removes failed entries from it in
            // place.
            lastChosePicList = picList;
            // A null or empty list starts nothing and triggers neither callback.
            compressPicture(0, 1, picList.get(0));//从第一张开始压缩
        }
    }

    /**
     * 先压缩图片
     *
     * @param index         当前图片在集合中的位置
     * @param compressIndex 提示中显示的第几张
     * @param picPath       图片路径
     */
    protected void compressPicture(int index, int compressIndex, String picPath) {
        showLoading("第" + compressIndex + "张压缩中...", false);
        // 100 is Luban's ignoreBy size threshold, and output goes to the external cache directory.
        Luban.with(context)
                .load(picPath)//开始压缩
                .ignoreBy(100)
                .setTargetDir(context.getExternalCacheDir().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // When this returns false Luban does not compress the file; GIFs, empty
                        // paths and missing source files are excluded.
                        return !TextUtils.isEmpty(path) && new File(picPath).exists()//自定义压缩条件，满足条件时压缩，不满足不压压缩
                                && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // handler is null after onDestroy, so results arriving later are
                        // discarded.
                        if (handler == null) {//页面已销毁
                            return;
                        }
                        // The result moves to the main thread with its index and display number so
                        // the handler can continue the sequence.
                        Message message = Message.obtain();
                        message.setTarget(handler);
                        message.obj = file;
                        message.arg1 = index;
                        message.arg2 = compressIndex;
                        message.what = MSG_CODE_COMPRESS_IMG_FINISH;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (handler == null) {//页面已销毁
                            return;
                        }
                        Message message = Message.obtain();
                        message.setTarget(handler);
                        // A null obj is how the handler recognises a failed compression.
                        message.obj = null;
                        message.arg1 = index;
                        message.arg2 = compressIndex;
                        message.what = MSG_CODE_COMPRESS_IMG_FINISH;
                        handler.sendMessage(message);
                    }
                }).launch();
    }

    protected void startCapture() {//开始拍摄
        // Camera and storage permissions must be granted before capture; if they are refused, only
        // a toast is shown.
        AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // MediaStoreCompat is built once, reusing the shared SelectionSpec capture
                // strategy or filling it in when absent.
                if (mMediaStoreCompat == null) {
                    SelectionSpec selectionSpec = SelectionSpec.getInstance();
                    mMediaStoreCompat = new MediaStoreCompat(context);
                    if (selectionSpec.captureStrategy == null) {
                        selectionSpec.captureStrategy = CaptureUtil.getCaptureStrategy(context);
                    }
                    mMediaStoreCompat.setCaptureStrategy(selectionSpec.captureStrategy);
                }
                if (mMediaStoreCompat != null) {
                    // The photo path is kept in mMediaStoreCompat and read back in
                    // onActivityResult.
                    mMediaStoreCompat.dispatchCaptureIntent(context, 10011);
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.shortTip("摄像头或存储权限不足，暂无法拍照～");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed and handler is nulled before super.onDestroy, so
        // compression callbacks that arrive later return early.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }
}
