/*
 * Lets a user change the password of the phone number stored under "phone": it requests an SMS
 * code, runs a 60-second resend countdown and submits the code with a hashed new password. A send
 * click starts the countdown through the main-thread Handler, which ticks once a second and
 * updates the resend button until the count reaches zero. Edits in the three fields re-evaluate
 * whether the confirm button is enabled, which also depends on a successful code request. A
 * successful change closes the screen, and request failures re-enable resending at once.
 */
package com.garlelor.ui.activity.mine.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.net.params.ModifyPwdParams;
import com.garlelor.net.params.VfCodeParams;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.DataUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.Md5Util;
import com.garlelor.utils.TipToast;

/**
 * Describe 密码设置页
 */
public class PwdSettingActivity extends BaseActivity {
    /**
     * Created lazily on the first click and then reused, so its isClickAllowed check sees every
     * later click on the four views.
     */
    private FastClickUtil fastClickUtil;
    private TextView mTvPwdSettingBack, mTvLoginPhone, mTvModifyPwdResendVfnCode, mTvModifyPwdSendVfnCode, mTvNewPwdConfirm;
    private EditText mEtModifyPwdVfnCodeEnter, mEtEnterNewPwd, mEtConfirmPwd;
    private CheckBox mCbViewNewPwd, mCbViewConfirmPwd;
    private String strPhone, strResendVfCode;
    /**
     * Kept as a field so onDestroy can detach the same listener instance from all three fields.
     */
    private TextWatcher textWatcher;
    /**
     * The what-code of the countdown tick message; the handler ignores messages with any other
     * code.
     */
    private final int COUNT_DOWN_VFCODE_MSG = 10015;
    /**
     * Seconds left before resending is allowed; each send or resend click sets it to 60, and the
     * handler decrements it.
     */
    private int lastResendSeconds = 60;
    /**
     * Becomes true once a code request returns a successful response with data, and the confirm
     * button stays disabled until then. Nothing in this class sets it back to false.
     */
    private boolean isGetCodeSuccess = false;
    /**
     * Bound to the main looper, so countdown ticks update the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN_VFCODE_MSG) {
                // Each tick decrements the count and schedules the next tick one second later
                // while seconds remain. Starting at 60, the immediate first tick shows 59. The
                // tick that reaches 0 still schedules one more, but
                // refreshResendVfCodeTvStatus(true) clears it with removeCallbacksAndMessages,
                // which ends the chain.
                if (lastResendSeconds > 0) {
                    lastResendSeconds -= 1;
                    //1秒后发送消息
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, 1000);
                }
                refreshResendVfCodeTvStatus(lastResendSeconds <= 0);
            }
        }
    };

    @Override
    protected int getRootLayout() {
        return R.layout.activity_pwd_setting;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvPwdSettingBack = findViewById(R.id.tvPwdSettingBack);
        mTvLoginPhone = findViewById(R.id.tvLoginPhone);
        mEtModifyPwdVfnCodeEnter = findViewById(R.id.etModifyPwdVfnCodeEnter);
        mTvModifyPwdResendVfnCode = findViewById(R.id.tvModifyPwdResendVfnCode);
        mTvModifyPwdSendVfnCode = findViewById(R.id.tvModifyPwdSendVfnCode);
        mEtEnterNewPwd = findViewById(R.id.et_EnterNewPwd);
        mCbViewNewPwd = findViewById(R.id.cbViewNewPwd);
        mEtConfirmPwd = findViewById(R.id.et_ConfirmPwd);
        mCbViewConfirmPwd = findViewById(R.id.cbViewConfirmPwd);
        mTvNewPwdConfirm = findViewById(R.id.tvNewPwdConfirm);
        // Both requests use the raw stored number; only the label shows the DataUtil.encryptePhone
        // form.
        strPhone = SpUtils.getString("phone");
        mTvLoginPhone.setText(DataUtil.encryptePhone(strPhone));

        //密码输入框动态监听
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // One watcher is shared by all three fields, so any edit re-evaluates the confirm
            // button.
            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmBtnStatus();
            }
        };

        mEtModifyPwdVfnCodeEnter.addTextChangedListener(textWatcher);
        mEtEnterNewPwd.addTextChangedListener(textWatcher);
        mEtConfirmPwd.addTextChangedListener(textWatcher);

        mCbViewNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches the field between visible and masked password input without clearing
                // its text.
                mEtEnterNewPwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        // The same toggle for the confirmation field, independent of the first checkbox.
        mCbViewConfirmPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEtConfirmPwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    @Override
    protected void initData() {
        // Format string for the countdown label, filled with lastResendSeconds in
        // refreshResendVfCodeTvStatus.
        strResendVfCode = context.getString(R.string.str_resend_vf_code);
        //监听点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Clicks that FastClickUtil rejects are dropped with no effect.
                if (fastClickUtil.isClickAllowed()) {
                    String strVfCode;
                    switch (v.getId()) {
                        //获取验证码
                        case R.id.tvModifyPwdSendVfnCode:
                            // First send: the countdown starts immediately because the first tick
                            // has no delay. The code is then requested, the send button is swapped
                            // for the resend button and the code field is revealed.
                            lastResendSeconds = 60;
                            handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);
                            requestVfCode(strPhone);
                            mTvModifyPwdSendVfnCode.setVisibility(View.GONE);
                            mTvModifyPwdResendVfnCode.setVisibility(View.VISIBLE);
                            mEtModifyPwdVfnCodeEnter.setVisibility(View.VISIBLE);
                            break;
                        //重新发送验证码
                        case R.id.tvModifyPwdResendVfnCode:
                            // The resend button is clickable only after the countdown ends or a
                            // request fails, because the handler keeps it disabled while counting.
                            // Clicking it restarts the count from 60.
                            lastResendSeconds = 60;
                            handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);
                            requestVfCode(strPhone);
                            break;
                        case R.id.tvPwdSettingBack:
                            finish();
                            break;
                        case R.id.tvNewPwdConfirm:
                            // checkParams requires only a non-empty code; the length and matching
                            // rules are already enforced by the confirm button's enabled state.
                            if (checkParams()) {
                                strVfCode = mEtModifyPwdVfnCodeEnter.getText().toString();
                                String newPwd = mEtEnterNewPwd.getText().toString();
                                //请求修改密码接口
                                requestModifyPwd(strPhone, strVfCode, newPwd);
                            }
                            break;

                    }
                }
            }
        };
        mTvPwdSettingBack.setOnClickListener(onClickListener);
        mTvModifyPwdSendVfnCode.setOnClickListener(onClickListener);
        mTvModifyPwdResendVfnCode.setOnClickListener(onClickListener);
        mTvNewPwdConfirm.setOnClickListener(onClickListener);
    }

    //改变确认按钮的可用状态
    private void refreshConfirmBtnStatus() {
        // The code must be exactly 6 characters after trimming, and each password at least 6 after
        // trimming, but the two passwords are compared untrimmed. Example: code " 123456" with
        // passwords "abc123" and "abc123" enables the button once a code was obtained, while
        // "abc123 " against "abc123" does not. isGetCodeSuccess is read only here, so a successful
        // code response affects the button on the next edit of any of the three fields.
        String strModifyPwdVfnCodeEnter = mEtModifyPwdVfnCodeEnter.getText().toString();
        String strEnterNewPwd = mEtEnterNewPwd.getText().toString();
        String strConfirmPwd = mEtConfirmPwd.getText().toString();
        //需要在验证码长度为6，获取验证码成功并且密码前后一致才将button设置为可点击
        mTvNewPwdConfirm.setEnabled(!TextUtils.isEmpty(strModifyPwdVfnCodeEnter) && strModifyPwdVfnCodeEnter.trim().length() == 6 && !TextUtils.isEmpty(strEnterNewPwd)
                && strEnterNewPwd.trim().length() > 5 && !TextUtils.isEmpty(strConfirmPwd) && strConfirmPwd.trim().length() > 5 && TextUtils.equals(strConfirmPwd, strEnterNewPwd)
                && isGetCodeSuccess);
    }

    //刷新验证码按钮状态
    private void refreshResendVfCodeTvStatus(boolean canResend) {
        // When canResend is true, the button is enabled, shows the resend text and removes every
        // pending handler message, which stops a running countdown. Otherwise the button stays
        // disabled and shows the seconds left.
        mTvModifyPwdResendVfnCode.setEnabled(canResend);
        if (canResend) {
            mTvModifyPwdResendVfnCode.setText("重新发送");
            handler.removeCallbacksAndMessages(null);
        } else {
            mTvModifyPwdResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    /**
     * 验证所有请求信息参数是否合法
     *
     * @return 是否合法
     */
    private boolean checkParams() {
        // Only the code field is checked; a failed check shows a toast and blocks the request.
        boolean result = true;
        String tip = "";
        //判断验证码是否已填写
        if (TextUtils.isEmpty(mEtModifyPwdVfnCodeEnter.getText().toString())) {
            result = false;
            tip = "请输入验证码";
        }
        if (!result) {
            TipToast.showTip(tip);
        }
        return result;
    }

