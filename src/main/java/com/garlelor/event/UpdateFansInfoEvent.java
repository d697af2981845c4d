package com.garlelor.event;

/**
 * 更新关注粉丝数据
 * */
public class UpdateFansInfoEvent {
}
