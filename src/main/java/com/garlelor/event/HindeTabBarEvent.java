package com.garlelor.event;

/**
 * 隐藏 tabbar
 * */
public class HindeTabBarEvent {
}
