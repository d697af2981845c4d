package com.garlelor.event;

/**
 * 更新个人信息
 * */
public class UpdatePersonalInfoEvent {
}