    //获取验证码
    private void requestVfCode(String phone) {
        // The loading dialog is hidden again in both onResponse and onException.
        showLoading("获取中...", false);
        // Posts the phone together with the type value "5" to /sso/registerSms.
        SimpleBodyRequest.Api request = Kalle.post(ApiMethods.BASE_URL + "/sso/registerSms").body(new VfCodeParams(phone, "5").getNetRequestBody());
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "获取验证码成功得结果：" + result);
                    BaseResponse baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>() {
                    }.getType());
                    // Success needs both non-empty data and a success flag. A failed response with
                    // a message re-enables resend and shows that message. A response with neither
                    // leaves the countdown running and shows nothing.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        //获取验证码成功
                        isGetCodeSuccess = true;
                    } else if (baseResponse.isMsgNotEmpty()) {
                        refreshResendVfCodeTvStatus(true);
                        TipToast.showTip(baseResponse.getMsg());
                    }
                } else {
                    // On an HTTP-level failure, the countdown stops and resend is re-enabled at
                    // once.
                    refreshResendVfCodeTvStatus(true);
                    LogUtil.e(TAG, "获取验证码失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                // Exceptions are handled the same way as HTTP failures.
                refreshResendVfCodeTvStatus(true);
                LogUtil.e(TAG, "获取验证码失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    //修改密码
    private void requestModifyPwd(String phone, String code, String newPwd) {
        // The password is sent as the Md5Util.getMd5 result upper-cased, not as it was typed.
        ModifyPwdParams modifyPwdParams = new ModifyPwdParams(phone, code, Md5Util.getMd5(newPwd).toUpperCase());
        showLoading("修改中...", false);
        SimpleBodyRequest.Api request = Kalle.post(ApiMethods.BASE_URL + "/sso/updatePassword").body(modifyPwdParams.getNetRequestBody());
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "修改密码成功得结果：" + result);
                    // Parsed with the raw BaseResponse type, since only the success flag and the
                    // message are read.
                    BaseResponse baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse>() {
                    }.getType());
                    // Success closes the screen. Any server message is shown separately, so a
                    // success message still appears while the activity finishes.
                    if (baseResponse.isSuccess()) {
                        //修改密码成功
                        finish();
                    }
                    if (baseResponse.isMsgNotEmpty()) {
                        TipToast.showTip(baseResponse.getMsg());
                    }
                } else {
                    // A transport failure also resets the resend button, so the user can request a
                    // new code right away.
                    refreshResendVfCodeTvStatus(true);
                    LogUtil.e(TAG, "修改密码失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                refreshResendVfCodeTvStatus(true);
                LogUtil.e(TAG, "修改密码失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks so the handler no longer updates views after destruction,
        // then detaches the shared watcher from all three fields.
        handler.removeCallbacksAndMessages(null);
        if (textWatcher != null) {
            mEtModifyPwdVfnCodeEnter.removeTextChangedListener(textWatcher);
            mEtEnterNewPwd.removeTextChangedListener(textWatcher);
            mEtConfirmPwd.removeTextChangedListener(textWatcher);
        }
        super.onDestroy();
    }
}
