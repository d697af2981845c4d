// 替代中国移动一键登录 SDK（com.cmic.sso.sdk）的 CustomInterface：授权页上自定义控件的点击回调
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
