/*
 * Lays out tag labels in rows that wrap. setLables replaces all children with one TextView per
 * tag. The last entry is treated as the add button: it alone gets the red color and a click
 * handler, which calls the listener set by setListener. onMeasure and onLayout run the same
 * wrapping walk with a 10dp gap between labels and between lines, so their wrap rules must stay
 * identical.
 */
package com.garlelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.ui.activity.customer.TagEntity;

import java.util.List;

/**
 * 自动换行的标签布局：最后一个标签为“新建标签”，点击回调 listener
 */
public class LineBreakLayout extends ViewGroup {
    private final int mSpace;
    private OnAddListener mListener;

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp in pixels, used as both gaps and as a label's side padding, with half of it at top
        // and bottom.
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setLables(List<TagEntity> lables) {
        removeAllViews();
        for (int i = 0; i < lables.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(lables.get(i).tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(mSpace, mSpace / 2, mSpace, mSpace / 2);
            // The last tag is the add entry whatever its text; an empty list just leaves the
            // layout with no children.
            boolean isAdd = i == lables.size() - 1;
            tv.setTextColor(getResources().getColor(isAdd ? R.color.color_fc414e : R.color.color_333333));
            if (isAdd) {
                tv.setOnClickListener(v -> {
                    if (mListener != null) mListener.onAdd();
                });
            }
            addView(tv);
        }
    }

    public void setListener(OnAddListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wrap when the child would pass the right edge, but never before the first child of a
            // line, so a label wider than the row gets a line of its own rather than an empty line
            // above it.
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {//换行
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            // x keeps a trailing gap after each child, which only matters for the next wrap test.
            x += child.getMeasuredWidth() + mSpace;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Width is always the spec size; height is the last line's bottom plus padding, clamped by
        // resolveSize. For example, two lines of 30px labels with a 20px gap and no padding give
        // 30 + 20 + 30 = 80.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, with the same wrap test as onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnAddListener {
        void onAdd();
    }
}
