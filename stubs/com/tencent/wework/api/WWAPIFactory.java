// 替代企业微信 SDK 的 WWAPIFactory：企业微信是拿不到的宿主应用，这里的 IWWAPI 表现为未安装企业微信（注册、发送都返回 false，不做任何事）
package com.tencent.wework.api;

import android.content.Context;
import android.util.Log;

import com.tencent.wework.api.model.WWBaseMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        // Both methods always return false here, unlike the real SDK client.
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean sendMessage(WWBaseMessage message) {
                Log.w("WWAPI", "企业微信未安装，未发送 " + (message == null ? null : message.getClass().getSimpleName()));
                return false;
            }
        };
    }
}
