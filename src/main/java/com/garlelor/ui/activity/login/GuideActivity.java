/*
 * Shows a four-page image guide and, when the user leaves it, sends them on. A stored access token
 * leads straight to the home guide. Otherwise they go to one-key login when a pre-login is valid,
 * or else to verification-code login. initData checks or refreshes the pre-login in the background
 * and sets needOneKeyLogin, which jump2Next reads later, so the route depends on whether that
 * callback has arrived by then. One-key login runs eLogin, then the SDK account login, then
 * onKeyLoginRequest, which sends the SDK token to the backend, saves the result and opens the home
 * screen.
 */
package com.garlelor.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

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
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.event.LoginSuccessEvent;
import com.garlelor.interfaces.GuideInterface;
import com.garlelor.net.CommonRequest;
import com.garlelor.net.params.OneKeyLoginParams;
import com.garlelor.net.response.LoginResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.activity.home.HomeGuideActivity;
import com.garlelor.ui.adapter.guide.GuidePagerAdapter;
import com.garlelor.utils.GeTuiConfigUtils;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements GuideInterface {

    private ViewPager vpContent;
    /**
     * Set by the pre-login check in initData and read only by jump2Next; it stays false until a
     * pre-login is known to be valid.
     */
    private boolean needOneKeyLogin = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .navigationBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
        vpContent = findViewById(R.id.vpGuideContent);
        // drawableArray is a field initializer, so it is already filled when initView runs even
        // though it is declared further down.
        vpContent.setAdapter(new GuidePagerAdapter(drawableArray, getSupportFragmentManager()));

    }

    @Override
    protected void initData() {
        // A cached pre-login that is still valid enables one-key login at once, with no new
        // request.
        needOneKeyLogin = GYManager.getInstance().isPreLoginResultValid();
        // 预登录结果无效时重新预登录
        if (!needOneKeyLogin) {
            // Only runs when the cached result is invalid; on failure the flag stays false, so
            // jump2Next falls back to verification-code login.
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse response) {
                    Log.d(TAG, "提前预登录成功:" + response);
                    needOneKeyLogin = true;
                }

                @Override
                public void onFailed(GYResponse response) {
                    Log.d(TAG, "提前预登录失败:" + response);
                    needOneKeyLogin = false;
                }
            });
        }
    }

    /**
     * Registers an extra button under the key "other_button" on the SDK's auth screen, centred
     * horizontally and topMargin pixels from the top. Tapping it opens verification-code login
     * using the context the SDK passes in. It must be registered before eLogin shows that screen.
     */
    private void setCustomConfig(int topMargin) {
        // 添加其他登录按钮
        Button button = new Button(context);
        button.setText("其他方式登录");
        button.setTextColor(context.getResources().getColor(R.color.color_999999));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, topMargin, 0, 0);
        button.setLayoutParams(params);
        GYManager.getInstance().addRegisterViewConfig("other_button", new AuthRegisterViewConfig.Builder().setView(button)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        context.startActivity(new Intent(context, VfnCodeLoginActivity.class));
                    }
                }).build());
    }

    private void eLogin(ELoginThemeConfig config) {
        // A null theme config returns quietly and leaves the user on the guide with nothing
        // opened.
        if (config == null) {
            return;
        }
        // Closes any auth screen that is already open before starting a new login.
        GYManager.getInstance().finishAuthActivity();
        // The login call starts after 100 ms, and the task cancels itself once the request is
        // started, so it runs only once.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                GYManager.getInstance().eAccountLogin(config, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse response) {
                        Log.d(TAG, "登录成功 response:" + response);
                        try {
                            // The message is JSON whose data object holds token and expiredTime. A
                            // missing key throws here and is only logged, so no backend request is
                            // made.
                            JSONObject json = new JSONObject(response.getMsg());
                            JSONObject data = json.getJSONObject("data");
                            String token = data.getString("token");
                            long expiredTime = data.getLong("expiredTime");
                            Log.d(TAG, "expiredTime:" + expiredTime);
                            // The SDK's gyuid and the token together form the body of the backend
                            // one-click login request.
                            onKeyLoginRequest(new OneKeyLoginParams(response.getGyuid(), token));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(GYResponse response) {
                        Log.d(TAG, "登录失败 response:" + response);
                        GYManager.getInstance().finishAuthActivity();
                        // On SDK login failure the auth screen is closed and the user is sent to
                        // verification-code login.
                        context.startActivity(new Intent(context, VfnCodeLoginActivity.class));
                        context.finish();
                    }
                });
                this.cancel();
            }
        }, 100);
    }

    private void onKeyLoginRequest(OneKeyLoginParams requestParams) {
        SimpleBodyRequest.Api apiRequest = Kalle.post(ApiMethods.BASE_URL + "/sso/oneClickLogin")
                .body(requestParams.getNetRequestBody());
        apiRequest.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                // If the HTTP call does not succeed, nothing happens beyond hiding the loading
                // state.
                if (response.isSucceed()) {
                    String successResult = response.succeed();
                    LogUtil.e(TAG, "一键登录成功得结果：" + successResult);
                    Type objType = new TypeToken<BaseResponse<LoginResponse>>() {
                    }.getType();
                    BaseResponse<LoginResponse> responseObj = new Gson().fromJson(successResult, objType);
                    // Both a non-empty data field and the success flag are required. Otherwise the
                    // server message, if any, is shown and the method returns.
                    if (responseObj.isDataNotEmpty() && responseObj.isSuccess()) {
                        LoginResponse loginResponse = responseObj.getResult();
                        // The login result is saved before the header reset, device binding and
                        // event below run.
                        loginResponse.saveIntoSp();
                    } else {
                        if (responseObj.isMsgNotEmpty()) {
                            TipToast.showTip(responseObj.getMsg());
                        }
                        return;// 登录失败：留在一键登录页，不进首页
                    }
                    Intent intent = new Intent(context, HomeGuideActivity.class);
                    context.startActivity(intent);
                    // Runs after the login result is saved, as are the device binding and the
                    // LoginSuccessEvent that follow.
                    NetUtils.resetNetHeader();
                    CommonRequest.deviceIdBinding();
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    GYManager.getInstance().finishAuthActivity();
                    context.finish();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "一键登录失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });

    }

    /**
     * The four guide images, in page order, that the adapter shows.
     */
    private final int[] drawableArray = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3, R.drawable.guide_page_4};

    @Override
    public void jump2Next() {
        // Marks the guide as seen before any routing, so the flag is saved even if one-key login
        // later fails.
        SpUtils.putBoolean("str_guide_key", true);

        Intent intent = null;
        // A missing or empty stored access token counts as logged out.
        if (TextUtils.isEmpty(SpUtils.getString("access_token"))) {
            if (needOneKeyLogin) {
                // The s_375dp dimension, converted to pixels, becomes the extra button's top
                // margin.
                setCustomConfig((int) context.getResources().getDimension(R.dimen.s_375dp));
                eLogin(GeTuiConfigUtils.getFullScreenConfig(context));
            } else {
                intent = new Intent(context, VfnCodeLoginActivity.class);
            }
        } else {
            // An existing token resets the network headers and posts LoginSuccessEvent as a fresh
            // login does, but without device binding.
            intent = new Intent(context, HomeGuideActivity.class);
            NetUtils.resetNetHeader();
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginSuccessEvent());
        }

        // Only the code-login and logged-in paths start an activity and finish this one here.
        if (intent != null) {
            context.startActivity(intent);
            context.finish();
        }
    }
}
