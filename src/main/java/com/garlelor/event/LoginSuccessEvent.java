package com.garlelor.event;

/**
 * 登录成功
 * */
public class LoginSuccessEvent {
}
