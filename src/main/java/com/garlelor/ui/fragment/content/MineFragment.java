/*
 * Runs the "mine" profile screen: when it starts, and on each pull-to-refresh, it fetches an
 * advertising banner and the user's personal info over HTTP and fills the header views with the
 * results. A single click listener sends each row tap either to a local activity or to a link
 * request, whose returned URL is opened in WebActivity with a token flag. The fragment implements
 * BaseLoadingCallBack itself, so every request pairs one showLoading with one hideLoading. These
 * calls share requestCount, which decides when the refresh spinner stops. EventBus events reload
 * the personal info or set a flag.
 */
package com.garlelor.ui.fragment.content;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.event.UpdateFansInfoEvent;
import com.garlelor.event.UpdatePersonalInfoEvent;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.params.AdvertisingParams;
import com.garlelor.net.params.WebH5Params;
import com.garlelor.net.response.AdvertisingResponse;
import com.garlelor.net.response.PersonalInfoResponse;
import com.garlelor.ui.activity.SettleEnterpriseSuccessActivity;
import com.garlelor.ui.activity.SettledEnterpriseActivity;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.mine.AboutUsActivity;
import com.garlelor.ui.activity.mine.ContactCustomerActivity;
import com.garlelor.ui.activity.mine.FeedBackActivity;
import com.garlelor.ui.activity.mine.MineCollectActivity;
import com.garlelor.ui.activity.mine.MineQrCodeActivity;
import com.garlelor.ui.activity.mine.SettingActivity;
import com.garlelor.ui.activity.mine.setting.PersonalInfoActivity;
import com.garlelor.ui.activity.order.OrderListActivity;
import com.garlelor.ui.activity.wallet.MyWalletActivity;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements BaseLoadingCallBack {
    /**
     * Created lazily on the first tap and shared by every clickable view, so a single
     * isClickAllowed gate covers the whole screen.
     */
    private FastClickUtil fastClickUtil;
    private View vStatus;
    private ImageView ivMineBack;
    private ImageView mIvMineSetting;
    private TextView mTvContactCustomer;
    private TextView mTvFeedback;
    private ShapeImageView mSivMineHeadPortrait;
    private SmartRefreshLayout mSrlMineRoot;
    private ImageView ivMineAdvertising;
    private TextView mTvMineExperts;
    private TextView mTvMineEnterprise;
    private TextView mTvAgreementPolicy;
    private TextView mTvAboutUs;
    private TextView tvMineCompany;
    private TextView tvMineName;
    private TextView tvMineQrCode;
    private TextView tvMyCollect;
    private TextView MineSignature;
    private TextView tvJobsName;
    private LinearLayout llMineUserInfo;
    private TextView tvMineWallet;
    private TextView tvMineOrder;
    private TextView tvUnPay;
    private TextView tvCompletedPay;
    private TextView tvCanclePay;
    private TextView tvClosePay;
    /**
     * Number of requests started but not yet finished. showLoading raises it before each request
     * and hideLoading lowers it in each callback path, so it returns to zero once all replies are
     * in.
     */
    private int requestCount = 0;
    /**
     * Latest non-null profile received. It is replaced on each successful load, after its contents
     * are written to SharedPreferences by saveIntoSp.
     */
    private PersonalInfoResponse lastResult;
    /**
     * Set by onUpdateFansInfo and cleared in onResume.
     */
    private boolean needRefreshFansFlag = false;
    /**
     * The host activity when it implements BaseLoadingCallBack, otherwise null. Only hideLoading
     * is forwarded to it; showLoading stays local.
     */
    private BaseLoadingCallBack loadingCallBack;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // White navigation bar with dark status-bar icons, so the icons stay readable over the
        // light header that vStatus extends under the status bar.
        ImmersionBar.with(this).navigationBarColor(R.color.color_FFFFFF)
                .keyboardEnable(false).statusBarDarkFont(true).init();
        vStatus = rootView.findViewById(R.id.vStatus);
        ivMineBack = rootView.findViewById(R.id.ivMineBack);
        mIvMineSetting = rootView.findViewById(R.id.ivMineSetting);
        mTvContactCustomer = rootView.findViewById(R.id.tvContactCustomer);
        mTvFeedback = rootView.findViewById(R.id.tvFeedback);
        mSivMineHeadPortrait = rootView.findViewById(R.id.sivMineHeadPortrait);
        mSrlMineRoot = rootView.findViewById(R.id.srlMineRoot);
        ivMineAdvertising = rootView.findViewById(R.id.ivMineAdvertising);
        mTvMineExperts = rootView.findViewById(R.id.tvMineExperts);
        mTvMineEnterprise = rootView.findViewById(R.id.tvMineEnterprise);
        tvMineCompany = rootView.findViewById(R.id.tvMineCompany);
        tvMineName = rootView.findViewById(R.id.tvMineName);
        tvMyCollect = rootView.findViewById(R.id.tvMyCollect);
        mTvAgreementPolicy = rootView.findViewById(R.id.tvAgreementPolicy);
        mTvAboutUs = rootView.findViewById(R.id.tvAboutUs);
        tvJobsName = rootView.findViewById(R.id.tvJobsName);
        MineSignature = rootView.findViewById(R.id.MineSignature);
        llMineUserInfo = rootView.findViewById(R.id.llMineUserInfo);
        tvMineWallet = rootView.findViewById(R.id.tvMineWallet);
        tvMineOrder = rootView.findViewById(R.id.tvMineOrder);
        tvUnPay = rootView.findViewById(R.id.tvUnPay);
        tvCompletedPay = rootView.findViewById(R.id.tvCompletedPay);
        tvCanclePay = rootView.findViewById(R.id.tvCanclePay);
        tvClosePay = rootView.findViewById(R.id.tvClosePay);
        tvMineQrCode = rootView.findViewById(R.id.tvMineQrCode);

        // Sizes the vStatus spacer to the device status-bar height so the header starts just below
        // it. The cast requires vStatus to sit in a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatus.getLayoutParams();
        layoutParams.height = OffcnDeviceUtil.getStatusHeight(context);
        vStatus.setLayoutParams(layoutParams);

        // If the host is not a BaseLoadingCallBack, loadingCallBack stays null and hideLoading
        // skips the forward.
        if (context instanceof BaseLoadingCallBack) {
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        // A pull repeats the same two requests as the first load. The spinner is closed by
        // hideLoading once requestCount falls to zero, not in this listener.
        mSrlMineRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNetData();
            }
        });
        // First load. It starts two requests, so requestCount goes from 0 to 2 before any reply
        // arrives.
        initNetData();
        // One listener serves every registered view and branches on the view id. Ids with no case
        // fall through the switch and do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Taps that isClickAllowed rejects are dropped rather than queued.
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.ivMineBack:
                            context.finish();
                            break;
                        case R.id.ivMineSetting:
                        {
                            Intent intent = new Intent(context, SettingActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvContactCustomer:
                        {
                            Intent intent = new Intent(context, ContactCustomerActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvFeedback:
                        {
                            Intent intent = new Intent(context, FeedBackActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvMineExperts:
                        {
                            String specialExpertType = "";
                            // Chooses the link type from the stored expert application state, read
                            // with default -1 when the key is absent. States -1, 0 and 2 give
                            // "ZJSQCCSQ"; 1, 3 and 5 give "ZJSQECRZ"; 4 gives "ZJZYXQ". For
                            // example, a stored 3 requests "ZJSQECRZ". Any other value leaves the
                            // empty string, which is still sent as the request type.
                            switch (SpUtils.getInt("expertApplyState", -1)) {
                                case -1:
                                case 0:
                                case 2:
                                    specialExpertType = "ZJSQCCSQ";
                                    break;
                                case 1:
                                case 3:
                                case 5:
                                    specialExpertType = "ZJSQECRZ";
                                    break;
                                case 4:
                                    specialExpertType = "ZJZYXQ";
                                    break;
                            }
                            requestNetExpertReviewData(specialExpertType);
                            break;
                        }
                        case R.id.ivMineAdvertising:
                            // The banner does not open its picture URL. It asks the link endpoint
                            // for the "VIPLB" page and opens whatever URL comes back.
                            requestNetProjectVipData("VIPLB");
                            break;
                        case R.id.tvMineEnterprise:
                        {
                            Intent intent;
                            // A missing companyApplyState (default -1) opens the settle-in form.
                            // Any stored value, whatever it is, opens the success page instead.
                            if (SpUtils.getInt("companyApplyState", -1) == -1) {
                                intent = new Intent(context, SettledEnterpriseActivity.class);
                            } else {
                                intent = new Intent(context, SettleEnterpriseSuccessActivity.class);
                            }
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvMyCollect:
                        {
                            Intent intent = new Intent(context, MineCollectActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        // The user-info row and the avatar open the same personal-info editor as
                        // the signature case below.
                        case R.id.llMineUserInfo:
                        case R.id.sivMineHeadPortrait: {
                            Intent intent = new Intent(context, PersonalInfoActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.MineSignature: {
                            Intent intent = new Intent(context, PersonalInfoActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvAgreementPolicy:
                        {
                            Intent intent = new Intent(context, WebActivity.class);
                            // Opens a fixed page address directly. Unlike the link-based pages, it
                            // sets no needToken extra.
                            intent.putExtra("data", "http://policy.example/apis/iomsApi/privatePolicy.html");
                            startActivity(intent);
                            break;
                        }
                        case R.id.tvAboutUs:
                        {
                            Intent intent = new Intent(context, AboutUsActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvMineQrCode: {
                            Intent intent = new Intent(context, MineQrCodeActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case R.id.tvMineWallet: {
                            Intent intent = new Intent(context, MyWalletActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.tvMineOrder:
                        {
                            Intent intent = new Intent(context, OrderListActivity.class);
                            startActivity(intent);
                            break;
                        }
                        // The four status rows open the same order list with orderStatus 0, 1, 2
                        // and 4. The plain order row above sends no extra, leaving
                        // OrderListActivity to its own default.
                        case R.id.tvUnPay:
                        {
                            Intent intent = new Intent(context, OrderListActivity.class);
                            intent.putExtra("orderStatus", 0);
                            startActivity(intent);
                            break;
                        }
                        case R.id.tvCompletedPay:
                        {
                            Intent intent = new Intent(context, OrderListActivity.class);
                            intent.putExtra("orderStatus", 1);
                            startActivity(intent);
                            break;
                        }
                        case R.id.tvCanclePay:
                        {
                            Intent intent = new Intent(context, OrderListActivity.class);
                            intent.putExtra("orderStatus", 2);
                            startActivity(intent);
                            break;
                        }
                        case R.id.tvClosePay:
                        {
                            Intent intent = new Intent(context, OrderListActivity.class);
                            intent.putExtra("orderStatus", 4);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            }
        };
        // Every view named in a switch case above must be registered here, or its tap never
        // reaches the listener.
        ivMineBack.setOnClickListener(clickListener);
        mIvMineSetting.setOnClickListener(clickListener);
        mSivMineHeadPortrait.setOnClickListener(clickListener);
        mTvContactCustomer.setOnClickListener(clickListener);
        mTvFeedback.setOnClickListener(clickListener);
        mTvMineExperts.setOnClickListener(clickListener);
        mTvMineEnterprise.setOnClickListener(clickListener);
        tvMyCollect.setOnClickListener(clickListener);
        tvMineName.setOnClickListener(clickListener);
        mTvAgreementPolicy.setOnClickListener(clickListener);
        mTvAboutUs.setOnClickListener(clickListener);
        llMineUserInfo.setOnClickListener(clickListener);
        MineSignature.setOnClickListener(clickListener);
        tvMineQrCode.setOnClickListener(clickListener);
        tvMineWallet.setOnClickListener(clickListener);
        tvMineOrder.setOnClickListener(clickListener);
        tvUnPay.setOnClickListener(clickListener);
        tvCompletedPay.setOnClickListener(clickListener);
        tvCanclePay.setOnClickListener(clickListener);
        tvClosePay.setOnClickListener(clickListener);
        ivMineAdvertising.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshFansFlag) {
            needRefreshFansFlag = false;
        }
    }

    /**
     * Both requests run in parallel, and each calls showLoading first. One refresh therefore adds
     * 2 to requestCount, and the spinner stops only after both have answered.
     */
    private void initNetData() {
        requestNetAdvertisingData();
        requestPersonalInfoData();
    }

    /**
     * needToken true is the flag the link-based pages pass to WebActivity alongside the returned
     * URL under "data".
     */
    private void initProjectVip(String authUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("data", authUrl);
        intent.putExtra("needToken", true);
        startActivity(intent);
    }

    private void requestNetProjectVipData(final String projectType) {
        // The counter is raised before the request is sent. Every callback path below then calls
        // hideLoading, on success, on server failure, and on exception.
        showLoading("玩命加载中", false);
        // GET to the link endpoint with query parameters built by WebH5Params from the type code.
        // The reply's result field holds the URL to open.
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
                .params(new WebH5Params(projectType).getNetParams())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取推荐项目VIP成功得结果：" + result);
                            BaseResponse<String> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            // The page opens only when the result is non-empty and the server
                            // flags success. Otherwise the server message is shown if there is
                            // one, and nothing happens if it is empty.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initProjectVip(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // An HTTP-level failure logs the body from failed() and shows a
                            // generic network-error toast, with no retry.
                            String error = response.failed();
                            LogUtil.e(TAG, "获取推荐项目VIP失败得结果：" + error);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // super.onException runs before hideLoading, so the counter is still
                        // lowered after a transport error.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void requestPersonalInfoData() {
        showLoading("玩命加载中", false);
        // GET with no parameters. Any session or user identity must come from what Kalle adds to
        // every request, because none is attached here.
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/user/obtainPersonalInfo")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取个人信息成功得结果：" + result);
                            BaseResponse<PersonalInfoResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<PersonalInfoResponse>>() {
                            }.getType());
                            // A reply that succeeds but has empty data leaves the header showing
                            // the previous profile, because initPersonalInfo is not called.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initPersonalInfo(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String error = response.failed();
                            LogUtil.e(TAG, "获取个人信息失败得结果：" + error);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void initPersonalInfo(PersonalInfoResponse response) {
        // A null profile returns early and leaves the views, lastResult and stored values
        // unchanged.
        if (response == null) {
            return;
        }
        lastResult = response;
        // The profile is persisted before the views are filled, so the stored copy is updated even
        // if a later view step throws.
        lastResult.saveIntoSp();
        // Glide loads the avatar asynchronously into the shaped image view, tied to the host's
        // lifecycle through context.
        Glide.with(context).load(response.getAvatarPath()).into(mSivMineHeadPortrait);
        tvMineName.setText(response.getNickname());
        // The job label is hidden when the job name is null or empty, and shown otherwise. The
        // text is set either way, so a hidden label still holds the empty value.
        if (TextUtils.isEmpty(response.getJobName())) {
            tvJobsName.setVisibility(View.GONE);
        } else {
            tvJobsName.setVisibility(View.VISIBLE);
        }
        tvJobsName.setText(response.getJobName());
        tvMineCompany.setText(response.getCompany());
        MineSignature.setText(response.getPersonalSign());
        // The study URL is not displayed on this screen. It is stored in SharedPreferences under
        // "studyUrl", overwriting any earlier value.
        SpUtils.putString("studyUrl", response.getStudyUrl());
    }

    private void requestNetAdvertisingData() {
        showLoading("玩命加载中", false);
        // POST whose body is built by AdvertisingParams from the fixed value 38. The decoded
        // result is an AdvertisingResponse describing a single banner.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/advertising/getDetails")
                .body(new AdvertisingParams(38).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取我的广告位成功得结果：" + result);
                            BaseResponse<AdvertisingResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<AdvertisingResponse>>() {
                            }.getType());
                            // Only a successful reply with data reaches initAdvertising. On a
                            // failure or an empty reply the banner keeps whatever visibility and
                            // image it already had.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initAdvertising(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String error = response.failed();
                            LogUtil.e(TAG, "获取我的广告位失败得结果：" + error);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取我的广告位败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * A null response hides the banner with GONE, which also removes its space from the layout. A
     * non-null one shows it and loads getPictureUrl through Glide.
     */
    private void initAdvertising(AdvertisingResponse response) {
        if (response != null) {
            ivMineAdvertising.setVisibility(View.VISIBLE);
            Glide.with(context).load(response.getPictureUrl()).into(ivMineAdvertising);
        } else {
            ivMineAdvertising.setVisibility(View.GONE);
        }
    }

    /**
     * Same request-and-open flow as the VIP and expert lookups: the type code goes to the link
     * endpoint, and a successful URL is handed to initMineExhibition.
     */
    private void requestNetMineExhibitionData(final String exhibitionType) {
        showLoading("玩命加载中", false);
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
                .params(new WebH5Params(exhibitionType).getNetParams())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取H5展业成功得结果：" + result);
                            BaseResponse<String> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initMineExhibition(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String error = response.failed();
                            LogUtil.e(TAG, "获取H5展业失败得结果：" + error);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取H5展业失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Opens the returned URL in WebActivity with needToken true, exactly as initProjectVip and
     * initExpertReview do.
     */
    private void initMineExhibition(String authUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("data", authUrl);
        intent.putExtra("needToken", true);
        startActivity(intent);
    }

    /**
     * Called from the expert row with the code chosen from expertApplyState. The returned URL is
     * opened by initExpertReview.
     */
    private void requestNetExpertReviewData(final String expertReviewType) {
        showLoading("玩命加载中", false);
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
                .params(new WebH5Params(expertReviewType).getNetParams())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取H5我是专家成功得结果：" + result);
                            BaseResponse<String> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initExpertReview(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String error = response.failed();
                            LogUtil.e(TAG, "获取H5我是专家失败得结果：" + error);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取H5展业失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Starts WebActivity from the fragment rather than from context; both launch the same activity
     * with the URL and token flag.
     */
    private void initExpertReview(String authUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("data", authUrl);
        intent.putExtra("needToken", true);
        startActivity(intent);
    }

    /**
     * No dialog is shown, and the message and enableCancel arguments are ignored. The only effect
     * is one more pending request on the counter.
     */
    @Override
    public void showLoading(String message, boolean enableCancel) {
        requestCount++;
    }

    // Counts finished requests; the pull-to-refresh ends once none are pending.
    @Override
    public void hideLoading() {
        // Each finished request also forwards hideLoading to the host, when it has one, before the
        // count is checked.
        if (loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }
        // Worked example: the first load brings the count to 2. The first reply lowers it to 1 and
        // the spinner keeps turning; the second lowers it to 0 and finishRefresh runs. Because the
        // test is <= 0, a count that has dropped below zero also closes the spinner.
        requestCount--;
        if (requestCount <= 0) {
            mSrlMineRoot.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePersonalInfo(UpdatePersonalInfoEvent event) {
        requestPersonalInfoData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFansInfo(UpdateFansInfoEvent event) {
        needRefreshFansFlag = true;
    }
}
