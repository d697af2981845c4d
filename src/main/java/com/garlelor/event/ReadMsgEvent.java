package com.garlelor.event;

/**
 * 已阅读消息
 * */
public class ReadMsgEvent {
}
