/*
 * Runs the launch screen: it gets the user's agreement, counts down, then routes to the guide, the
 * main screen, code login or the GYManager one-key authorization screen. On the first launch an
 * agreement dialog is shown; agreeing initializes the SDKs and starts the countdown. The
 * main-looper handler ticks once per second. On its first tick it starts a pre-login that may set
 * needOneKeyLogin, and the final tick calls jump2NextPage. The one-key path registers an extra
 * button and opens the authorization screen after 100 ms. A successful one-key login is then
 * exchanged with the server and leads to the main screen.
 */
package com.garlelor.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;
import com.garlelor.App;
import com.garlelor.R;
import com.garlelor.dialog.AgreementDialog;
import com.garlelor.dialog.RefuseSelectDialog;
import com.garlelor.event.LoginSuccessEvent;
import com.garlelor.net.CommonRequest;
import com.garlelor.net.params.OneKeyLoginParams;
import com.garlelor.net.response.LoginResponse;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.GeTuiConfigUtils;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 说明 : 闪动页  app启动时第一个进入的页面
 * 需要做权限的请求
 */

public class SplashActivity extends BaseActivity {

    /**
     * Message code for the countdown tick; handleMessage ignores every other code.
     */
    private final int MSG_COUNT = 10010;
    /**
     * Ticks left. It is decremented before it is checked, so 3 gives ticks at 3→2 (pre-login), 2→1
     * (label shows 1) and 1→0 (jump), about two seconds after the first message.
     */
    private int TIME_COUNT = 3;
    private TextView tvTimeCount;
    private AgreementDialog permissionDialog;
    private RefuseSelectDialog refuseSelectDialog;
    /**
     * Format string with one integer slot, filled with TIME_COUNT. It is loaded in
     * checkCurPermission; the first tick that uses it is 2→1.
     */
    private String strJump;
    /**
     * needOneKeyLogin is set only by the pre-login callbacks. isCheckPermission is true only after
     * the user refused the agreement, and it stops onResume from jumping while the activity
     * finishes.
     */
    private boolean needOneKeyLogin = false, isCheckPermission = false;


    /**
     * Bound to the main looper, so each tick runs on the UI thread and may update tvTimeCount.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNT) {
                TIME_COUNT--;
                // The 3→2 tick starts pre-login instead of updating the label. That gives the
                // pre-login request time before the jump at 0.
                if (TIME_COUNT == 2) {
                    ePreLogin();
                    handler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
                } else if (TIME_COUNT <= 0) {
                    jump2NextPage();
                } else {
                    tvTimeCount.setText(String.format(strJump, TIME_COUNT));
                    handler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
                }
            }
        }
    };

    @Override
    protected int getRootLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).navigationBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        tvTimeCount = findViewById(R.id.tvTimeCount);
        // The flag is written by checkCurPermission, so the agreement dialog appears only until
        // the user has agreed once.
        if (!SpUtils.getBoolean("str_agree_permission_key")) {
            permissionDialog = new AgreementDialog(context);
            permissionDialog.setPermissionListener(new AgreementDialog.PermissionListener() {
                @Override
                public void onAgreeProtocol() {
                    // 一键登录  推送  友盟  Bugly 初始化
                    App.initOnKeyLogin();
                    App.initPush();
                    App.initUM();
                    App.initBugly();
                    checkCurPermission();
                    permissionDialog.dismissDialog();
                }

                @Override
                public void onDisAgreeProtocol() {
                    // The refusal dialog and its listener are created once and reused on each
                    // further refusal.
                    if (refuseSelectDialog == null) {
                        refuseSelectDialog = new RefuseSelectDialog(context);
                        refuseSelectDialog.setOnSelectChangedListener(new RefuseSelectDialog.OnSelectChangedListener() {
                            @Override
                            public void onSelect(boolean isSelect) {
                                // Choosing to continue closes only the refusal dialog, which
                                // leaves the agreement dialog open. Choosing to exit marks the
                                // refusal, closes both dialogs and finishes the activity.
                                if (isSelect) {
                                    refuseSelectDialog.dismissDialog();
                                } else {
                                    isCheckPermission = true;
                                    refuseSelectDialog.dismissDialog();
                                    permissionDialog.dismissDialog();
                                    context.finish();
                                }
                            }
                        });
                    }
                    refuseSelectDialog.showDialog("用户服务协议及隐私政策能够有效的保护您的权益，同意后才能使用云帆APP，否则我们无法为您提供服务。", "不同意并退出", "同意并继续");
                }
            });
            permissionDialog.showDialog();
        } else {
            checkCurPermission();
        }
    }

    /**
     * Stores the agreement, queues the first tick and shows the countdown label. The tick is
     * handled only after the current UI-thread work returns.
     */
    public void checkCurPermission() {
        SpUtils.putBoolean("str_agree_permission_key", true);
        handler.sendEmptyMessage(MSG_COUNT);
        tvTimeCount.setVisibility(View.VISIBLE);
        strJump = context.getString(R.string.str_splash_jump);
        isCheckPermission = false;
    }


