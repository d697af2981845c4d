/*
 * Shows the detail page of one article whose kind comes from the launching intent's "type" extra,
 * and lets the user follow its author and share it. initView picks the endpoint, the title and
 * whether the follow box is shown, then wires the listeners. initData posts the id to that
 * endpoint, and initPlayBack fills the views and stores the parsed response in netDataResponse.
 * The follow and share listeners do nothing while that field is null, so they act only after a
 * successful detail load. Sharing opens a ShareMsgDialog with this activity as its
 * ShareImgCallBack, and requestShareImg fetches poster image URLs and keeps them for
 * showShareImgDialog.
 */
package com.garlelor.ui.activity.home;

import am.widget.shapeimageview.ShapeImageView;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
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
import com.garlelor.net.response.PlaybackDetailResponse;
import com.garlelor.net.response.ShareInfoBean;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.WebViewUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 玩命回放详情
 */
public class PlayBackDetailsActivity extends BaseActivity implements ShareImgCallBack {
    //返回/标题
    private ImageView ivBack;
    private TextView tvTitleContent;

    //文章详情
    private TextView tvCaseDetailsTitle;
    private ShapeImageView ivCaseDetailsHeadPortrait;
    private TextView tvCaseDetailsName;
    private TextView tvCaseDetailsTime;
    private CheckBox ckCaseDetailsFocusOn;
    private FrameLayout flMain;
    private ImageView ivDetailsPicture;

    //分享弹框
    private ShareMsgDialog shareMsgDialog;
    private ImageView ivPlayBackShare;
    private ShareImgDialog shareImgDialog;

    /**
     * Detail id from the "id" intent extra, as text; a missing extra gives "0".
     */
    private String strId;
    /**
     * Page title, also used in log lines to name which detail kind was requested.
     */
    private String strTAG;
    private String strDetailsUrl;//请求的URL地址
    /**
     * Poster image URLs from the last successful poster request; while it holds at least one URL,
     * later share requests show it without calling the endpoint again.
     */
    private List<String> shareImgUrlList;
    private boolean isNeedFocus = false;//是否需要关注
    /**
     * Sent as the second value of FocusOnParams; only the type 0 branch assigns it, and it assigns
     * the same initial value.
     */
    private String focusValue = "7";

    /**
     * Set only by initPlayBack after a successful detail load; the focus, share and poster paths
     * check it for null before acting.
     */
    private PlaybackDetailResponse netDataResponse;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        ivBack = findViewById(R.id.ivBack);
        tvTitleContent = findViewById(R.id.tvTitleContent);

        tvCaseDetailsTitle = findViewById(R.id.tvCaseDetailsTitle);
        ivCaseDetailsHeadPortrait = findViewById(R.id.ivCaseDetailsHeadPortrait);
        tvCaseDetailsName = findViewById(R.id.tvCaseDetailsName);
        tvCaseDetailsTime = findViewById(R.id.tvCaseDetailsTime);
        ckCaseDetailsFocusOn = findViewById(R.id.ckCaseDetailsFocusOn);
        flMain = findViewById(R.id.flMain);
        ivDetailsPicture = findViewById(R.id.ivDetailsPicture);

        ivPlayBackShare = findViewById(R.id.ivPlayBackShare);

