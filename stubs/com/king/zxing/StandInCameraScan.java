// 相机设备的替身（本机没有相机，构建里也不带 CameraX）：实现 ZXingLite 的 CameraScan。
// startCamera 后把“镜头前的画面”（测试或运行设置用 setStandInScene 放上的图片）交给 zxing 解码，
// 识别出内容就回调 OnScanResultCallback（回调返回 true 时停止分析，与 DefaultCameraScan 相同）。
package com.king.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.camera.core.Camera;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;
import com.king.zxing.config.CameraConfig;
import com.king.zxing.util.CodeUtils;

public class StandInCameraScan extends CameraScan {
    private static volatile Bitmap sScene;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultCallback mCallback;
    private boolean mAnalyzing;

    /** 镜头前的画面；null 表示什么也没对准 */
    public static void setStandInScene(Bitmap scene) {
        sScene = scene;
    }

    @Override
    public void startCamera() {
        mAnalyzing = true;
        // Posts just one decode of the current scene, whereas DefaultCameraScan analyzes every
        // camera frame until the callback returns true; here a failed decode or a scene set later
        // gets no retry until startCamera is called again.
        mMainHandler.post(this::analyze);
    }

    private void analyze() {
        Bitmap scene = sScene;
        if (!mAnalyzing || scene == null || mCallback == null) {
            return;
        }
        Result result = CodeUtils.parseCodeResult(scene);
        if (result == null) {
            mCallback.onScanResultFailure();
        } else if (mCallback.onScanResultCallback(result)) {
            mAnalyzing = false;
        }
    }

    @Override
    public void stopCamera() {
        mAnalyzing = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        stopCamera();
        mCallback = null;
    }

    @Override
    public Camera getCamera() {
        // Always null, where DefaultCameraScan returns the bound CameraX camera.
        return null;
    }

    @Override
    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        mCallback = callback;
        return this;
    }

    // 以下是相机参数、补光、变焦：替身没有这些硬件，只保留调用
    @Override
    public CameraScan setCameraConfig(CameraConfig cameraConfig) {
        return this;
    }

    @Override
    public CameraScan setAnalyzeImage(boolean analyze) {
        mAnalyzing = analyze;
        return this;
    }

    @Override
    public CameraScan setAnalyzer(Analyzer analyzer) {
        return this;
    }

    @Override
    public CameraScan setVibrate(boolean vibrate) {
        return this;
    }

    @Override
    public CameraScan setPlayBeep(boolean playBeep) {
        return this;
    }

    @Override
    public CameraScan bindFlashlightView(View flashlightView) {
        return this;
    }

    @Override
    public CameraScan setDarkLightLux(float lightLux) {
        return this;
    }

    @Override
    public CameraScan setBrightLightLux(float lightLux) {
        return this;
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public void zoomOut() {
    }

    @Override
    public void zoomTo(float ratio) {
    }

    @Override
    public void lineZoomIn() {
    }

    @Override
    public void lineZoomOut() {
    }

    @Override
    public void lineZoomTo(float linearZoom) {
    }

    @Override
    public void enableTorch(boolean torch) {
    }

    @Override
    public boolean isTorchEnabled() {
        return false;
    }

    @Override
    public boolean hasFlashUnit() {
        return false;
    }
}