    @Override
    protected void initData() {
        tvTimeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending ticks so the timer cannot jump a second time. If the label is
                // tapped before the 3→2 tick, ePreLogin never runs, and the code-login path is
                // taken.
                handler.removeCallbacksAndMessages(null);
                jump2NextPage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Jumps again only if the countdown has ended, the user did not refuse, and one-key login
        // was chosen. The activity stays alive on that path, so coming back here shows the
        // authorization screen again, and eLogin first closes any open one.
        if (TIME_COUNT <= 0 && !isCheckPermission && needOneKeyLogin) {
            jump2NextPage();
        }
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }

    /**
     * 界面跳转
     */
    private void jump2NextPage() {
        // Ticks or callbacks can arrive after the activity is finishing, so they are ignored then.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        // isGuide = true
        // token == null  验证码登录
        // token != null  跳转主页面
        // isGuide = false 引导页
        if (SpUtils.getBoolean("str_guide_key", false)) {
            Intent intent = null;
            if (TextUtils.isEmpty(SpUtils.getString("access_token"))) {
                if (needOneKeyLogin) {
                    // getDimension returns pixels, and the cast truncates them. The result is the
                    // top margin of the extra button on the authorization screen.
                    setCustomConfig((int) (context.getResources().getDimension(R.dimen.s_375dp)));
                    eLogin(GeTuiConfigUtils.getFullScreenConfig(context));
                } else {
                    intent = new Intent(context, VfnCodeLoginActivity.class);
                }
            } else {
                // A token is already stored, so the network headers are reset before the main
                // screen opens.
                NetUtils.resetNetHeader();
                intent = new Intent(context, MainActivity.class);
            }
            // No intent is built on the one-key path, so this activity stays open under the
            // authorization screen until login ends.
            if (intent != null) {
                context.startActivity(intent);
                context.finish();
            }
        } else {
            Intent intent = new Intent(context, GuideActivity.class);
            context.startActivity(intent);
            context.finish();
        }
    }

