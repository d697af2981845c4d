// 替代企业微信 SDK 的链接消息：缩略图、网页地址、标题、描述
package com.tencent.wework.api.model;

public class WWMediaLink extends WWBaseMessage {
    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;
}
