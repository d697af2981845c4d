/*
 * Screen for signing in with a mobile number and password. initView binds the views, and initData
 * attaches one shared click handler that throttles taps, opens the agreement pages, clears the
 * number field or closes the screen. A login tap must pass the agreement checkbox and checkParams
 * before requestLoginByPwd posts the number and hashed password. On a successful reply the result
 * is stored, and redirect2MainActivity picks the next screen and broadcasts LoginSuccessEvent;
 * device binding and closing the one-tap login page follow. Failures show the server message or a
 * generic network tip.
 */
package com.garlelor.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.gysdk.GYManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.JsonBody;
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
import com.garlelor.net.response.LoginResponse;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.activity.home.HomeGuideActivity;
import com.garlelor.utils.DataUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.Md5Util;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号 + 密码登录（密码MD5后转大写上传）
 */
public class PwdLoginActivity extends BaseActivity {

    private TextView mTvPwdLoginBack;

    private EditText mEtPwdLoginEnterMobileNumber;

    private ImageView mIvPwdLoginDeleteNumber;

    private EditText mEtPwdLoginEnterPwd;

    private TextView mTvPwdLoginBtn;

    private TextView mTvVfnCodeLogin;

    private CheckBox cbAgreeProtocol;

    private TextView tvUserAgreement;

    private TextView tvPrivacyPolicy;

