// 替代 Matisse（com.zhihu.matisse）的 MimeType：可选的图片类型
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mMimeTypeName;
    private final List<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = Arrays.asList(extensions);
    }

    /**
     * Matisse's MimeType also lists video types; with only images here, allOf gives the same five
     * types as Matisse's ofImage.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }

    /**
     * 按文件名后缀猜类型，猜不到返回 null
     */
    static MimeType fromPath(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        for (MimeType type : values()) {
            if (type.mExtensions.contains(ext)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
