/*
 * Builds Matisse's capture settings. The authority string must match the FileProvider authority
 * the app declares, since captured photo Uris are built from it.
 */
package com.garlelor.utils;

import android.content.Context;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

/**
 * 拍照保存位置（FileProvider）
 */
public class CaptureUtil {

    public static CaptureStrategy getCaptureStrategy(Context context) {
        return new CaptureStrategy(true, "com.garlelor.fileprovider");
    }
}
