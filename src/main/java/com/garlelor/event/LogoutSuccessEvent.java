package com.garlelor.event;

/**
 * 退出登录
 */
public class LogoutSuccessEvent {
}
