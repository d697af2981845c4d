// 替代个推一键登录 SDK（com.g.gysdk，个验）的 GYManager：不连运营商，本机号码只在测试或运行时用 setStandInPhone 设定后才"已知"，没有授权页
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.g.gysdk.cta.ELoginThemeConfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GYManager {
    private static final long TOKEN_VALID_MS = 10 * 60 * 1000L;
    private static final GYManager INSTANCE = new GYManager();
    private static volatile String sStandInPhone;

    private final Map<String, AuthRegisterViewConfig> registerViewConfigs = new HashMap<>();
    /** 预登录成功时的号码，无效时为 null */
    private volatile String preLoginPhone;

    private GYManager() {
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设定本机的运营商号码（null 表示无 SIM 卡或未开移动数据），默认 null；之前的预登录结果随之失效
     */
    public static void setStandInPhone(String phone) {
        sStandInPhone = phone;
        INSTANCE.preLoginPhone = null;
    }

    public void init(Context context) {
        // 替身不连运营商，无需初始化
    }

    public boolean isPreLoginResultValid() {
        String phone = preLoginPhone;
        return phone != null && phone.equals(sStandInPhone);
    }

    /**
     * Ignores timeoutMs and contacts no carrier, so success depends only on the phone last set by
     * setStandInPhone.
     */
    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String phone = sStandInPhone;
            preLoginPhone = phone;
            if (phone != null) {
                callBack.onSuccess(new GYResponse(30000, "预登录成功", gyuid(phone)));
            } else {
                callBack.onFailed(new GYResponse(30001, "预登录失败：未检测到 SIM 卡或未开启移动数据", null));
            }
        });
    }

    public void addRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViewConfigs.put(id, config);
    }

    public void finishAuthActivity() {
        // 替身没有授权页，无需关闭
    }

    /**
     * 预登录有效时直接按"用户同意授权"处理：成功回调 token 与 gyuid；否则失败回调
     */
    public void eAccountLogin(ELoginThemeConfig config, GyCallBack callBack) {
        // Ignores config, and the token is "onekey:" plus the number with a ten-minute expiry
        // rather than one issued by a carrier.
        new Handler(Looper.getMainLooper()).post(() -> {
            String phone = sStandInPhone;
            if (isPreLoginResultValid()) {
                preLoginPhone = null;
                String msg = "{\"data\":{\"token\":\"onekey:" + phone + "\",\"expiredTime\":"
                        + (System.currentTimeMillis() + TOKEN_VALID_MS) + "}}";
                callBack.onSuccess(new GYResponse(30000, msg, gyuid(phone)));
            } else {
                callBack.onFailed(new GYResponse(30002, "一键登录失败：预登录无效", null));
            }
        });
    }

    private static String gyuid(String phone) {
        return UUID.nameUUIDFromBytes(("gyuid:" + phone).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
