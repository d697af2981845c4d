// 替代企业微信 SDK 的图片消息：文件名和图片数据
package com.tencent.wework.api.model;

public class WWMediaImage extends WWBaseMessage {
    public String fileName;
    public byte[] fileData;
}
