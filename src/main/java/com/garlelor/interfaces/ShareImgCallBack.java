/*
 * Callback handed a ShareInfoBean when a share image is requested.
 */
package com.garlelor.interfaces;

import com.garlelor.net.response.ShareInfoBean;

public interface ShareImgCallBack {
    void requestShareImg(ShareInfoBean shareInfoBean);
}
