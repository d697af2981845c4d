/*
 * A pager-indicator title that adds scaling to the parent's color fade. It scales between
 * mMinScale and full size as paging progresses, and can turn bold when selected. onEnter grows the
 * title toward 1 as enterPercent rises. onLeave shrinks it toward mMinScale as leavePercent rises.
 */
package com.garlelor.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 导航栏标题：颜色渐变之外，随翻页进度在 minScale 与 1 之间缩放，可设置选中时加粗
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;
    private boolean mSelectBold;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Bold is applied only when enabled, but onDeselected always resets to the default
        // typeface, which also drops any typeface set from outside.
        if (mSelectBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear: with min 0.75 and enterPercent 0.4, scale = 0.75 + 0.25 × 0.4 = 0.85.
        setScale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    /**
     * 选中时是否加粗
     */
    public void setSelectBold(boolean selectBold) {
        mSelectBold = selectBold;
    }
}
