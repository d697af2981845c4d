/*
 * A Matisse selection filter that rejects GIFs below a minimum width or height or above a byte
 * limit, returning an IncapableCause that carries the message.
 */
package com.garlelor.view.matisse;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.EnumSet;
import java.util.Set;

/**
 * 选图过滤：GIF 的最小宽高与最大体积
 */
public class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering checks the item's type against constraintTypes, so non-GIF items are
        // accepted here with null.
        if (!needFiltering(context, item)) {
            return null;
        }
        if (item.width < mMinWidth || item.height < mMinHeight || item.size > mMaxSize) {
            return new IncapableCause(String.format("GIF 图片需至少 %d×%d 像素，且不超过 %dM",
                    mMinWidth, mMinHeight, mMaxSize / K / K));
        }
        return null;
    }
}
