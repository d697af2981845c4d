/*
 * Drives a phone-number and SMS-code login screen, with links to password login, a WeChat
 * authorization request and two agreement web pages. Text watchers and the agreement checkbox keep
 * the button states and the isAgreeProtocol flag current, and one shared click listener routes
 * every tap. Requesting a code starts a 60-second countdown on a main-looper Handler and posts the
 * number to the SMS endpoint. Only a successful reply sets isGetCodeSuccess, and the login button
 * cannot be enabled without it. A successful login saves the result, opens the guide or main page,
 * posts LoginSuccessEvent and closes this screen.
 */
package com.garlelor.ui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.resource.view.roundImage.RoundImageView;
import com.g.gysdk.GYManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.event.LoginSuccessEvent;
import com.garlelor.net.CommonRequest;
import com.garlelor.net.params.LoginByVfCodeParams;
import com.garlelor.net.params.VfCodeParams;
import com.garlelor.net.response.LoginResponse;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.activity.home.HomeGuideActivity;
import com.garlelor.utils.DataUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VfnCodeLoginActivity extends BaseActivity {

    private TextView mTvVfnCodeLoginBack;

    private RoundImageView mIvVfnCodeLoginLog;

    private EditText mEtVfnCodeLoginEnterMobileNumber;

    private ImageView mIvVfnCodeLoginDeleteNumber;

    private EditText mEtVfnCodeLoginEnterVfnCode;

    private TextView mTvVfnCodeResendVfnCode;

    private TextView mTvVfnCodeSendVfnCode;

    private TextView mTvVfnCodeLoginBtn;

    private TextView mTvPwdLogin;

    private ImageView mIvVfnCodeLoginWeChat;

    /**
     * Mirrors the agreement checkbox. Both the WeChat button and the login button refuse to go on
     * while it is false.
     */
    private boolean isAgreeProtocol;

    private CheckBox cbAgreeProtocol;

    private TextView tvUserAgreement;

    private TextView tvPrivacyPolicy;

    /**
     * Created on the first click and shared by every view wired in initData, so the throttle
     * counts taps across all buttons, not per button.
     */
    private FastClickUtil fastClickUtil;
    /**
     * Built in initView and used only to send the WeChat authorization request.
     */
    private IWXAPI api;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_vfncode_login;
    }

    /**
     * Every view field found here later gets a listener in initData, so these lookups must succeed
     * before that runs.
     */
    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        mTvVfnCodeLoginBack = this.findViewById(R.id.tvVfnCodeLoginBack);
        mIvVfnCodeLoginLog = this.findViewById(R.id.ivVfnCodeLoginLog);
        mEtVfnCodeLoginEnterMobileNumber = this.findViewById(R.id.etVfnCodeLoginEnterMobileNumber);
        mIvVfnCodeLoginDeleteNumber = this.findViewById(R.id.ivVfnCodeLoginDeleteNumber);
        mEtVfnCodeLoginEnterVfnCode = this.findViewById(R.id.etVfnCodeLoginEnterVfnCode);
        mTvVfnCodeResendVfnCode = this.findViewById(R.id.tvVfnCodeResendVfnCode);
        mTvVfnCodeSendVfnCode = this.findViewById(R.id.tvVfnCodeSendVfnCode);
        mTvVfnCodeLoginBtn = this.findViewById(R.id.tvVfnCodeLoginBtn);
        mTvPwdLogin = this.findViewById(R.id.tvPwdLogin);
        mIvVfnCodeLoginWeChat = this.findViewById(R.id.ivVfnCodeLoginWeChat);

        cbAgreeProtocol = this.findViewById(R.id.cbAgreeProtocol);
        tvUserAgreement = this.findViewById(R.id.tvUserAgreement);
        tvPrivacyPolicy = this.findViewById(R.id.tvPrivacyPolicy);

        //手机号输入框变化监听
        mEtVfnCodeLoginEnterMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks the login button on each edit. The send button stays enabled only while
                // the full text passes DataUtil.isMobile.
                refreshLoginBtnStatus();
                String mobileSt = s.toString();
                mTvVfnCodeSendVfnCode.setEnabled(DataUtil.isMobile(mobileSt));
            }
        });

        //验证码输入框变化监听
        mEtVfnCodeLoginEnterVfnCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button needs a trimmed code of exactly six characters, so typing the
                // sixth one can enable it.
                refreshLoginBtnStatus();
            }
        });

        //协议勾选监听
        cbAgreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeProtocol = isChecked;
            }
        });

    }

    @Override
    protected void initData() {
        // Loaded before any click can start the countdown, because refreshResendVfCodeTvStatus
        // formats this string on every tick.
        strResendVfCode = context.getString(R.string.str_resend_vf_code);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // A throttled tap is dropped before the view id is even looked at.
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvUserAgreement:
                        Intent agreementIntent = new Intent(context, WebActivity.class);
                        agreementIntent.putExtra("data", "https://api.company.example/apis/iomsApi/userAgreement.html");
                        startActivity(agreementIntent);

                        break;

                    case R.id.tvPrivacyPolicy:

                        Intent privacyIntent = new Intent(context, WebActivity.class);
                        privacyIntent.putExtra("data", "https://api.company.example/apis/iomsApi/privatePolicy.html");
                        startActivity(privacyIntent);

                        break;

                    case R.id.tvVfnCodeLoginBack:
                        finish();
                        break;

                    case R.id.ivVfnCodeLoginWeChat:
                        // The same agreement check guards the login button, so neither login path
                        // proceeds unchecked.
                        if (!isAgreeProtocol) {
                            ToastUtils.shortTip("请同意服务条款");
                            break;
                        }
                        //微信登录
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                        break;

                    case R.id.tvPwdLogin:
                        Intent loginIntent = new Intent(context, PwdLoginActivity.class);
                        context.startActivity(loginIntent);
                        break;

                    case R.id.ivVfnCodeLoginDeleteNumber:
                        mEtVfnCodeLoginEnterMobileNumber.setText("");
                        break;

                    case R.id.tvVfnCodeSendVfnCode: // 获取验证码
                        // Swaps the one-time send button for the resend button and reveals the
                        // code field. It then falls into the resend case so both share validation
                        // and the countdown. The swap happens even if validation then fails.
                        mTvVfnCodeSendVfnCode.setVisibility(View.GONE);
                        mTvVfnCodeResendVfnCode.setVisibility(View.VISIBLE);
                        mEtVfnCodeLoginEnterVfnCode.setVisibility(View.VISIBLE);
                        // fall through
                    case R.id.tvVfnCodeResendVfnCode:
                        //校验参数，通过后开始倒计时
                        if (checkParams(false)) {
                            lastResendSeconds = 60;
                            handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);
                            requestVfCode(mEtVfnCodeLoginEnterMobileNumber.getText().toString());
                        }
                        break;

                    case R.id.tvVfnCodeLoginBtn: // 验证码登录
                        if (!isAgreeProtocol) {
                            ToastUtils.shortTip("请同意服务条款");
                            break;
                        }
                        // The full check also needs a non-empty code. The login button's
                        // six-character rule is enforced only through its enabled state.
                        if (checkParams(true))
                            requestLoginByCode(mEtVfnCodeLoginEnterMobileNumber.getText().toString(),
                                               mEtVfnCodeLoginEnterVfnCode.getText().toString());
                        break;
                }
            }
        };
        mTvVfnCodeLoginBack.setOnClickListener(clickListener);
        mIvVfnCodeLoginDeleteNumber.setOnClickListener(clickListener);
        mTvPwdLogin.setOnClickListener(clickListener);
        mTvVfnCodeSendVfnCode.setOnClickListener(clickListener);
        mTvVfnCodeResendVfnCode.setOnClickListener(clickListener);
        mTvVfnCodeLoginBtn.setOnClickListener(clickListener);
        mIvVfnCodeLoginWeChat.setOnClickListener(clickListener);
        tvUserAgreement.setOnClickListener(clickListener);
        tvPrivacyPolicy.setOnClickListener(clickListener);
    }

    /**
     * Closes this page whenever a LoginSuccessEvent arrives on the main thread. That includes the
     * event this page posts in redirect2MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        finish();
    }

    private String strResendVfCode;
    /**
     * what value that identifies countdown ticks in the handler. No other message type is sent to
     * it.
     */
    private final int COUNT_DOWN_VFCODE_MSG = 10015;

    /**
     * Seconds left before resend is allowed. Every new code request resets it to 60.
     */
    private int lastResendSeconds = 60;
    /**
     * Set only when a code request succeeds. It is never cleared here, so a later failed resend
     * keeps the login button eligible.
     */
    private boolean isGetCodeSuccess;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Trace: the message arrives with 60, the count drops to 59, the next tick is
                // queued a second later, and the text shows 59. When the count hits 0, the tick
                // queued just before is removed by refreshResendVfCodeTvStatus(true), which ends
                // the loop.
                case COUNT_DOWN_VFCODE_MSG: {
                    if (lastResendSeconds > 0) {
                        --lastResendSeconds;
                        handler.sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, 1000);
                    }
                    refreshResendVfCodeTvStatus(lastResendSeconds <= 0);
                }
                break;
            }
        }
    };

    //刷新登录按钮的状态
    private void refreshLoginBtnStatus() {
        String vfCodeSt = mEtVfnCodeLoginEnterVfnCode.getText().toString();
        String mobileSt = mEtVfnCodeLoginEnterMobileNumber.getText().toString();
        // All four must hold. With a valid number and a successful code request, "12345" leaves
        // the button disabled and "123456" enables it. Spaces around the code are trimmed before
        // its length is counted.
        mTvVfnCodeLoginBtn.setEnabled(!TextUtils.isEmpty(vfCodeSt) &&
                                              vfCodeSt.trim().length() == 6 &&
                                              DataUtil.isMobile(mobileSt) &&
                                              isGetCodeSuccess);
    }

    //刷新获取验证码/重新发送文字
    private void refreshResendVfCodeTvStatus(boolean isCloseCountDown) {
        // Passing true stops the countdown by clearing every queued handler message, and the
        // resend button becomes clickable again. Passing false keeps it disabled and shows the
        // remaining seconds.
        mTvVfnCodeResendVfnCode.setEnabled(isCloseCountDown);
        if (isCloseCountDown) {
            mTvVfnCodeResendVfnCode.setText("重新发送");
            handler.removeCallbacksAndMessages(null);
        } else {
            mTvVfnCodeResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    //检测输入框参数
    private boolean checkParams(boolean isCheckVfCode) {
        // Checks run in order and the first failure decides the tip: an empty number, then a bad
        // number format, then an empty code when asked for.
        boolean isInputRight = false;
        String tip = "";
        String mobileNumber = mEtVfnCodeLoginEnterMobileNumber.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            tip = "请输入手机号";
        } else if (!DataUtil.isMobile(mobileNumber)) {
            tip = "手机号格式错误";
        } else if (isCheckVfCode && TextUtils.isEmpty(mEtVfnCodeLoginEnterVfnCode.getText().toString())) {
            tip = "请输入验证码";
        } else {
            isInputRight = true;
        }
        // Reaching here with a failure always means one branch above set a non-empty tip.
        if (!isInputRight) {
            TipToast.showTip(tip);
        }
        return isInputRight;
    }

    //获取验证码
    private void requestVfCode(String mobileNumber) {
        // The dialog is hidden in both callbacks, so every way the request ends removes it.
        showLoading("获取中...", false);
        // The number is sent together with the fixed value "1".
        VfCodeParams vfCodeParams = new VfCodeParams(mobileNumber, "1");
        Kalle.post(ApiMethods.BASE_URL + "/sso/registerSms")
             .body(vfCodeParams.getNetRequestBody())
             .perform(new SimpleCallback<String>() {
                 @Override
                 public void onResponse(SimpleResponse<String, String> response) {
                     hideLoading();

                     if (response.isSucceed()) {
                         String result = response.succeed();
                         LogUtil.e(TAG, "获取验证码成功得结果：" + result);

                         // The reply body is JSON wrapped in BaseResponse with a string payload.
                         BaseResponse<String> baseResponse = new Gson().fromJson(result,
                                                                                 new TypeToken<BaseResponse<String>>() {
                                                                                 }.getType());
                         // Success needs both non-empty data and a success flag. A failure that
                         // carries a message resets the countdown and shows that message. A
                         // failure with no message leaves the countdown running.
                         if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                             //成功获取的验证码
                             isGetCodeSuccess = true;
                         } else if (baseResponse.isMsgNotEmpty()) {
                             refreshResendVfCodeTvStatus(true);
                             TipToast.showTip(baseResponse.getMsg());
                         }
                     } else {
                         // A transport-level failure stops the countdown at once, so the user can
                         // retry without waiting out the 60 seconds.
                         refreshResendVfCodeTvStatus(true);
                         LogUtil.e(TAG, "获取验证码失败得结果：" + response.failed());
                         TipToast.showTip("网络错误");
                     }
                 }

                 @Override
                 public void onException(Exception e) {
                     super.onException(e);
                     hideLoading();
                     // Exceptions get the same handling as a failed response: hide the dialog,
                     // stop the countdown, show a network tip.
                     refreshResendVfCodeTvStatus(true);
                     LogUtil.e(TAG, "获取验证码失败得结果：" + e.getMessage());
                     TipToast.showTip("网络错误");
                 }
             });
    }

    // 登录
    private void requestLoginByCode(String mobileNumber,
                                    String vfCode) {
        showLoading("登录中...", false);
        LoginByVfCodeParams loginByVfCodeParams = new LoginByVfCodeParams(mobileNumber,
                                                                          vfCode);
        Kalle.post(ApiMethods.BASE_URL + "/sso/mobileVerifyCodeLogin")
             .body(loginByVfCodeParams.getNetRequestBody())
             .perform(new SimpleCallback<String>() {
                 @Override
                 public void onResponse(SimpleResponse<String, String> response) {
                     hideLoading();

                     if (response.isSucceed()) {
                         String result = response.succeed();
                         // 登录结果含登录凭证，不写入日志
                         LogUtil.e(TAG, "登录成功");

                         // Parsed into BaseResponse wrapping LoginResponse, whose result is saved
                         // on success.
                         BaseResponse<LoginResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<LoginResponse>>() {
                         }.getType());
                         // The session is saved to Sp before redirecting. The redirect resets the
                         // network header and starts the next page. After that the device id is
                         // bound, the one-step auth page closes and this page finishes.
                         if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                             //登录数据保存到 Sp
                             baseResponse.getResult().saveIntoSp();
                             redirect2MainActivity();
                             //设备ID绑定
                             CommonRequest.deviceIdBinding();
                             //关闭一键登录页面
                             GYManager.getInstance().finishAuthActivity();
                             context.finish();
                         } else if (baseResponse.isMsgNotEmpty()) {
                             TipToast.showTip(baseResponse.getMsg());
                         }
                     }
                 }

                 @Override
                 public void onException(Exception e) {
                     super.onException(e);
                     hideLoading();
                     LogUtil.e(TAG, "登录失败得结果：" + e.getMessage());
                     TipToast.showTip("网络错误");
                 }
             });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Picks the next page from a stored flag and starts it. It then resets the network header and
     * broadcasts LoginSuccessEvent, so subscribed pages, this one included, close.
     */
    private void redirect2MainActivity() {
        Intent intent = null;
        // Defaults to false. Until the flag has been stored as true, every login lands on
        // HomeGuideActivity.
        boolean isHomeGuideShown = SpUtils.getBoolean("str_home_guide_key",
                                                      false);
        if (isHomeGuideShown) {
            //已经显示过首页引导界面，直接进入首页
            intent = new Intent(context, MainActivity.class);
        } else {
            //没有显示过首页引导界面，进入引导界面
            intent = new Intent(context, HomeGuideActivity.class);
        }
        context.startActivity(intent);

        NetUtils.resetNetHeader();

        //登录成功通知
        EventBus.getDefault().post(new LoginSuccessEvent());
        context.finish();
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }

}
