/*
 * Shows one case-comparison record fetched by the integer id from the launching intent, and lets
 * the user follow its author and share it. initData posts the id to the comparison endpoint, and a
 * successful reply is stored in netDataResponse by initCaseContrast, which fills the header,
 * author row, follow box, HTML body and optional picture. The follow box and the share button do
 * nothing until that record has arrived. Sharing opens ShareMsgDialog, which calls back into
 * requestShareImg; that fetches poster image URLs once, caches them in shareImgUrlList, and shows
 * them in ShareImgDialog.
 */
package com.garlelor.ui.activity.home;

import am.widget.shapeimageview.ShapeImageView;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.dialog.ShareImgDialog;
import com.garlelor.dialog.ShareMsgDialog;
import com.garlelor.interfaces.ShareImgCallBack;
import com.garlelor.net.params.FocusOnParams;
import com.garlelor.net.params.IdParams;
import com.garlelor.net.params.ShareImgParams;
import com.garlelor.net.response.CaseContrastDetailResponse;
import com.garlelor.net.response.ShareInfoBean;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.WebViewUtil;

import java.util.List;

/**
 * 案例对比详情页面
 */

public class CaseContrastDetailsActivity extends BaseActivity implements ShareImgCallBack {
    private ImageView mIvBack;
    private TextView mTvTitleContent;
    private ImageView mIvDetailsPicture;
    private TextView mTvCaseDetailsTitle;
    private ShapeImageView mIvCaseDetailsHeadPortrait;
    private TextView mTvCaseDetailsName;
    private TextView mTvCaseDetailsTime;
    private CheckBox mCkCaseDetailsFocusOn;
    private FrameLayout mFlMain;
    private ImageView tvCaseDetailsShare;
    private ShareMsgDialog shareMsgDialog;
    /**
     * Intent extra "id" as text: a missing extra gives "0", and an id of 42 gives "42". It is sent
     * both when loading the record and when generating posters.
     */
    private String strId;
    /**
     * Set only by initCaseContrast after a successful load; while it is null, follow clicks and
     * share taps are ignored.
     */
    private CaseContrastDetailResponse netDataResponse;
    /**
     * Sent unchanged as the second FocusOnParams argument on every follow request.
     */
    private String focusValue = "7";
    private FastClickUtil fastClickUtil;
    private ShareImgDialog shareImgDialog;
    /**
     * Poster URLs from the last successful generation; null or empty means requestShareImg must
     * ask the server again.
     */
    private List<String> shareImgUrlList;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_case_contrast_details;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        mIvBack = findViewById(R.id.ivBack);
        mTvTitleContent = findViewById(R.id.tvTitleContent);
        mIvDetailsPicture = findViewById(R.id.ivDetailsPicture);
        mTvCaseDetailsTitle = findViewById(R.id.tvCaseDetailsTitle);
        mIvCaseDetailsHeadPortrait = findViewById(R.id.ivCaseDetailsHeadPortrait);
        mTvCaseDetailsName = findViewById(R.id.tvCaseDetailsName);
        mTvCaseDetailsTime = findViewById(R.id.tvCaseDetailsTime);
        mCkCaseDetailsFocusOn = findViewById(R.id.ckCaseDetailsFocusOn);
        mFlMain = findViewById(R.id.flMain);
        tvCaseDetailsShare = findViewById(R.id.tvCaseDetailsShare);
        strId = String.valueOf(getIntent().getIntExtra("id", 0));
        // Keeps the label in step with the checked state however it changes, including the
        // setChecked calls made by initCaseContrast and by the rollbacks after a failed follow
        // request.
        mCkCaseDetailsFocusOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                mCkCaseDetailsFocusOn.setText(isCheck ? "已关注" : "+关注");
            }
        });
        // A CheckBox toggles itself before its click listener runs, so when this fires the box
        // already shows the new state and the request only records it with the server. The failure
        // handlers flip it back. setChecked called from code does not reach this listener, so
        // loading the record sends no follow request.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netDataResponse != null) {
                    requestNetFocusOnData(String.valueOf(netDataResponse.getAuthorId()));
                }
            }
        };
        mCkCaseDetailsFocusOn.setOnClickListener(onClickListener);
    }

    //关注未关注
    private void requestNetFocusOnData(String paramsId) {
        // Posts the author id together with focusValue; the server replies with a Boolean wrapped
        // in BaseResponse.
        showLoading("玩命加载中", false);
        SimpleBodyRequest.Api request = Kalle.post(ApiMethods.BASE_URL + "/basicApi/hotattent/create")
                .body(new FocusOnParams(paramsId, focusValue).getNetRequestBody());
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String succeed = response.succeed();
                    LogUtil.e(TAG, "获取关注数据成功得结果：" + succeed);
                    Gson gson = new Gson();
                    BaseResponse<Boolean> result = gson.fromJson(succeed, new TypeToken<BaseResponse<Boolean>>() {
                    }.getType());
                    if (result.isDataNotEmpty() && result.isSuccess()) {
                        // On success the already-toggled state is kept and the label is rewritten
                        // from it.
                        mCkCaseDetailsFocusOn.setText(mCkCaseDetailsFocusOn.isChecked() ? "已关注" : "+关注");
                    } else if (result.isMsgNotEmpty()) {
                        TipToast.showTip(result.getMsg());
                        // A refusal that carries a message undoes the user's toggle, so the box
                        // again matches the server.
                        mCkCaseDetailsFocusOn.setChecked(!mCkCaseDetailsFocusOn.isChecked());
                    }
                } else {
                    String failed = response.failed();
                    LogUtil.e(TAG, "获取关注数据失败得结果：" + failed);
                    TipToast.showTip("网络错误");
                    // A transport failure undoes the toggle the same way.
                    mCkCaseDetailsFocusOn.setChecked(!mCkCaseDetailsFocusOn.isChecked());
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取关注数据失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
                // An exception also undoes the toggle, after the loading indicator is hidden.
                mCkCaseDetailsFocusOn.setChecked(!mCkCaseDetailsFocusOn.isChecked());
            }
        });
    }

    @Override
    protected void initData() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivBack:
                        finish();
                        break;
                    case R.id.tvCaseDetailsShare:
                        if (netDataResponse != null) {
                            // The message dialog is built once, with the share info of the loaded
                            // record, and then reused. Passing this activity as ShareImgCallBack
                            // routes the dialog's image-share request to requestShareImg.
                            if (shareMsgDialog == null) {
                                shareMsgDialog = new ShareMsgDialog(context, netDataResponse.getShareInfo(), CaseContrastDetailsActivity.this);
                            }
                            shareMsgDialog.showDialog();
                        }
                        break;
                }
            }
        };
        tvCaseDetailsShare.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        // Starts loading the record; the screen keeps its layout defaults until the reply arrives.
        requestNetData();
    }

    private void requestNetData() {
        SimpleBodyRequest.Api request = Kalle.post(ApiMethods.BASE_URL + "/iomsApi/comparison/getComparisonById")
                .body(new IdParams(strId).getNetRequestBody());
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String succeed = response.succeed();
                    LogUtil.e(TAG, "获取案例对比成功得结果：" + succeed);
                    Gson gson = new Gson();
                    BaseResponse<CaseContrastDetailResponse> result = gson.fromJson(succeed, new TypeToken<BaseResponse<CaseContrastDetailResponse>>() {
                    }.getType());
                    // Only a successful reply with data fills the screen; otherwise the server
                    // message, if any, is toasted and netDataResponse stays null.
                    if (result.isDataNotEmpty() && result.isSuccess()) {
                        initCaseContrast(result.getResult());
                    } else if (result.isMsgNotEmpty()) {
                        TipToast.showTip(result.getMsg());
                    }
                } else {
                    String failed = response.failed();
                    LogUtil.e(TAG, "获取案例对比失败得结果：" + failed);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取案例对比败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });

    }

    private void initCaseContrast(CaseContrastDetailResponse result) {
        netDataResponse = result;
        mTvTitleContent.setText(result.getDigest());
        mTvCaseDetailsTitle.setText(result.getTitle());
        Glide.with(context).load(result.getAuthorUrl()).into(mIvCaseDetailsHeadPortrait);
        mTvCaseDetailsName.setText(result.getAuthor());
        mTvCaseDetailsTime.setText(result.getCreateTime());
        // An attentState of 1 checks the box and any other value leaves it unchecked; the change
        // listener then sets the matching label.
        mCkCaseDetailsFocusOn.setChecked(result.getAttentState() == 1);
        // The description is handed to WebViewUtil along with the mFlMain container.
        WebViewUtil.addWebView(mFlMain, result.getDesc());
        // The picture is loaded from linkUrl when it is present; a null or empty linkUrl hides the
        // view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(result.getLinkUrl())) {
            Glide.with(context).load(result.getLinkUrl()).into(mIvDetailsPicture);
        } else {
            mIvDetailsPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Called through ShareImgCallBack from ShareMsgDialog. The posters are built from the loaded
     * record's description, the id and the title, plus the extra argument "1"; the shareInfo
     * argument is not read here.
     */
    @Override
    public void requestShareImg(ShareInfoBean shareInfo) {
        if (netDataResponse != null) {
            // Generates posters only on the first request or after an empty result; later calls
            // reuse the cached list and open the dialog directly.
            if (shareImgUrlList == null || shareImgUrlList.size() == 0) {
                //没有请求到分享数据，重新请求数据
                showLoading("图片生成中", false);
                SimpleBodyRequest.Api request = Kalle.
                        post(ApiMethods.BASE_URL + "/iomsApi/posters/generatePostsList")
                        .body(new ShareImgParams(netDataResponse.getDesc(), strId, netDataResponse.getTitle(), "1").getNetRequestBody());
                request.perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "获取分享图片成功得结果：" + succeed);
                            Gson gson = new Gson();
                            BaseResponse<List<String>> result = gson.fromJson(succeed, new TypeToken<BaseResponse<List<String>>>() {
                            }.getType());
                            if (result.isDataNotEmpty() && result.isSuccess()) {
                                // Caches the list before showing it, so the next share skips the
                                // network.
                                shareImgUrlList = result.getResult();
                                showShareImgDialog();
                            } else if (result.isMsgNotEmpty()) {
                                TipToast.showTip(result.getMsg());
                            }
                        } else {
                            String failed = response.failed();
                            LogUtil.e(TAG, "获取分享图片失败得结果：" + failed);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取分享图片失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
            } else {
                //已经请求到分享数据，不用重新请求了
                showShareImgDialog();
            }
        }
    }

    /**
     * Creates the image dialog lazily and hands it the current list on each call; a null or empty
     * list shows nothing.
     */
    private void showShareImgDialog() {
        if (shareImgUrlList != null && shareImgUrlList.size() > 0) {
            if (shareImgDialog == null) {
                shareImgDialog = new ShareImgDialog(context);
            }
            shareImgDialog.setData(shareImgUrlList);
            shareImgDialog.showDialog();
        }
    }
}
