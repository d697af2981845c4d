// 替代企业微信 SDK（com.tencent.wework.api，宿主应用拿不到）的消息基类：发送方应用的信息
package com.tencent.wework.api.model;

public abstract class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
