/*
 * Clips the drawn image to a circle when the view is square and to a rounded rectangle with 10dp
 * corners otherwise. onSizeChanged rebuilds the clip path and onDraw uses it, so until a size
 * arrives the path is empty and drawing is not clipped.
 */
package com.cloud.resource.view.roundImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形/圆角图片
 * 宽高相等时裁成圆形，否则裁成圆角矩形
 */
public class RoundImageView extends AppCompatImageView {
    //圆角大小，默认10dp
    private final float mBorderRadius;
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        if (w == h) {
            // Example: a 96x96 view gets a circle centred at (48, 48) with radius 48.
            mClipPath.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(0, 0, w, h, mBorderRadius, mBorderRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after this
        // view's content.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
