// 替代 YImagePicker 的 ImageItem：选中的一张图片（系统返回的 Uri 和可读的本地文件路径）
package com.ypx.imagepicker.bean;

import android.net.Uri;

public class ImageItem {
    private final Uri uri;
    private final String path;

    public ImageItem(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    /** 本地文件路径；读不出内容时为 null（调用方再用 uri 自己取） */
    public String getPath() {
        return path;
    }
}
