// 替代个推一键登录 SDK（com.g.gysdk，个验）的 GyCallBack：预登录 / 登录结果回调，在主线程
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
