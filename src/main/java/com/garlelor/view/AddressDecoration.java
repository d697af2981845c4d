/*
 * Draws letter headers into a city list shown in a RecyclerView. The constructor gets a map from
 * each header letter to the adapter position of the first item in its group. getItemOffsets
 * reserves a 28dp gap above just those items. onDraw paints a grey band with the letter into that
 * gap. The map is read on every measure and draw, so its positions must match the adapter's
 * current ones.
 */
package com.garlelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;

import java.util.Map;

/**
 * 城市列表分组标题：每个首字母的第一项上方画出该字母
 */
public class AddressDecoration extends RecyclerView.ItemDecoration {
    //首字母 → 该组第一项的位置
    private final Map<String, Integer> mIndexMap;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mPaddingLeft;

    public AddressDecoration(Context context, Map<String, Integer> indexMap) {
        mIndexMap = indexMap;
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (28 * density);
        mPaddingLeft = (int) (15 * density);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.color_f5f5f5));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_999999));
        mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Linear scan for an entry whose value equals the position. It gives null when no group starts
     * there, which includes NO_POSITION (-1). If two letters share a position, the one the map
     * iterates first wins.
     */
    private String getTitle(int position) {
        for (Map.Entry<String, Integer> entry : mIndexMap.entrySet()) {
            if (entry.getValue() == position) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, getTitle(parent.getChildAdapterPosition(view)) != null ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = getTitle(parent.getChildAdapterPosition(child));
            if (title != null) {
                // The band covers the mTitleHeight pixels just above the child's top, which is the
                // gap made by getItemOffsets.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBgPaint);
                // The baseline sits half the spare height above the band's bottom: at density 2
                // the band is 56px and 13sp text is 26px, so the baseline is (56 - 26) / 2 = 15px
                // above the item's top.
                c.drawText(title, parent.getPaddingLeft() + mPaddingLeft, bottom - (mTitleHeight - mTextPaint.getTextSize()) / 2, mTextPaint);
            }
        }
    }
}
