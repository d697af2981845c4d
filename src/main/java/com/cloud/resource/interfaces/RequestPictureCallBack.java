package com.cloud.resource.interfaces;

/**
 * 选择图片方式回调
 */
public interface RequestPictureCallBack {
    //从相册选择
    void requestPicture();

    //拍照
    void requestCapture();
}
