/*
 * Ties one TXVodPlayer to its view, play URL, list position and a started flag.
 */
package com.garlelor.net.response;

import android.view.View;

import com.tencent.rtmp.TXVodPlayer;

public class SmallVideoPlayerInfo {

    public TXVodPlayer vodPlayer;
    public boolean isBegin;
    public String playURL;
    public View playerView;
    public int pos;

}
