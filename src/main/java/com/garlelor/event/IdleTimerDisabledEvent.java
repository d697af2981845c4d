package com.garlelor.event;

//-------- 屏幕常亮（不息屏）事件
public class IdleTimerDisabledEvent {
}