        // Read as an int and turned into text because IdParams and ShareImgParams take the id as a
        // string.
        strId = String.valueOf(getIntent().getIntExtra("id", 0));
        int type = getIntent().getIntExtra("type", 0);
        // A missing "type" extra defaults to 0, which selects the analysis endpoint with the
        // follow box; 1 selects playback, and every other value, such as 2 or -1, falls to
        // regulations.
        switch (type) {
            case 0:
                isNeedFocus = true;
                strDetailsUrl = "/iomsApi/analysis/getDetails";
                strTAG = "行业分析";
                focusValue = "7";
                break;
            case 1:
                strDetailsUrl = "/iomsApi/playback/getDetails";
                strTAG = "项目回放";
                break;
            default:
                strDetailsUrl = "/iomsApi/andRegulations/getDetails";
                strTAG = "法律法规";
                break;
        }
        // Only type 0 sets isNeedFocus, so the other kinds hide the follow box and never attach
        // its click listener.
        if (isNeedFocus) {
            ckCaseDetailsFocusOn.setVisibility(View.VISIBLE);
            View.OnClickListener focusOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //详情未加载时无作者可关注
                    if (netDataResponse != null) {
                        // A CheckBox toggles its checked state before calling its click listener,
                        // so the request goes out after the box already shows the new state; the
                        // label is refreshed only when the server confirms.
                        requestNetFocusOnData(String.valueOf(netDataResponse.getAuthorId()));
                    }
                }
            };
            ckCaseDetailsFocusOn.setOnClickListener(focusOnClickListener);
        } else {
            ckCaseDetailsFocusOn.setVisibility(View.GONE);
        }
        tvTitleContent.setText(strTAG);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivPlayBackShare:
                        if (netDataResponse != null) {
                            // The dialog is built once with the share info of the loaded response
                            // and reused on later taps.
                            if (shareMsgDialog == null) {
                                shareMsgDialog = new ShareMsgDialog(context, netDataResponse.getShareInfo(), PlayBackDetailsActivity.this);
                            }
                            shareMsgDialog.showDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        ivPlayBackShare.setOnClickListener(shareClickListener);
    }

    @Override
    protected void initData() {
        requestNetData();
    }

    private void requestNetData() {
        // Posts the id to the endpoint initView chose and parses the reply as
        // BaseResponse<PlaybackDetailResponse>.
        Kalle.post(ApiMethods.BASE_URL + strDetailsUrl)
                .body(new IdParams(strId).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Loading is hidden on both the response path and the exception path below.
                hideLoading();
                if (response.isSucceed()) {
                    String success = response.succeed();
                    LogUtil.e(TAG, "获取" + strTAG + "成功得结果：" + success);
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResponse<PlaybackDetailResponse>>() {
                    }.getType();
                    BaseResponse<PlaybackDetailResponse> baseResponse = gson.fromJson(success, type);
                    // Both checks must pass to fill the page; otherwise the server message is
                    // shown if there is one, and follow and share stay inactive.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        PlaybackDetailResponse result = baseResponse.getResult();
                        initPlayBack(result);
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取" + strTAG + "失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取" + strTAG + "败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * 关注
     *
     * @param authorId
     */
    private void requestNetFocusOnData(String authorId) {
        // Blocks with a loading indicator until the follow request returns; both callbacks hide
        // it.
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/hotattent/create")
                .body(new FocusOnParams(authorId, focusValue).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String success = response.succeed();
                    LogUtil.e(TAG, "获取关注数据成功得结果：" + success);
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResponse<Boolean>>() {
                    }.getType();
                    BaseResponse<Boolean> baseResponse = gson.fromJson(success, type);
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        // The label follows the checked state the click already set: checked shows
                        // the followed text, unchecked the follow text.
                        ckCaseDetailsFocusOn.setText(ckCaseDetailsFocusOn.isChecked()?"已关注":"+关注");
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取关注数据失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取关注数据失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * 初始化玩命回放
     *
     * @param response
     */
    private void initPlayBack(PlaybackDetailResponse response) {
        // Stored first so that follow and share, which check this field, become active.
        this.netDataResponse = response;
        tvCaseDetailsTitle.setText(response.getTitle());
        Glide.with(context).load(response.getAuthorUrl()).into(ivCaseDetailsHeadPortrait);
        tvCaseDetailsName.setText(response.getAuthor());
        tvCaseDetailsTime.setText(response.getCreateTime());

        // Only a follow state of exactly 1 counts as followed; any other value leaves the box
        // unchecked.
        ckCaseDetailsFocusOn.setChecked(response.getFollowState() == 1);
        ckCaseDetailsFocusOn.setText(ckCaseDetailsFocusOn.isChecked()?"已关注":"+关注");

        // The content string is handed to WebViewUtil to render inside flMain.
        WebViewUtil.addWebView(flMain, response.getContent());

        // TextUtils.isEmpty treats null and "" alike, so either one hides the picture view.
        if (!TextUtils.isEmpty(response.getPictureUrl())) {
            Glide.with(context).load(response.getPictureUrl()).into(ivDetailsPicture);
        } else {
            ivDetailsPicture.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_playback_details_content;
    }

    /**
     * 请求刷新分享图片
     */
    @Override
    public void requestShareImg(ShareInfoBean shareInfo) {
        // Before the details load there is no content or title for the poster, so the call is
        // ignored.
        if (netDataResponse != null) {
            // Fetches only when nothing is cached; an empty list from an earlier reply counts as
            // nothing and triggers a new request.
            if (shareImgUrlList == null || shareImgUrlList.size() == 0) {
                showLoading("图片生成中", false);
                Kalle.post(ApiMethods.BASE_URL + "/iomsApi/posters/generatePostsList")
                        .body(new ShareImgParams(netDataResponse.getContent(), strId, netDataResponse.getTitle(), "1").getNetRequestBody())
                        .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String success = response.succeed();
                            LogUtil.e(TAG, "获取分享图片成功得结果：" + success);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponse<List<String>>>() {
                            }.getType();
                            BaseResponse<List<String>> baseResponse = gson.fromJson(success, type);
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                shareImgUrlList = baseResponse.getResult();
                                showShareImgDialog();
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取分享图片失败得结果：" + response.failed());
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
                showShareImgDialog();
            }
        }
    }

    /**
     * 显示分享图片弹框
     */
    private void showShareImgDialog() {
        // Repeats the non-empty check because the request path calls this right after storing
        // whatever list the server sent, so an empty list opens no dialog.
        if (shareImgUrlList != null && shareImgUrlList.size() > 0) {
            // One dialog instance is reused; each call replaces its data with the current URL list
            // before showing it.
            if (shareImgDialog == null) {
                shareImgDialog = new ShareImgDialog(context);
            }
            shareImgDialog.setData(shareImgUrlList);
            shareImgDialog.showDialog();
        }
    }
}
