// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：文字标题，选中时用选中色，否则用普通色
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        // The library pads both sides by 10dp here; this stub sets no padding.
        super(context, null);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /** 文字在内边距以内居中，这里算出它的左边（父布局坐标） */
    @Override
    public int getContentLeft() {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        int textWidth = (int) Math.min(getPaint().measureText(getText().toString()), space);
        return getLeft() + getPaddingLeft() + (space - textWidth) / 2;
    }

    @Override
    public int getContentRight() {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        int textWidth = (int) Math.min(getPaint().measureText(getText().toString()), space);
        return getContentLeft() + textWidth;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return getTop() + (int) (getHeight() - (metrics.bottom - metrics.top)) / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return getContentTop() + (int) (metrics.bottom - metrics.top);
    }
}
