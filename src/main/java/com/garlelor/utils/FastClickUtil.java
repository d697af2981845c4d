/*
 * Lets a tap through only when 500 ms or more have passed since the last accepted one.
 */
package com.garlelor.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class FastClickUtil {
    //两次点击间隔
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * -500 lets the first tap pass; rejected taps leave it unchanged, so taps at 1000, 1300 and
     * 1500 give true, false, true.
     */
    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * @return true 可以处理本次点击；false 距上次处理不足500毫秒
     */
    public boolean isClickAllowed() {
        long curClickTime = SystemClock.elapsedRealtime();
        if (curClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
