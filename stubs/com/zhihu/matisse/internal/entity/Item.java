// 替代 Matisse（com.zhihu.matisse）的 internal.entity.Item：交给 Filter 检查的一张已选图片
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/**
 * Matisse's Item has a media id and a duration, not path, width or height.
 */
public class Item {
    public final Uri uri;
    /** 本地文件路径 */
    public final String path;
    /** 如 "image/gif"，未知时为 null */
    public final String mimeType;
    /** 字节数 */
    public final long size;
    /** 像素宽高，无法解码时为 0 */
    public final int width;
    public final int height;

    public Item(Uri uri, String path, String mimeType, long size, int width, int height) {
        this.uri = uri;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.width = width;
        this.height = height;
    }
}
