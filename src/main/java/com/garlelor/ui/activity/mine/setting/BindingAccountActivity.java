/*
 * Replaces the user's bound phone number. It shows the stored number masked, sends a verification
 * code to a new number and submits the code with that number. Text watchers and the
 * isGetCodeSuccess flag decide when confirm is enabled. The send and resend clicks start a
 * 60-second countdown driven by a main-thread Handler and then request a code. A successful submit
 * writes the new number to SpUtils under "phone" and closes the screen.
 */
package com.garlelor.ui.activity.mine.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.net.params.ModifyMobileParams;
import com.garlelor.net.params.VfCodeParams;
import com.garlelor.net.response.PhoneResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.DataUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

/**
 * 修改手机号：
 * 修改手机号成功后，需要把 phone 的值重新设置
 */

public class BindingAccountActivity extends BaseActivity {

    /**
     * Created on the first click and shared by all four buttons; a click it does not allow is
     * dropped before the switch.
     */
    private FastClickUtil fastClickUtil;
    private TextView mTvBindAccountBack;
    private TextView mTvLoginPhone;
    private EditText mEtModifyEnterNewMobileNumber;
    private EditText mEtModifyVfnCodeEnter;
    private TextView mTvModifyResendVfnCode;
    private TextView mTvModifySendVfnCode;
    private TextView mTvModifyConfirm;
    /**
     * Format string loaded in initData and filled with lastResendSeconds while the countdown runs.
     */
    private String strResendVfCode;
    /**
     * The only message code the handler acts on.
     */
    private final int COUNT_DOWN_VFCODE_MSG = 10015;
    /**
     * Seconds left before resend is allowed again; reset to 60 on every send or resend and lowered
     * by one per handler tick.
     */
    private int lastResendSeconds = 60;
    /**
     * Set true only by a code response that is successful and carries data; confirm stays disabled
     * until then.
     */
    private boolean isGetCodeSuccess = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        mTvBindAccountBack = findViewById(R.id.tvBindAccountBack);
        mTvLoginPhone = findViewById(R.id.tvLoginPhone);
        mEtModifyEnterNewMobileNumber = findViewById(R.id.etModifyEnterNewMobileNumber);
        mEtModifyVfnCodeEnter = findViewById(R.id.etModifyVfnCodeEnter);
        mTvModifyResendVfnCode = findViewById(R.id.tvModifyResendVfnCode);
        mTvModifySendVfnCode = findViewById(R.id.tvModifySendVfnCode);
        mTvModifyConfirm = findViewById(R.id.tvModifyConfirm);
        // The same "phone" key is rewritten by a successful submit, so reopening the screen shows
        // the new number.
        String phone = SpUtils.getString("phone");
        mTvLoginPhone.setText(DataUtil.encryptePhone(phone));
        mEtModifyEnterNewMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the new number rechecks confirm, and send is enabled only for a
                // number DataUtil.isMobile accepts.
                refreshConfirmBtnStatus();
                mTvModifySendVfnCode.setEnabled(DataUtil.isMobile(s.toString()));
            }
        });
        mEtModifyVfnCodeEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code edits also recheck confirm, since it depends on both fields.
                refreshConfirmBtnStatus();
            }
        });
    }

    @Override
    protected void initData() {
        strResendVfCode = context.getResources().getString(R.string.str_resend_vf_code);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fastClickUtil == null){
                    fastClickUtil = new FastClickUtil();
                }
                if(!fastClickUtil.isClickAllowed()){
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvBindAccountBack:
                        finish();
                        break;
                    // The first send hides itself and reveals resend and the code field, then has
                    // no break, so it falls through into the resend path below.
                    case R.id.tvModifySendVfnCode:
                        mTvModifySendVfnCode.setVisibility(View.GONE);
                        mTvModifyResendVfnCode.setVisibility(View.VISIBLE);
                        mEtModifyVfnCodeEnter.setVisibility(View.VISIBLE);
                    case R.id.tvModifyResendVfnCode:
                        // The countdown restarts from 60 and the message is sent at once. The
                        // first tick shows 59 and disables resend, and this happens even if the
                        // number then fails validation.
                        lastResendSeconds = 60;
                        handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);
                        // checkParams(false) checks only the number and shows a toast when it
                        // fails.
                        if (checkParams(false)) {
                            requestVfCode(mEtModifyEnterNewMobileNumber.getText().toString());
                        }
                        break;

                    case R.id.tvModifyConfirm:
                        // Passing true also requires a non-empty code; the six-character rule is
                        // enforced only by the button's enabled state.
                        if(checkParams(true)){
                            requestSubmit(mEtModifyVfnCodeEnter.getText().toString(), mEtModifyEnterNewMobileNumber.getText().toString());
                        }
                        break;

                }

            }
        };
        mTvBindAccountBack.setOnClickListener(clickListener);
        mTvModifySendVfnCode.setOnClickListener(clickListener);
        mTvModifyResendVfnCode.setOnClickListener(clickListener);
        mTvModifyConfirm.setOnClickListener(clickListener);
    }

    private void refreshConfirmBtnStatus() {
        String vfCode = mEtModifyVfnCodeEnter.getText().toString();
        String mobile = mEtModifyEnterNewMobileNumber.getText().toString();
        // Confirm needs a trimmed code of exactly 6 characters, a valid number and a successful
        // code request. For example, " 12345 " trims to length 5, so confirm stays disabled.
        if (TextUtils.isEmpty(vfCode) || vfCode.trim().length() != 6 || !DataUtil.isMobile(mobile) || !isGetCodeSuccess) {
            mTvModifyConfirm.setEnabled(false);
        } else {
            mTvModifyConfirm.setEnabled(true);
        }
    }

    private void refreshResendVfCodeTvStatus(boolean isEnabled) {
        // Enabling shows the fixed label and removes every pending handler message, which stops
        // any running countdown. Disabling shows the remaining seconds, for example 42, through
        // strResendVfCode.
        mTvModifyResendVfnCode.setEnabled(isEnabled);
        if (isEnabled) {
            mTvModifyResendVfnCode.setText("重新发送");
            handler.removeCallbacksAndMessages(null);
        } else {
            mTvModifyResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    /**
     * 校验输入的手机号（和验证码），不通过时提示
     */
    private boolean checkParams(boolean isNeedCheckVfnCode) {
        // Checks run in order: empty number, number format, then the code only when asked. The
        // first failure picks the toast text and the method returns false.
        boolean isPram = false;
        String tipStr = "";
        String mobile = mEtModifyEnterNewMobileNumber.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            tipStr = "请输入手机号";
        } else if (!DataUtil.isMobile(mobile)) {
            tipStr = "手机号格式错误";
        }  else if (isNeedCheckVfnCode && TextUtils.isEmpty(mEtModifyVfnCodeEnter.getText().toString())) {
            tipStr = "请输入验证码";
        } else {
            isPram = true;
        }
        if (!isPram) {
            TipToast.showTip(tipStr);
        }
        return isPram;
    }

    /**
     * Tied to the main looper, so ticks update the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN_VFCODE_MSG) {
                // Trace from 60: each tick lowers the count and schedules the next tick one second
                // later. When the count reaches 0, no further tick is scheduled, so the run lasts
                // about 60 seconds.
                if (lastResendSeconds > 0) {
                    lastResendSeconds = lastResendSeconds - 1;
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, DateUtils.SECOND_IN_MILLIS);
                }
                // A count of 0 enables resend, which also clears any messages left in the queue.
                refreshResendVfCodeTvStatus(lastResendSeconds > 0 ? false : true);
            }
        }
    };

    //获取验证码
    private void requestVfCode(String mobile) {
        showLoading("获取中...", false);
        // The new number is sent in a VfCodeParams body together with the fixed value "6".
        Kalle.post(ApiMethods.BASE_URL + "/sso/registerSms")
                .body(new VfCodeParams(mobile, "6").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取验证码成功");
                            Gson gson = new Gson();
                            BaseResponse<String> baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            // Only a successful response with data unlocks confirm. If neither
                            // condition holds and there is no message, nothing changes and the
                            // countdown keeps running.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                isGetCodeSuccess = true;
                            } else if (baseResponse.isMsgNotEmpty()) {
                                // A server-side refusal ends the countdown early so the user can
                                // retry at once.
                                refreshResendVfCodeTvStatus(true);
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // Reached when the HTTP call did not succeed; resend is re-enabled in
                            // the same way as on a refusal.
                            refreshResendVfCodeTvStatus(true);
                            LogUtil.e(TAG, "获取验证码失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // A transport exception is handled like a failed response: the loading
                        // view is hidden, resend is unlocked and a network toast is shown.
                        hideLoading();
                        refreshResendVfCodeTvStatus(true);
                        LogUtil.e(TAG, "获取验证码失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    //提交修改
    private void requestSubmit(String vfCode, String newPhone) {
        showLoading("提交中", false);
        // Sends the entered code and the new number together; the result's data is parsed as
        // PhoneResponse.
        Kalle.post(ApiMethods.BASE_URL + "/sso/replacePhone")
                .body(new ModifyMobileParams(vfCode, newPhone).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "提交成功得结果：" + result);
                            Gson gson = new Gson();
                            BaseResponse<PhoneResponse> baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<PhoneResponse>>() {
                            }.getType());
                            if (baseResponse.isSuccess()) {
                                // Only a successful result replaces the stored number before the
                                // screen closes.
                                SpUtils.putString("phone", newPhone);
                                finish();
                            }
                            // The server message is shown whether or not the change succeeded, so
                            // success can also produce a toast.
                            if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "提交失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "提交失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed first, so the handler posts no further view updates
        // once the activity is being destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
