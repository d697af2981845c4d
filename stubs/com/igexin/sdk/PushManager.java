// 替代个推推送 SDK（com.igexin.sdk）的 PushManager：不连推送服务，initialize 生成并保存一个稳定的 clientid
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_push_standin";
    private static final String KEY_CID = "client_id";
    private static final PushManager INSTANCE = new PushManager();
    /** initialize 过的应用 */
    private volatile Context initializedApp;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_CID, null) == null) {
            sp.edit().putString(KEY_CID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        // The id is ready once this returns. The Getui SDK gets its id by registering with its
        // server, so its getClientid may return null until then.
        initializedApp = app;
    }

    /**
     * initialize 之前返回 null
     */
    public String getClientid(Context context) {
        Context app = context.getApplicationContext();
        if (app != initializedApp) {
            return null;
        }
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CID, null);
    }
}
