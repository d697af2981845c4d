/*
 * Runs an enterprise sign-up form. The user fills in company details, picks a region from an
 * address selector, requests an SMS verification code for a mobile number, and then submits
 * everything as one request. Text watchers re-check the submit button whenever a field changes.
 * The button can only turn on after a code request has succeeded, which sets isGetCodeSuccess. A
 * main-thread Handler drives a 60-second countdown on the resend control. The shared netParams
 * object collects gender and region from listeners as they fire, and the remaining fields at
 * submit time.
 */
package com.garlelor.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.rennevik.address_selector.db.entity.Area;
import com.rennevik.address_selector.db.entity.City;
import com.rennevik.address_selector.db.entity.Province;
import com.rennevik.address_selector.db.entity.Street;
import com.rennevik.address_selector.widget.address_selector.AddressSelector;
import com.rennevik.address_selector.widget.address_selector.OnSelectedListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.params.EnterpriseSettledParams;
import com.garlelor.net.params.SettledEnterpriseSendVfCodeParams;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.DataUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

/**
 * 企业入驻
 */
public class SettledEnterpriseActivity extends BaseActivity {

    private FastClickUtil fastClickUtil;

    private TextView mTvSettledBack;
    private TextView mTvAddressSelection;
    private EditText mEtCompanyName;
    private EditText mEtCompanyType;
    private EditText mEtSelectIndustry;
    private EditText mEtDetailedAddress;
    private EditText mEtEnterContactName;
    private RadioGroup rgGender;
    private EditText mEtPositionType;
    private EditText mEtEnterMobilePhone;
    private EditText mEtEnterVfnCode;
    private TextView mTvVfnCodeSendVfnCode;
    private TextView mTvVfnCodeResendVfnCode;
    private TextView mTvSettledSubmit;

