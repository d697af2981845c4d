/*
 * 腾讯云点播播放器（com.tencent.rtmp，SDK 拿不到）的占位替身：播放器属于宿主 SDK，不在此重建，
 * 应用代码只把它当字段类型持有。
 */
package com.tencent.rtmp;

public class TXVodPlayer {
}
