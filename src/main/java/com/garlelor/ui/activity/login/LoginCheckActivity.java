/*
 * Runs a WeChat sign-in flow: the WeChat profile JSON passed in the "data" intent extra is parsed,
 * and the server is asked whether that unionid is already bound to an account. If it is bound, the
 * login request is sent at once with the profile only. If not, the user types a mobile number,
 * requests an SMS code and submits a binding login that carries the profile, the number and the
 * code. A main-thread Handler runs the 60-second resend countdown. The isGetCodeSuccess flag, set
 * only after the server confirms a code was sent, gates the login button together with the number
 * and code checks.
 */
package com.garlelor.ui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.gysdk.GYManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.garlelor.R;
import com.garlelor.event.LoginSuccessEvent;
import com.garlelor.net.CommonRequest;
import com.garlelor.net.params.LoginCheckParams;
import com.garlelor.net.params.VfCodeParams;
import com.garlelor.net.params.WeChatLoginParams;
import com.garlelor.net.response.LoginCheckResponse;
import com.garlelor.net.response.LoginResponse;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.DataUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;
import com.garlelor.utils.WeChatNetworkUtil;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheckActivity extends BaseActivity {

    private TextView mTvBindMobilePhoneBack;
    private EditText mEtBindMobilePhoneMobNumber;
    private ImageView mIvBindMobilePhoneDeleteNumber;
    private EditText mEtBindMobilePhoneVfnCode;
    private TextView mTvBindMobilePhoneResendVfnCode;
    private TextView mTvBindMobilePhoneVfnCode;
    private TextView mTvBindMobilePhoneLoginBtn;
    private FastClickUtil fastClickUtil;
    /**
     * Format string loaded in initData; refreshResendVfCodeTvStatus fills it with
     * lastResendSeconds while the countdown runs.
     */
    private String strResendVfCode;
    /**
     * This field and the six below are filled from the intent JSON in initView and sent in both
     * kinds of WeChat login request.
     */
    private String headimgurl;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String unionid;
    private View vStatus;
    /**
     * Message id that marks countdown ticks for the handler, so other message ids are ignored
     * there.
     */
    private final int COUNT_DOWN_VFCODE_MSG = 10015;
    /**
     * Seconds left before a resend is allowed; reset to 60 on each code request and lowered by one
     * on each handler tick.
     */
    private int lastResendSeconds = 60;
    /**
     * Held in a field so onDestroy can detach the same instance from the number field.
     */
    private TextWatcher mobileNumberWatcher;
    /**
     * Becomes true only when the SMS code request succeeds; no shown code sets it back to false.
     */
    private boolean isGetCodeSuccess = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_bind_mobile_phone;
    }

    @Override
    protected void initView() {
        // Uses a white status bar with dark icons so the status bar text stays readable.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
        mTvBindMobilePhoneBack = findViewById(R.id.tvBindMobilePhoneBack);
        mEtBindMobilePhoneMobNumber = findViewById(R.id.etBindMobilePhoneMobNumber);
        mIvBindMobilePhoneDeleteNumber = findViewById(R.id.ivBindMobilePhoneDeleteNumber);
        mEtBindMobilePhoneVfnCode = findViewById(R.id.etBindMobilePhoneVfnCode);
        mTvBindMobilePhoneResendVfnCode = findViewById(R.id.tvBindMobilePhoneResendVfnCode);
        mTvBindMobilePhoneVfnCode = findViewById(R.id.tvBindMobilePhoneVfnCode);
        mTvBindMobilePhoneLoginBtn = findViewById(R.id.tvBindMobilePhoneLoginBtn);
        mobileNumberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit because the login button depends on both fields.
                refreshLoginBtnStatus();
                String phoneNumber = s.toString();
                boolean isMobile = DataUtil.isMobile(phoneNumber);
                // "Get code" is clickable only while the number passes DataUtil.isMobile, so a
                // partial number keeps it disabled.
                mTvBindMobilePhoneVfnCode.setEnabled(isMobile);
            }
        };
        mEtBindMobilePhoneMobNumber.addTextChangedListener(mobileNumberWatcher);
        mEtBindMobilePhoneVfnCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginBtnStatus();
            }
        });
        // If any of the keys read below is missing, a JSONException jumps to the catch, so the
        // later fields stay null and the login check is never sent.
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            headimgurl = jsonObject.getString("headimgurl");
            String rawNickname = jsonObject.getString("nickname");
            String codeName = WeChatNetworkUtil.getcodeName(rawNickname);
            // The nickname is turned into bytes with the charset that getcodeName picks from the
            // raw nickname, then read back as UTF-8; an unknown charset name lands in the
            // UnsupportedEncodingException catch.
            nickname = new String(jsonObject.getString("nickname").getBytes(codeName), "utf-8");
            sex = jsonObject.getString("sex");
            province = jsonObject.getString("province");
            city = jsonObject.getString("city");
            country = jsonObject.getString("country");
            unionid = jsonObject.getString("unionid");
            // The bound-account check starts as soon as the profile is parsed, before the user
            // touches the form.
            requestLoginCheck("WECHAT", unionid);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void initData() {
        strResendVfCode = context.getString(R.string.str_resend_vf_code);
        // One listener serves every clickable view and dispatches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created lazily on the first click; clicks that isClickAllowed rejects are
                // dropped without any action.
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    switch (view.getId()) {
                        case R.id.ivBindMobilePhoneDeleteNumber:
                            mEtBindMobilePhoneMobNumber.setText("");
                            return;
                        case R.id.tvBindMobilePhoneBack:
                            // 返回
                            finish();
                            return;
                        // This case has no return, so the first "get code" click shows the resend
                        // button and code field and then falls through into the resend case below
                        // to send the request.
                        case R.id.tvBindMobilePhoneVfnCode:
                            //获取验证码
                            mTvBindMobilePhoneVfnCode.setVisibility(View.GONE);
                            mTvBindMobilePhoneResendVfnCode.setVisibility(View.VISIBLE);
                            mEtBindMobilePhoneVfnCode.setVisibility(View.VISIBLE);
                        case R.id.tvBindMobilePhoneResendVfnCode:
                            // Passing false checks only the mobile number, because no code exists
                            // yet.
                            if (checkParams(false)) {
                                // The countdown starts before the request answers. The first
                                // message runs the handler at once, which lowers 60 to 59 and
                                // disables the resend button.
                                lastResendSeconds = 60;
                                handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);
                                requestVfCode(mEtBindMobilePhoneMobNumber.getText().toString());
                            }
                            return;

                        case R.id.tvBindMobilePhoneLoginBtn:
                            // 绑定登录
                            if (checkParams(true)) {
                                // Binding login: the same profile fields plus the typed mobile
                                // number and code.
                                requestWeChatLoginRequest(new WeChatLoginParams(nickname, sex, province, city, country, headimgurl, unionid, mEtBindMobilePhoneMobNumber.getText().toString(), mEtBindMobilePhoneVfnCode.getText().toString()));
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        mTvBindMobilePhoneBack.setOnClickListener(listener);
        // The number field is given the listener too, but its id matches no case and falls to
        // default.
        mEtBindMobilePhoneMobNumber.setOnClickListener(listener);
        mIvBindMobilePhoneDeleteNumber.setOnClickListener(listener);
        mTvBindMobilePhoneLoginBtn.setOnClickListener(listener);
        mTvBindMobilePhoneVfnCode.setOnClickListener(listener);
        mTvBindMobilePhoneResendVfnCode.setOnClickListener(listener);
    }

    /**
     * redirect2MainActivity posts LoginSuccessEvent, so a delivered event closes this screen on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        finish();
    }

    /**
     * Requires all four together: a non-empty code, a trimmed length of exactly 6, a valid mobile
     * number and a confirmed code request. For example, "12345 " trims to 5 characters and keeps
     * the button disabled. Setting isGetCodeSuccess does not call this method, so the button only
     * updates on the next edit of either field.
     */
    private void refreshLoginBtnStatus() {
        String vfCode = mEtBindMobilePhoneVfnCode.getText().toString();
        String mobile = mEtBindMobilePhoneMobNumber.getText().toString();
        mTvBindMobilePhoneLoginBtn.setEnabled(!TextUtils.isEmpty(vfCode) && vfCode.trim().length() == 6 && DataUtil.isMobile(mobile) && isGetCodeSuccess);
    }

    /**
     * true shows the resend label and clears every pending handler message, which stops the
     * countdown. false shows the formatted remaining seconds and disables the button.
     */
    private void refreshResendVfCodeTvStatus(boolean isEnable) {
        mTvBindMobilePhoneResendVfnCode.setEnabled(isEnable);
        if (isEnable) {
            mTvBindMobilePhoneResendVfnCode.setText("重新发送");
            handler.removeCallbacksAndMessages(null);
        } else {
            mTvBindMobilePhoneResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    /**
     * Checks run in order and only the first failure is shown. For example, an empty number shows
     * "请输入手机号" and the code is not checked at all.
     */
    private boolean checkParams(boolean needVfn) {
        boolean result;
        String tip;
        String phoneNumber = mEtBindMobilePhoneMobNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            tip = "请输入手机号";
            result = false;
        } else if (!DataUtil.isMobile(phoneNumber)) {
            tip = "手机号格式错误";
            result = false;
        } else if (needVfn && TextUtils.isEmpty(mEtBindMobilePhoneVfnCode.getText().toString())) {
            tip = "请输入验证码";
            result = false;
        } else {
            tip = "";
            result = true;
        }
        // On success the empty tip is never shown.
        if (!result) {
            TipToast.showTip(tip);
        }
        return result;
    }

    /**
     * Posts the number with type "2" to the SMS endpoint. Blocking loading is shown until the
     * response or exception arrives.
     */
    private void requestVfCode(String mobile) {
        showLoading("获取中", false);
        Kalle.post(ApiMethods.BASE_URL + "/sso/registerSms")
                .body(new VfCodeParams(mobile, "2").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            // 成功的返回结果
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取验证码成功得结果：" + result);
                            BaseResponse<String> baseResponse = new Gson().fromJson(
                                    result,
                                    new TypeToken<BaseResponse<String>>() {
                                    }.getType()
                            );
                            // A reply that succeeds but has empty data and no message matches
                            // neither branch, so the countdown keeps running and the flag stays
                            // false.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // 获取成功
                                isGetCodeSuccess = true;
                            } else if (baseResponse.isMsgNotEmpty()) {
                                // 获取失败，提示后端返回的错误信息
                                refreshResendVfCodeTvStatus(true);
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // 失败的返回结果
                            refreshResendVfCodeTvStatus(true);
                            String result = response.failed();
                            LogUtil.e(TAG, "获取验证码失败得结果：" + result);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        // 请求异常
                        refreshResendVfCodeTvStatus(true);
                        LogUtil.e(TAG, "获取验证码失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Asks whether the WeChat unionid is already bound. A successful HTTP response whose body
     * reports no binding only shows a toast and leaves the binding form in use. A failed HTTP
     * response only hides the loading indicator.
     */
    private void requestLoginCheck(String loginType, String unionid) {
        showLoading("校验中...", false);
        Kalle.post(ApiMethods.BASE_URL + "/sso/trilateralLoginCheck")
                .body(new LoginCheckParams(loginType, unionid).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            // 成功的返回结果
                            String result = response.succeed();
                            LogUtil.e(TAG, "校验第三方登录得结果：" + result);
                            BaseResponse<LoginCheckResponse> baseResponse = new Gson().fromJson(
                                    result,
                                    new TypeToken<BaseResponse<LoginCheckResponse>>() {
                                    }.getType()
                            );
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // 校验成功
                                if (baseResponse.getResult().isFlag()) {
                                    // 已绑定，直接登录
                                    requestWeChatLoginRequest(new WeChatLoginParams(nickname, sex, province, city, country, headimgurl, unionid));
                                } else {
                                    ToastUtils.shortTip("未绑定账号，需要绑定");
                                }
                            } else {
                                // 校验失败，提示需要绑定
                                ToastUtils.shortTip("未绑定账号，需要绑定");
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "校验第三方登录得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });

    }

    /**
     * Sends either the direct or the binding login parameters. On success the login result is
     * saved, MainActivity is opened, the device id is bound, the GYManager auth screen is finished
     * and this activity closes. A failed HTTP response only hides the loading indicator.
     */
    private void requestWeChatLoginRequest(WeChatLoginParams netRequest) {
        showLoading("登录中...", false);
        Kalle.post(ApiMethods.BASE_URL + "/sso/wechatLogin")
                .body(netRequest.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            // 成功的返回结果
                            String result = response.succeed();
                            LogUtil.e(TAG, "登录成功得结果：" + result);
                            BaseResponse<LoginResponse> baseResponse = new Gson().fromJson(
                                    result,
                                    new TypeToken<BaseResponse<LoginResponse>>() {
                                    }.getType()
                            );
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // 登录成功
                                baseResponse.getResult().saveIntoSp();
                                redirect2MainActivity();
                                CommonRequest.deviceIdBinding();
                                GYManager.getInstance().finishAuthActivity();
                                context.finish();
                            } else if (baseResponse.isMsgNotEmpty()) {
                                // 登录失败，提示后端返回的错误信息
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        // 请求异常
                        LogUtil.e(TAG, "登录失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Bound to the main looper so each tick can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN_VFCODE_MSG) {
                // Trace: at 1 the value drops to 0 and one more tick is queued, then
                // refreshResendVfCodeTvStatus(true) removes that queued tick, so the countdown
                // ends on 0.
                if (lastResendSeconds > 0) {
                    lastResendSeconds--;
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, 1000);
                }
                refreshResendVfCodeTvStatus(lastResendSeconds <= 0);
            }
        }
    };

    @Override
    public boolean useRefreshToken() {
        return false;
    }

    /**
     * Detaches the number watcher before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        mEtBindMobilePhoneMobNumber.removeTextChangedListener(mobileNumberWatcher);
        super.onDestroy();
    }

    /**
     * Opens MainActivity, resets the shared network headers, posts LoginSuccessEvent for any
     * subscribed screen, then finishes this activity.
     */
    private void redirect2MainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        NetUtils.resetNetHeader();
        EventBus.getDefault().post(new LoginSuccessEvent());
        context.finish();
    }
}
