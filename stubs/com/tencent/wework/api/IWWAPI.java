// 替代企业微信 SDK 的 IWWAPI：注册应用、发消息到企业微信
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWBaseMessage;

public interface IWWAPI {
    /** 把应用的 schema 注册到企业微信；成功返回 true */
    boolean registerApp(String schema);

    /** 发消息到企业微信；企业微信没有收下时返回 false */
    boolean sendMessage(WWBaseMessage message);
}
