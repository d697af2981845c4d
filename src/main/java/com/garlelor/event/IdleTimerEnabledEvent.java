package com.garlelor.event;

//-------- 屏幕息屏（恢复原状）事件
public class IdleTimerEnabledEvent {
}
