/*
 * A ViewPager whose swipe paging can be turned off with setNoScroll(true), leaving page changes to
 * code.
 */
package com.garlelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止左右滑动的 ViewPager
 */
public class ScrollViewPager extends ViewPager {
    //true 时不能滑动，只能代码切换页面
    private boolean noScroll = false;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While blocked, touches are neither consumed nor intercepted, so child views still
        // receive them.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