    /**
     * Created lazily on the first click and shared by all six clickable views, so the 500 ms gap
     * applies across buttons, not per button.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_pwd_login;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
        // initData sets listeners on these fields, so they must be bound before it runs.
        mTvPwdLoginBack = this.findViewById(R.id.tvPwdLoginBack);
        mEtPwdLoginEnterMobileNumber = this.findViewById(R.id.etPwdLoginEnterMobileNumber);
        mIvPwdLoginDeleteNumber = this.findViewById(R.id.ivPwdLoginDeleteNumber);
        mEtPwdLoginEnterPwd = this.findViewById(R.id.etPwdLoginEnterPwd);
        mTvPwdLoginBtn = this.findViewById(R.id.tvPwdLoginBtn);
        mTvVfnCodeLogin = this.findViewById(R.id.tvVfnCodeLogin);
        cbAgreeProtocol = this.findViewById(R.id.cbAgreeProtocol);
        tvUserAgreement = this.findViewById(R.id.tvUserAgreement);
        tvPrivacyPolicy = this.findViewById(R.id.tvPrivacyPolicy);

    }

    @Override
    protected void initData() {
        // One handler serves every clickable view and switches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // A tap within 500 ms of the last accepted tap on any of these views is ignored.
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvUserAgreement:
                        // WebActivity receives the page address in the data extra.
                        Intent agreementIntent = new Intent(context, WebActivity.class);
                        agreementIntent.putExtra("data", "https://api.company.example/apis/iomsApi/userAgreement.html");
                        startActivity(agreementIntent);
                        break;

                    case R.id.tvPrivacyPolicy:
                        Intent privacyIntent = new Intent(context, WebActivity.class);
                        privacyIntent.putExtra("data", "https://api.company.example/apis/iomsApi/privatePolicy.html");
                        startActivity(privacyIntent);
                        break;

                    // Back and switching to code login both just finish this screen.
                    case R.id.tvPwdLoginBack:
                    case R.id.tvVfnCodeLogin: //回到验证码登录
                        finish();
                        break;

                    case R.id.ivPwdLoginDeleteNumber:
                        mEtPwdLoginEnterMobileNumber.setText("");
                        break;

                    case R.id.tvPwdLoginBtn: // 密码登录
                        // The agreement box is checked first; without it no field is validated and
                        // nothing is sent.
                        if (!cbAgreeProtocol.isChecked()) {
                            ToastUtils.shortTip("请同意服务条款");
                            break;
                        }
                        // checkParams shows its own tip, so a false result just skips the request.
                        if (checkParams())
                            requestLoginByPwd(mEtPwdLoginEnterMobileNumber.getText().toString(),
                                    mEtPwdLoginEnterPwd.getText().toString());
                        break;
                }
            }
        };
        mTvPwdLoginBack.setOnClickListener(clickListener);
        mIvPwdLoginDeleteNumber.setOnClickListener(clickListener);
        mTvPwdLoginBtn.setOnClickListener(clickListener);
        mTvVfnCodeLogin.setOnClickListener(clickListener);
        tvUserAgreement.setOnClickListener(clickListener);
        tvPrivacyPolicy.setOnClickListener(clickListener);
    }

    /**
     * Closes this screen on the main thread for any LoginSuccessEvent on the bus, including the
     * one redirect2MainActivity posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        finish();
    }

    //检测输入框参数
    private boolean checkParams() {
        // Checks run in order and the first failure sets the tip; e.g. a number of 123 fails the
        // format check, and the password is not looked at.
        String tip = "";
        String mobileNumber = mEtPwdLoginEnterMobileNumber.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            tip = "请输入手机号";
        } else if (!DataUtil.isMobile(mobileNumber)) {
            tip = "手机号格式错误";
        } else if (TextUtils.isEmpty(mEtPwdLoginEnterPwd.getText().toString())) {
            tip = "请输入密码";
        }
        if (!TextUtils.isEmpty(tip)) {
            TipToast.showTip(tip);
        }
        // True only when every check passed and tip stayed empty.
        return TextUtils.isEmpty(tip);
    }

    // 登录
    private void requestLoginByPwd(String mobileNumber, String pwd) {
        // hideLoading runs in both callbacks, so the dialog closes on every outcome.
        showLoading("登录中...", false);
        JsonObject param = new JsonObject();
        param.addProperty("mobile", mobileNumber);
        // Only the upper-case MD5 hex of the password is sent, never the typed text.
        param.addProperty("password", Md5Util.getMd5(pwd).toUpperCase());
        Kalle.post(ApiMethods.BASE_URL + "/sso/passwordLogin")
                .body(new JsonBody(new Gson().toJson(param)))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            // 登录结果含登录凭证，不写入日志
                            LogUtil.e(TAG, "密码登录返回");
                            // Only a fixed message is logged here; the body is parsed into a
                            // BaseResponse of LoginResponse.
                            BaseResponse<LoginResponse> baseResponse = new Gson().fromJson(response.succeed(), new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            // Needs both a result and a success flag; otherwise the server message
                            // is shown if there is one, and nothing at all if not.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                //登录数据保存到 Sp
                                baseResponse.getResult().saveIntoSp();
                                // Runs after the result is saved; device binding and closing the
                                // one-tap login page come after it.
                                redirect2MainActivity();
                                //设备ID绑定
                                CommonRequest.deviceIdBinding();
                                //关闭一键登录页面
                                GYManager.getInstance().finishAuthActivity();
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // A failed HTTP-level response is logged and shown as a generic
                            // network error.
                            LogUtil.e(TAG, "密码登录失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Exceptions get the same handling as a failed response.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "密码登录失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private void redirect2MainActivity() {
        Intent intent;
        // The flag defaults to false, so a first-time user is sent to HomeGuideActivity; once it
        // is true, login goes straight to MainActivity.
        if (SpUtils.getBoolean("str_home_guide_key", false)) {
            //已经显示过首页引导界面，直接进入首页
            intent = new Intent(context, MainActivity.class);
        } else {
            //没有显示过首页引导界面，进入引导界面
            intent = new Intent(context, HomeGuideActivity.class);
        }
        context.startActivity(intent);
        NetUtils.resetNetHeader();
        //登录成功通知（验证码登录页随之关闭）
        EventBus.getDefault().post(new LoginSuccessEvent());
        // context.finish() closes this screen; the event posted above may also finish it through
        // onLoginSuccess.
        context.finish();
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }
}
