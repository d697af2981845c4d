// 替代 Matisse（com.zhihu.matisse）的 filter.Filter：选图结果的过滤条件，由 Matisse.obtainPathResult 逐张调用
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    /**
     * 该过滤条件管哪些类型
     */
    protected abstract Set<MimeType> constraintTypes();

    /**
     * 不符合条件时返回原因，符合时返回 null
     */
    public abstract IncapableCause filter(Context context, Item item);

    /**
     * Compares MIME strings exactly; Matisse checks each type against the item's Uri.
     */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
