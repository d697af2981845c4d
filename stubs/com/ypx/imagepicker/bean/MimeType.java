// 替代 YImagePicker 的 MimeType：图片类型（MIME 名和扩展名），ofImage 给出全部图片类型
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mMimeTypeName;
    private final String[] mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** 按 MIME 名（优先）或文件名的扩展名找类型，都认不出时返回 null */
    public static MimeType from(String mimeTypeName, String fileName) {
        String ext = fileName == null || fileName.lastIndexOf('.') < 0 ? ""
                : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (MimeType type : values()) {
            if (type.mMimeTypeName.equalsIgnoreCase(mimeTypeName)) {
                return type;
            }
        }
        for (MimeType type : values()) {
            for (String e : type.mExtensions) {
                if (e.equals(ext)) {
                    return type;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