    /**
     * 预登录
     *
     */
    private void ePreLogin() {
        // Pre-login runs when the guide has not been seen or no token is stored. It is given a
        // 3000 ms limit, while the jump comes about two seconds after it starts.
        final boolean isNotGuide = !SpUtils.getBoolean("str_guide_key", false);
        //需要预登录
        if (isNotGuide || TextUtils.isEmpty(SpUtils.getString("access_token"))) {
            GYManager.getInstance().ePreLogin(3000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    Log.d(TAG, "提前预登录成功:" + gyResponse);
                    // Success enables one-key login only when the guide was already seen. If no
                    // callback has arrived by the jump, needOneKeyLogin is still false and code
                    // login opens.
                    if (isNotGuide) {
                        needOneKeyLogin = false;
                    } else {
                        needOneKeyLogin = true;
                    }
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    Log.d(TAG, "提前预登录失败:" + gyResponse);
                    needOneKeyLogin = false;
                }
            });
        }
    }

    /**
     * Builds a transparent, horizontally centred button and registers it with GYManager under the
     * key other_button. Its click opens code login from the authorization screen's context without
     * finishing this activity.
     */
    private void setCustomConfig(int topMargin) {
        Button button = new Button(context);
        button.setText("其他方式登录");
        button.setTextColor(context.getResources().getColor(R.color.color_9C8E8E));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F);
        RelativeLayout.LayoutParams bLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bLayoutParams.setMargins(0, topMargin, 0, 0);
        button.setLayoutParams(bLayoutParams);
        GYManager.getInstance().addRegisterViewConfig("other_button", new AuthRegisterViewConfig.Builder()
                .setView(button)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context mContext) {
                        mContext.startActivity(new Intent(mContext, VfnCodeLoginActivity.class));
                    }
                })
                .build());

    }

    /**
     * A null theme config does nothing, so the user stays on this screen.
     */
    private void eLogin(ELoginThemeConfig config) {
        if (config == null) {
            return;
        }
        // Closes any authorization screen already open before the new one is requested.
        GYManager.getInstance().finishAuthActivity();
        Timer timer = new Timer();
        // One-shot task run 100 ms later on the Timer's own thread, not the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //唤起弹窗
                GYManager.getInstance().eAccountLogin(config, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse gyResponse) {
                        Log.d(TAG, "登录成功 response:" + gyResponse);
                        try {
                            // The SDK message is parsed as JSON. Its data object must hold token
                            // and expiredTime; any missing field or parse error is only printed,
                            // and the server request is skipped.
                            JSONObject jsonObject = new JSONObject(gyResponse.getMsg()).getJSONObject("data");
                            String token = jsonObject.getString("token");
                            long expiredTime = jsonObject.getLong("expiredTime");
                            Log.d(TAG, "expiredTime:" + expiredTime);
                            OneKeyLoginParams oneKeyLoginParams = new OneKeyLoginParams(gyResponse.getGyuid(), token);
                            onKeyLoginRequest(oneKeyLoginParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(GYResponse gyResponse) {
                        Log.d(TAG, "登录失败 response:" + gyResponse);
                        // On failure the authorization screen is closed, and the route falls back
                        // to code login, ending the splash.
                        GYManager.getInstance().finishAuthActivity();
                        context.startActivity(new Intent(context, VfnCodeLoginActivity.class));
                        context.finish();
                    }
                });
                this.cancel();
            }
        }, 100);
    }

    /**
     * 一键登录
     */
    private void onKeyLoginRequest(OneKeyLoginParams oneKeyLoginParams) {
        Kalle.post(ApiMethods.BASE_URL + "/sso/oneClickLogin")
                .body(oneKeyLoginParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Only a succeeded response is handled further; otherwise the callback
                        // just hides the loading indicator.
                        hideLoading();
                        if (response.isSucceed()) {
                            String res = response.succeed();
                            LogUtil.e(TAG, "一键登录成功得结果：" + res);
                            BaseResponse baseResponse = new Gson().fromJson(res, new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            // Login counts only if both data is present and the success flag is
                            // set. In that case the login result is saved to preferences before
                            // redirecting, so headers rebuilt in redirect2MainActivity can use it.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                ((LoginResponse) baseResponse.getResult()).saveIntoSp();
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                                return;// 登录失败：留在一键登录页，不进主页面
                            }
                            // After the main screen starts, the device is bound and the
                            // authorization screen is closed. Finishing again is harmless once
                            // redirect2MainActivity has already finished the activity.
                            redirect2MainActivity();
                            // 绑定设备信息
                            CommonRequest.deviceIdBinding();
                            // 移除掉一键登录界面
                            GYManager.getInstance().finishAuthActivity();
                            context.finish();
                        }

                    }

                    @Override
                    public void onException(Exception e) {
                        // A network exception leaves the authorization screen open and shows a
                        // generic network-error tip.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "一键登录失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        getWindow().setBackgroundDrawable(null);
        // Removes pending ticks so none can reach jump2NextPage after destruction. The dialogs are
        // closed so their windows do not outlive the activity.
        handler.removeCallbacksAndMessages(null);
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
        if (refuseSelectDialog != null) {
            refuseSelectDialog.dismissDialog();
        }
        super.onDestroy();
    }

    /**
     * 请求成功后跳转到主页面
     */
    private void redirect2MainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        // The headers are reset after the login result has been saved, then other listeners are
        // told about the login through LoginSuccessEvent.
        NetUtils.resetNetHeader();
        EventBus.getDefault().post(new LoginSuccessEvent());
        context.finish();
    }

}
