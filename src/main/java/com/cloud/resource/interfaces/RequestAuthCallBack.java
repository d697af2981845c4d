package com.cloud.resource.interfaces;

/**
 * 权限说明弹框确认后回调申请权限
 */
public interface RequestAuthCallBack {
    /**
     * @param flag 1 相机，2 相册
     */
    void requestAuth(int flag);
}
