package com.garlelor.view.marquee;

/**
 * 跑马灯条目：MarqueeView 显示 marqueeMessage() 的文字
 */
public interface IMarqueeItem {
    CharSequence marqueeMessage();
}
