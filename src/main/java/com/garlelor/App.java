/*
 * Sets up process-wide state at start-up: it stores the instance and application context
 * statically, initialises SpUtils, configures Kalle with 15 s connect and 20 s read timeouts plus
 * a LogoutInterceptor bound to mNetListener, and resets the network header. The static SDK
 * initialisers are not called here and read the stored context. On an expired login, mNetListener
 * collapses repeated reports with an atomic flag, then on the main thread clears stored keys and
 * the header, finishes the activities AppManager tracks and opens the login screen.
 */
package com.garlelor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garlelor.net.INetListener;
import com.garlelor.net.LogoutInterceptor;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.igexin.sdk.PushManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpKeyList;
import com.zxh.net.util.SpUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class App extends Application {
    private static final String TAG = "App";
    //友盟 AppKey、渠道
    private static final String UM_APP_KEY = "garlelor_um_app_key";
    private static final String UM_CHANNEL = "official";
    //Bugly AppId
    private static final String BUGLY_APP_ID = "garlelor_bugly_app_id";
    //登录页（按类名启动）
    private static final String LOGIN_ACTIVITY = "com.garlelor.ui.activity.login.VfnCodeLoginActivity";

    /**
     * Both this and context are assigned only in onCreate and are null before it, so the static
     * init methods below must run after onCreate.
     */
    private static App instance;
    public static Context context;

    //登录过期正在处理，多个请求同时返回10001时只提示一次
    private final AtomicBoolean mIsLogoutNow = new AtomicBoolean(false);
    /**
     * Bound to the main looper so the toast, activity finishing and login launch in onLogout run
     * on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    static {
        //设置全局的下拉刷新头、上拉加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        SpUtils.init(this);
        // mNetListener is an instance field initialised during construction, before onCreate, so
        // it is already non-null here even though it is declared further down.
        Kalle.setConfig(KalleConfig.newBuilder()
                .connectionTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new LogoutInterceptor(mNetListener))
                .build());
        NetUtils.resetNetHeader();
    }

    /**
     * token失效（拦截器在子线程回调）：提示、清除登录数据和请求头、关闭页面、去登录
     */
    private final INetListener mNetListener = new INetListener() {
        @Override
        public void onLogout() {
            // compareAndSet lets only the first of several near-simultaneous expiry reports
            // through; the others return at once while the flag stays true.
            if (!mIsLogoutNow.compareAndSet(false, true)) {
                return;
            }
            // Example: three requests expire together; the first sets the flag and posts this
            // block, the other two return, and the flag clears one second after the login screen
            // starts, so a later expiry prompts again.
            mMainHandler.post(() -> {
                LogUtil.e(TAG, "登录已过期");
                TipToast.showTip("登录已过期，请重新登录");
                SpUtils.clear(SpKeyList.getStrList());
                NetUtils.removeNetHeader();
                AppManager.getInstance().removeAllActivity();
                // The login screen is named by a string, so renaming or moving that class breaks
                // this only at run time.
                Intent intent = new Intent().setClassName(App.this, LOGIN_ACTIVITY);
                // Needed because startActivity is called on the Application, not on an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                //同一批过期请求处理完后，允许下次过期再提示
                mMainHandler.postDelayed(() -> mIsLogoutNow.set(false), 1000);
            });
        }
    };

    /**
     * 一键登录初始化（同意隐私协议后）
     */
    public static void initOnKeyLogin() {
        com.g.gysdk.GYManager.getInstance().init(context);
    }

    /**
     * 个推初始化，保存cid（用于设备号绑定）
     */
    public static void initPush() {
        PushManager.getInstance().initialize(context);
        String clientId = PushManager.getInstance().getClientid(context);
        // A null client id leaves any previously stored gt_client_id unchanged.
        if (clientId != null) {
            SpUtils.putString("gt_client_id", clientId);
        }
    }

    /**
     * 友盟初始化
     */
    public static void initUM() {
        UMConfigure.init(context, UM_APP_KEY, UM_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Bugly初始化
     */
    public static void initBugly() {
        CrashReport.initCrashReport(context, BUGLY_APP_ID, false);
    }
}
