package com.garlelor.event;

/**
 * 显示 tabbar
 * */
public class ShowTabBarEvent {
}
