/*
 * Base screen that registers itself with AppManager in onCreate and removes itself in onDestroy,
 * optionally subscribing to EventBus. It then sets the layout and calls the subclass's initView
 * and initData in that order. On each resume, when useRefreshToken allows it, the stored token
 * expiry is checked and a refresh starts if it is near. requestRefreshToken merges overlapping
 * callers: callbacks queue while one request runs, and all of them receive its single outcome
 * behind a shared loading dialog.
 */
package com.garlelor.ui.activity.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cloud.resource.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;
import com.garlelor.AppManager;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.CommonRequest;
import com.garlelor.net.params.RefreshTokenParams;
import com.garlelor.net.response.LoginResponse;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements BaseLoadingCallBack {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Set to this in onCreate and used to build the loading dialog.
     */
    public AppCompatActivity context;
    //加载中提示框
    private LoadingDialog loadingDialog;

    /**
     * True while a refresh request is in flight; both onResponse and onException reset it so the
     * next refresh can start.
     */
    private boolean isRefreshTokenNow = false;
    //刷新Token的请求列表
    private List<AsyncCallBack<String>> refreshTokenCallBackList;//请求前将可以接收回调的请求，累计在此数组中；等待刷新最终结果后，统一给回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        context = this;
        // The isRegistered check keeps the subscriber from being registered twice, which EventBus
        // rejects.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The layout is set before initView so its views exist, and initData runs after the views
        // are prepared.
        setContentView(getRootLayout());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (useRefreshToken()) {
            // With no saved expiry the default -1 makes the difference negative, so a refresh
            // always starts.
            long token_expires = SpUtils.getLong("token_expires", -1L);
            // 30 minutes is 1,800,000 ms; a token expiring in 20 minutes (1,200,000) triggers a
            // refresh, while one expiring in 40 minutes does not.
            if ((token_expires - System.currentTimeMillis()) <= 1000 * 60 * 30) {//距离失效，还剩30分钟，则刷新token
                // A null callback queues nothing; the refresh only updates the stored token.
                requestRefreshToken(null);
            }
        }
    }

    public void requestRefreshToken(AsyncCallBack<String> asyncCallBack) {
        if (refreshTokenCallBackList == null) {
            refreshTokenCallBackList = new ArrayList<>(10);
        }
        // The callback is queued even when a refresh is already running, so it receives that
        // request's result.
        if (asyncCallBack != null) {
            refreshTokenCallBackList.add(asyncCallBack);
        }
        // A caller arriving during a refresh only waits in the queue; no second request is sent.
        if (isRefreshTokenNow) {
            return;
        }
        isRefreshTokenNow = true;
        showLoading("数据获取中...", false);
        //刷新Token
        RefreshTokenParams params = new RefreshTokenParams();
        RequestBody requestBody = params.getNetRequestBody();
        // The request goes out without the old token header; every outcome calls resetNetHeader
        // afterwards to apply the current token.
        NetUtils.removeTokenHeader();//移除Token请求头
        Kalle.post(ApiMethods.BASE_URL + "/sso/refresh")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeedResult = response.succeed();
                            LogUtil.e(TAG, "刷新token成功得结果：" + succeedResult);
                            Gson gson = new Gson();
                            BaseResponse<LoginResponse> loginResponseBaseResponse = gson.fromJson(succeedResult, new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            // Only non-empty data plus a success flag count as a refresh; anything
                            // else shows the server message and fails every queued callback with
                            // it.
                            if (loginResponseBaseResponse.isDataNotEmpty() && loginResponseBaseResponse.isSuccess()) {//刷新Token成功
                                LoginResponse loginResponse = loginResponseBaseResponse.getResult();
                                // The new login data is saved before the header reset, so
                                // resetNetHeader picks up the new token, and the device binding
                                // follows with it.
                                loginResponse.saveIntoSp();//Saves json to Sp
                                NetUtils.resetNetHeader();
                                CommonRequest.deviceIdBinding();//重新绑定设备号
                                if (refreshTokenCallBackList.size() > 0) {
                                    for (AsyncCallBack asyncCallBack : refreshTokenCallBackList) {
                                        // Success carries no payload; callbacks receive an empty
                                        // string.
                                        asyncCallBack.onSuccess("");
                                    }
                                }
                                // Emptying the queue after every outcome keeps callbacks from
                                // being answered twice by a later refresh.
                                refreshTokenCallBackList.clear();
                            } else {
                                TipToast.showTip(loginResponseBaseResponse.getMsg());
                                if (refreshTokenCallBackList.size() > 0) {
                                    for (AsyncCallBack asyncCallBack : refreshTokenCallBackList) {
                                        asyncCallBack.onFail(loginResponseBaseResponse.getMsg());
                                    }
                                }
                                refreshTokenCallBackList.clear();
                            }
                        } else {
                            LogUtil.e(TAG, "刷新token失败得结果：" + response.failed());
                            NetUtils.resetNetHeader();//刷新失败，恢复原token请求头
                            // Unlike the exception path, no toast is shown here; callbacks only
                            // get the network error text.
                            for (AsyncCallBack asyncCallBack : refreshTokenCallBackList) {
                                asyncCallBack.onFail("网络错误");
                            }
                            refreshTokenCallBackList.clear();
                        }
                        isRefreshTokenNow = false;
                    }

                    @Override
                    public void onException(Exception e) {
                        // Mirrors the failed-response path: restore the header, fail all queued
                        // callbacks, clear the queue and drop the in-flight flag.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "刷新token失败得结果：" + e.getMessage());
                        NetUtils.resetNetHeader();//刷新失败，恢复原token请求头
                        TipToast.showTip("网络错误");
                        if (refreshTokenCallBackList.size() > 0) {
                            for (AsyncCallBack asyncCallBack : refreshTokenCallBackList) {
                                asyncCallBack.onFail("网络错误");
                            }
                        }
                        refreshTokenCallBackList.clear();
                        isRefreshTokenNow = false;
                    }
                });
    }

    /**
     * Subclasses return false to skip the expiry check in onResume.
     */
    public boolean useRefreshToken() {
        return true;
    }

    /**
     * Off by default; a subclass returning true is registered in onCreate.
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * 展示加载中
     */
    @Override
    public void showLoading(String tip, boolean cancelable) {
        // A single dialog is created lazily and reused for every later show call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show(tip, cancelable);
    }

    /**
     * 隐藏加载中
     */
    @Override
    public void hideLoading() {
        // Calling this with no dialog or a hidden one does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down.
        hideLoading();
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // Unregistration depends only on current registration, not on useEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @return 布局id
     */
    protected abstract int getRootLayout();

    protected abstract void initView();

    protected abstract void initData();
}
