// 替代 Matisse（com.zhihu.matisse）的 internal.entity.IncapableCause：Filter 拒绝一张图片的原因（以 Toast 提示）
package com.zhihu.matisse.internal.entity;

/**
 * Matisse's version also holds a title and a form (toast, dialog or none); here only the message
 * is kept.
 */
public class IncapableCause {
    private final String mMessage;

    public IncapableCause(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