    /**
     * Created on the first tap of the region control and reused after that, so its listener is
     * attached only once.
     */
    private AddressSelector addressSelector;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_settled_enterprise;
    }

    @Override
    protected void initView() {
        // Gives the activity a white status bar with dark icons, and lets the layout adjust when
        // the soft keyboard opens.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .keyboardEnable(true)
                .init();

        mTvSettledBack = findViewById(R.id.tvSettledBack);
        mTvAddressSelection = findViewById(R.id.tvAddressSelection);
        mEtCompanyName = findViewById(R.id.etCompanyName);
        mEtCompanyType = findViewById(R.id.etCompanyType);
        mEtSelectIndustry = findViewById(R.id.tvSelectIndustry);
        mEtDetailedAddress = findViewById(R.id.etDetailedAddress);
        mEtEnterContactName = findViewById(R.id.etEnterContactName);
        rgGender = findViewById(R.id.rgGender);
        mEtPositionType = findViewById(R.id.tvPositionType);
        mEtEnterMobilePhone = findViewById(R.id.etEnterMobilePhone);
        mEtEnterVfnCode = findViewById(R.id.etEnterVfnCode);
        mTvVfnCodeSendVfnCode = findViewById(R.id.tvVfnCodeSendVfnCode);
        mTvSettledSubmit = findViewById(R.id.tvSettledSubmit);
        mTvVfnCodeResendVfnCode = findViewById(R.id.tvVfnCodeResendVfnCode);

        // The phone field has its own watcher rather than the shared one. It both refreshes the
        // submit state and turns the send-code control on only while the text passes
        // DataUtil.isMobile.
        mEtEnterMobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitBtnStatus();

                mTvVfnCodeSendVfnCode.setEnabled(DataUtil.isMobile(editable.toString()));
            }
        });

        // Gender is written into netParams only when the radio selection changes. Submitting
        // without touching the group leaves whatever value EnterpriseSettledParams starts with.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbSexMan is treated as the second option.
                if (checkedId == R.id.rbSexMan) {
                    // 男
                    netParams.setGender("男");
                } else {
                    // 女
                    netParams.setGender("女");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Format string for the countdown label, filled with lastResendSeconds in
        // refreshResendVfCodeTvStatus.
        strResendVfCode = context.getString(R.string.str_resend_vf_code);

        // Must exist before any listener below fires, because the gender, region and submit
        // handlers all write into this object.
        netParams = new EnterpriseSettledParams();

        // One listener serves all five clickable views and dispatches on the view id.
        View.OnClickListener viewClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tvSettledBack:
                        // 返回
                        finish();

                        break;

                    case R.id.tvAddressSelection:
                        // 地区选择器

                        if (addressSelector == null) {
                            addressSelector = new AddressSelector(context);
                            // The region string is built from the province, city, county and
                            // street names joined by single spaces. The same text is stored in
                            // netParams and shown on the control.
                            addressSelector.setOnSelectCompletedListener(new OnSelectedListener() {
                                @Override
                                public void onSelect(AddressSelector selector, Province province, City city, Area county, Street street) {
                                    // 所属省市区街道
                                    netParams.setProvince(province.getName() + " " + city.getName()
                                            + " " + county.getName() + " " + street.getName());

                                    // 显示省市区街道
                                    mTvAddressSelection.setText(province.getName() + " " + city.getName()
                                            + " " + county.getName() + " " + street.getName());

                                    // Closes the selector once all four levels have been chosen.
                                    addressSelector.dismiss();
                                }
                            });
                        }

                        addressSelector.show();

                        break;

                    case R.id.tvVfnCodeSendVfnCode:
                        // 发送验证码

                        lastResendSeconds = 60;
                        // Resets the counter to 60 and posts the first tick at once, so the label
                        // shows 59 straight away and counts down from there.
                        handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);

                        // Passing false skips the empty-code check, since no code can exist yet.
                        // If the phone is invalid, a toast is shown and no request is made.
                        if (checkParams(false)) {
                            String strMobilePhone = mEtEnterMobilePhone.getText().toString();
                            // 请求网络，获取验证码
                            requestVfCode(strMobilePhone);
                            netParams.setPhone(strMobilePhone);
                        }

                        // These visibility swaps run whatever the result of checkParams, so after
                        // the first tap the resend control, with its countdown, and the code input
                        // replace the send control.
                        mTvVfnCodeSendVfnCode.setVisibility(View.GONE);
                        mTvVfnCodeResendVfnCode.setVisibility(View.VISIBLE);
                        mEtEnterVfnCode.setVisibility(View.VISIBLE);

                        break;

                    case R.id.tvVfnCodeResendVfnCode:
                        // 重新发送

                        lastResendSeconds = 60;
                        // Resend is disabled while counting, so this runs only after a countdown
                        // has finished or a failed request has re-enabled the control.
                        handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);

                        if (checkParams(false)) {
                            String strMobilePhone = mEtEnterMobilePhone.getText().toString();
                            // 请求网络，获取验证码
                            requestVfCode(strMobilePhone);

                            netParams.setPhone(strMobilePhone);
                        }

                        break;

                    case R.id.tvSettledSubmit:
                        // 提交
                        if (checkParams(true)) {
                            // All fields are read again here, so netParams reflects the text at
                            // the moment of submit, not when the code was requested.
                            String strVfnCode = mEtEnterVfnCode.getText().toString();

                            String strMobilePhone = mEtEnterMobilePhone.getText().toString();

                            String strCompanyName = mEtCompanyName.getText().toString();
                            String strCompanyType = mEtCompanyType.getText().toString();
                            String strIndustry = mEtSelectIndustry.getText().toString();
                            String strDetailedAddress = mEtDetailedAddress.getText().toString();
                            String strContactName = mEtEnterContactName.getText().toString();
                            String strPositionType = mEtPositionType.getText().toString();

                            // Region and gender are already in netParams from their listeners, and
                            // only the text fields are copied here.
                            netParams.setCompName(strCompanyName);
                            netParams.setPhone(strMobilePhone);
                            netParams.setVerificationCode(strVfnCode);
                            netParams.setAddress(strDetailedAddress);

                            netParams.setCompType(strCompanyType);
                            netParams.setIndustry(strIndustry);
                            netParams.setPrincipal(strContactName);
                            netParams.setPosition(strPositionType);

                            requestSettledEnterpriseSubmitByCode(netParams);
                        }

                        break;
                }
            }
        };

        mTvSettledBack.setOnClickListener(viewClickListner);
        mTvAddressSelection.setOnClickListener(viewClickListner);
        mTvVfnCodeSendVfnCode.setOnClickListener(viewClickListner);
        mTvVfnCodeResendVfnCode.setOnClickListener(viewClickListner);
        mTvSettledSubmit.setOnClickListener(viewClickListner);

        // One watcher is shared by the text fields, so that any edit re-evaluates the submit
        // button.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitBtnStatus();
            }
        };
        // The same watcher object is removed from these exact fields in onDestroy.
        mEtCompanyName.addTextChangedListener(watcher);
        mEtCompanyType.addTextChangedListener(watcher);
        mEtSelectIndustry.addTextChangedListener(watcher);
        mEtDetailedAddress.addTextChangedListener(watcher);
        mEtEnterContactName.addTextChangedListener(watcher);
        mEtPositionType.addTextChangedListener(watcher);
        mEtEnterVfnCode.addTextChangedListener(watcher);
    }

    /**
     * 计时器，用于控制重新发送验证码控件的发送状态
     */
    private final int COUNT_DOWN_VFCODE_MSG = 10015;
    /**
     * Seconds left before resend becomes available. It is set back to 60 on each send or resend
     * tap.
     */
    private int lastResendSeconds = 60;
    /**
     * Bound to the main looper, so each tick can update views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case COUNT_DOWN_VFCODE_MSG:

                    // Example: starting at 60, each tick decrements the counter and schedules the
                    // next one a second later. At 1 it drops to 0, and the tick it has just
                    // scheduled is cleared by refreshResendVfCodeTvStatus(true).
                    if (lastResendSeconds > 0) {
                        --lastResendSeconds;

                        handler.sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, 1000);
                    }

                    // Turns resend on only when the counter has reached zero. Every tick before
                    // that shows the remaining seconds.
                    refreshResendVfCodeTvStatus(lastResendSeconds <= 0);

                    break;
            }
        }
    };

    private TextWatcher watcher;

    /**
     * 刷新提交控件的可用状态
     */
    private void refreshSubmitBtnStatus() {
        String strVfnCode = mEtEnterVfnCode.getText().toString();

        String strMobilePhone = mEtEnterMobilePhone.getText().toString();

        String strCompanyName = mEtCompanyName.getText().toString();
        String strCompanyType = mEtCompanyType.getText().toString();
        String strIndustry = mEtSelectIndustry.getText().toString();
        String strDetailedAddress = mEtDetailedAddress.getText().toString();
        String strContactName = mEtEnterContactName.getText().toString();
        String strPositionType = mEtPositionType.getText().toString();

        // Submit turns on only if the trimmed code is exactly 6 characters, the phone passes
        // isMobile, each of the six text fields has non-blank content, and a code request has
        // succeeded. The region is not part of this check.
        boolean enable = !TextUtils.isEmpty(strVfnCode) && strVfnCode.trim().length() == 6
                && DataUtil.isMobile(strMobilePhone)

                && !TextUtils.isEmpty(strCompanyName) && strCompanyName.trim().length() > 0
                && !TextUtils.isEmpty(strCompanyType) && strCompanyType.trim().length() > 0
                && !TextUtils.isEmpty(strIndustry) && strIndustry.trim().length() > 0
                && !TextUtils.isEmpty(strDetailedAddress) && strDetailedAddress.trim().length() > 0
                && !TextUtils.isEmpty(strContactName) && strContactName.trim().length() > 0
                && !TextUtils.isEmpty(strPositionType) && strPositionType.trim().length() > 0

                && isGetCodeSuccess;

        // isGetCodeSuccess is not followed by a watcher, so a change to it shows up here only on
        // the next text edit.
        mTvSettledSubmit.setEnabled(enable);
    }

    /**
     * Loaded in initData, before any countdown tick can use it.
     */
    private String strResendVfCode;
    /**
     * 刷新重新发送 验证码控件的可用状态和显示的文字
     */
    private void refreshResendVfCodeTvStatus(boolean isEnable) {
        mTvVfnCodeResendVfnCode.setEnabled(isEnable);

        if (isEnable) {
            mTvVfnCodeResendVfnCode.setText("重新发送");

            // Clears every pending message on this handler, which stops the countdown. This is how
            // both the final tick and a failed code request end it early.
            handler.removeCallbacksAndMessages(null);
        } else {
            // Shows the remaining seconds in the disabled resend control.
            mTvVfnCodeResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    /**
     * 检测必要的参数是否已填写
     * @param isNeedCheckVfnCode 是否需要检测验证码是否为空
     * @return 参数是否有效
     */
    private boolean checkParams(boolean isNeedCheckVfnCode) {
        // Checks run in order and stop at the first failure: empty phone, then bad phone format,
        // then an empty code (only when asked for).
        boolean isOk = false;

        String strMobilePhone = mEtEnterMobilePhone.getText().toString();

        String error = "";

        if (TextUtils.isEmpty(strMobilePhone)) error = "请输入手机号";
        else if (!DataUtil.isMobile(strMobilePhone)) error = "手机号格式错误";
        else if (isNeedCheckVfnCode && TextUtils.isEmpty(mEtEnterVfnCode.getText().toString())) error = "请输入验证码";
        else isOk = true;

        // A failed check reports only its first error, as a toast.
        if (!isOk) TipToast.showTip(error);

        return isOk;
    }

    /**
     * 请求入驻验证码
     * @param strMobilePhone 手机号
     */
    private void requestVfCode(String strMobilePhone) {
        showLoading("获取中...", false);

        // The GET request's query comes from SettledEnterpriseSendVfCodeParams for this phone
        // number.
        SimpleUrlRequest.Api api = Kalle.get(ApiMethods.BASE_URL + "/iomsApi/aliyun/send")
                .params(new SettledEnterpriseSendVfCodeParams(strMobilePhone).getNetParams());
        api.perform(new SimpleCallback<String>(){
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();

                if (response.isSucceed()) {
                    String result = response.succeed();

                    LogUtil.e(TAG, "获取入驻验证码成功得结果：" + result);

                    // The body is parsed as BaseResponse<String>, and the data and message checks
                    // below work on that parsed object.
                    BaseResponse<String> resp = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>(){}.getType());

                    // Only a response that is both successful and has non-empty data marks the
                    // code as obtained. This flag is never set back to false in this class.
                    if (resp.isDataNotEmpty() && resp.isSuccess()) {
                        isGetCodeSuccess = true;
                    } else {
                        // A rejected request re-enables resend only when the server sent a
                        // message. Otherwise the countdown keeps running with no toast.
                        if (resp.isMsgNotEmpty()) {
                            refreshResendVfCodeTvStatus(true);

                            TipToast.showTip(resp.getMsg());
                        }
                    }

                } else {
                    // On an HTTP failure, the countdown stops so the user can retry at once.
                    refreshResendVfCodeTvStatus(true);

                    LogUtil.e(TAG, "获取入驻验证码失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);

                hideLoading();

                // A thrown exception is handled like an HTTP failure: loading is hidden, resend is
                // re-enabled and a network-error toast is shown.
                refreshResendVfCodeTvStatus(true);

                LogUtil.e(TAG, "获取入驻验证码失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * Shared with the listeners in initView and initData. The parameter of
     * requestSettledEnterpriseSubmitByCode shadows it, but the same instance is passed in.
     */
    private EnterpriseSettledParams netParams;
    /**
     * 已持有验证码，提交数据进行入驻
     * @param netParams 入驻请求参数
     */
    private void requestSettledEnterpriseSubmitByCode(EnterpriseSettledParams netParams) {
        showLoading("数据提交中", false);

        // Posts the body built by EnterpriseSettledParams to the join-intent create endpoint.
        SimpleBodyRequest.Api api = Kalle.post(ApiMethods.BASE_URL + "/iomsApi/sysCompanyJoinIntent/create")
                .body(netParams.getNetRequestBody());

        api.perform(new SimpleCallback<String>(){
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();

                if (response.isSucceed()) {
                    String result = response.succeed();

                    LogUtil.e(TAG, "提交企业入驻成功得结果：" + result);

                    BaseResponse<String> resp = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>(){}.getType());

                    // Success needs both the success flag and non-empty data, the same rule as the
                    // code request.
                    if (resp.isDataNotEmpty() && resp.isSuccess()) {
                        Intent intent = new Intent(context, SettleEnterpriseSuccessActivity.class);
                        startActivity(intent);

                        // Closes the form so that going back from the success screen does not
                        // return to it.
                        finish();

                        TipToast.showTip("提交成功");
                    } else {
                        // A rejection without a message leaves the form as it is, with no
                        // feedback.
                        if (resp.isMsgNotEmpty()) {
                            TipToast.showTip(resp.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "提交企业入驻失败得结果：" + response.failed());

                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);

                hideLoading();

                LogUtil.e(TAG, "提交企业入驻失败得结果：" + e.getMessage());

                TipToast.showTip("网络错误");
            }
        });

    }

    /**
     * Set to true only by a successful code response, and read by refreshSubmitBtnStatus as the
     * last condition.
     */
    private boolean isGetCodeSuccess = false;

    @Override
    protected void onDestroy() {
        // Removes the shared watcher from every field it was added to in initData.
        if (watcher != null) {
            mEtCompanyName.removeTextChangedListener(watcher);
            mEtCompanyType.removeTextChangedListener(watcher);
            mEtSelectIndustry.removeTextChangedListener(watcher);
            mEtDetailedAddress.removeTextChangedListener(watcher);
            mEtEnterContactName.removeTextChangedListener(watcher);
            mEtPositionType.removeTextChangedListener(watcher);
            mEtEnterVfnCode.removeTextChangedListener(watcher);
        }
        // Drops any pending countdown tick, so that none updates views after the activity is gone.
        handler.removeCallbacksAndMessages(null);//停止重发倒计时

        super.onDestroy();
    }
}
