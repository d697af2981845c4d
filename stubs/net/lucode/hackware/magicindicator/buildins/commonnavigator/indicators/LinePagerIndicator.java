// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：选中标题下方的一条线，翻页时跟着滑动、变色。
// 默认与标题同宽；MODE_EXACTLY 时宽 lineWidth，居中于标题文字
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lacks the library's x offset, round radius and start/end interpolators, so the line always moves
 * linearly and has square corners.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private static final int MODE_MATCH_EDGE = 0;
    /**
     * The library also has MODE_WRAP_CONTENT (1); here any mode other than MODE_EXACTLY draws edge
     * to edge.
     */
    public static final int MODE_EXACTLY = 2;

    private static final ArgbEvaluator ARGB = new ArgbEvaluator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> mPositions = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    private int mMode = MODE_MATCH_EDGE;
    private float mYOffset;
    private float mLineHeight;
    private float mLineWidth;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public float getYOffset() {
        return mYOffset;
    }

    /** 线底边离控件底边的距离 */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    /** 第 i 页用 colors[i % colors.length] */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mPositions.size();
        if (count == 0 || mColors.isEmpty()) {
            return;
        }
        PositionData current = mPositions.get(Math.min(mPosition, count - 1));
        PositionData next = mPositions.get(Math.min(mPosition + 1, count - 1));
        float left;
        float right;
        if (mMode == MODE_EXACTLY) {
            float center = lerp(current.contentCenter(), next.contentCenter());
            left = center - mLineWidth / 2;
            right = center + mLineWidth / 2;
        } else {
            left = lerp(current.mLeft, next.mLeft);
            right = lerp(current.mRight, next.mRight);
        }
        int size = mColors.size();
        mPaint.setColor((Integer) ARGB.evaluate(mPositionOffset,
                mColors.get(mPosition % size), mColors.get((mPosition + 1) % size)));
        float bottom = getHeight() - mYOffset;
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    private float lerp(float from, float to) {
        return from + (to - from) * mPositionOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The library's onPageSelected does nothing; this stub snaps the line straight to the
        // page.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
        invalidate();
    }
}
