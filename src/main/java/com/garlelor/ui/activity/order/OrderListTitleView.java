/*
 * Tab title for the MagicIndicator navigator: a centered single-line text view that takes the
 * selected color, 14sp and bold when its tab is selected, and returns to the normal color, 12sp
 * and regular when deselected. onLeave and onEnter are empty, so the style changes in one step on
 * selection instead of blending during a swipe. The getContent methods report the extent of the
 * text itself rather than the padded view, so an indicator that measures content can size itself
 * to the text.
 */
package com.garlelor.ui.activity.order;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class OrderListTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    /**
     * Both colors stay 0 until their setters run; the activity's getTitleView sets them right
     * after construction.
     */
    protected int mNormalColor;
    protected int mSelectedColor;

    public OrderListTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // The 10dp side padding widens each tab, and getContentLeft and getContentRight leave it
        // out by measuring only the text.
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String text = "";
        // For multi-line text, the longest line by character count is measured, which is not
        // always the widest in pixels.
        if (getText().toString().contains("\n")) {
            for (String s : getText().toString().split("\\n")) {
                if (s.length() > text.length()) {
                    text = s;
                }
            }
        } else {
            text = getText().toString();
        }
        getPaint().getTextBounds(text, 0, text.length(), bound);
        int contentWidth = bound.width();
        // Centers the text width on the view's horizontal middle in parent coordinates. Example:
        // left 100, width 80 and text width 40 give 100 + 40 − 20 = 120.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Height comes from the font metrics (bottom − top), not the actual glyphs, and is
        // centered within the view's own height without adding getTop(). Example: height 40 and a
        // metrics span of 20 give 10.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String text = "";
        if (getText().toString().contains("\n")) {
            for (String s : getText().toString().split("\\n")) {
                if (s.length() > text.length()) {
                    text = s;
                }
            }
        } else {
            text = getText().toString();
        }
        getPaint().getTextBounds(text, 0, text.length(), bound);
        int contentWidth = bound.width();
        // Mirrors getContentLeft, adding half the text width to the middle instead of subtracting
        // it. In the same example it gives 100 + 40 + 20 = 160.
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Mirrors getContentTop: half the metrics height below the view's vertical middle, so 30
        // for height 40 and a span of 20.
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }
}
