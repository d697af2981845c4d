/*
 * Shows one express-content article with its author, counters and a paged comment list, and lets
 * the user follow the author, collect the article, like comments, post a comment and share it.
 * initData starts three POST requests through Kalle. Each response is parsed with Gson into a
 * BaseResponse and passed to an init method that fills the views. The showLoading and hideLoading
 * overrides share the requestCount counter, so the pull-to-refresh and load-more indicators stop
 * only after every pending request has answered. The follow and collect check boxes change state
 * on tap and are flipped back when their request fails.
 */
package com.garlelor.ui.activity.home;

import am.widget.shapeimageview.ShapeImageView;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.dialog.InputDialog;
import com.garlelor.dialog.ShareImgDialog;
import com.garlelor.dialog.ShareMsgDialog;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.interfaces.ShareImgCallBack;
import com.garlelor.interfaces.SubmitInputDataInterface;
import com.garlelor.net.params.AddCommentsParams;
import com.garlelor.net.params.CollectParams;
import com.garlelor.net.params.FocusOnParams;
import com.garlelor.net.params.ShareImgParams;
import com.garlelor.net.params.WonderfulCourierCommentParams;
import com.garlelor.net.params.IdParams;
import com.garlelor.net.response.ShareInfoBean;
import com.garlelor.net.response.WonderfulCourierCommentResponse;
import com.garlelor.net.response.WonderfulCourierListBean;
import com.garlelor.net.response.WonderfulCourierResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.WonderfuleCourierListAdapter;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

/**
 * Implements the input-submit and share-image callback interfaces: submitInputData posts a new
 * comment and requestShareImg fetches poster images, both using the fields this activity fills
 * from its own requests.
 */
@SuppressWarnings("FieldCanBeLocal")
public class WonderfulCourierContentActivity extends BaseActivity implements SubmitInputDataInterface, ShareImgCallBack {
    private ImageView tvCaseShare;
    private ImageView ivWonderCourierBack;
    private SmartRefreshLayout srlCaseDetailsRoot;
    private TextView tvCaseDetailsTitle;
    private ShapeImageView ivCaseDetailsHeadPortrait;
    private TextView tvCaseDetailsName;
    private TextView tvCaseDetailsTime;
    private CheckBox ckCaseDetailsFocusOn;
    private TextView tvCaseDetailsContent;
    private TextView tvCommentCount;
    private TextView tvGiveLikeCount;
    private RecyclerView rvCommentList;
    private TextView tvEnterComment;
    private TextView tvCommentAmount;
    private CheckBox cbCaseCollect;

    private WonderfuleCourierListAdapter commentListAdapter;
    private CompoundButton.OnCheckedChangeListener collectListener;
    private InputDialog inputDialog;
    /**
     * Number of requests still waiting for a response. showLoading, or a direct increment in
     * requestNetCommentListData, adds one per request, and hideLoading takes one away when that
     * request's callback runs.
     */
    private int requestCount = 0;
    /**
     * Page number sent with the next comment-list request. It starts at 1, moves up only after a
     * non-empty page arrives, and pull-to-refresh sets it back to 1.
     */
    private int curPage = 1;
    /**
     * Requested page size. Ten comments per page means three non-empty pages move curPage from 1
     * to 4.
     */
    private final int pageSize = 10;
    private ShareMsgDialog shareMsgDialog;

    /**
     * Stays null until the detail request succeeds. Share and follow do nothing while it is null,
     * and a successful collect writes the new store state into it.
     */
    private WonderfulCourierResponse courierResponse;
    /**
     * Poster image URLs from the first successful share-image request, kept so later share taps
     * reuse them instead of asking the server again.
     */
    private List<String> shareImgUrlList;
    private ShareImgDialog shareImgDialog;

    /**
     * Article id read from the launching intent. It is used as the id for the detail, count,
     * comment-list, collect and poster requests, and as the parent id of new comments.
     */
    private String caseId;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_wonderful_courier_content;
    }

    @Override
    protected void initView() {
        // White status bar with dark font, so the status-bar icons stay visible on the light
        // background.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        ivWonderCourierBack = findViewById(R.id.ivWonderCourierBack);
        srlCaseDetailsRoot = findViewById(R.id.srlCaseDetailsRoot);
        tvCaseDetailsTitle = findViewById(R.id.tvCaseDetailsTitle);
        ivCaseDetailsHeadPortrait = findViewById(R.id.ivCaseDetailsHeadPortrait);
        tvCaseDetailsName = findViewById(R.id.tvCaseDetailsName);
        tvCaseDetailsTime = findViewById(R.id.tvCaseDetailsTime);
        ckCaseDetailsFocusOn = findViewById(R.id.ckCaseDetailsFocusOn);
        tvCaseDetailsContent = findViewById(R.id.tvCaseDetailsContent);
        tvCommentCount = findViewById(R.id.tvCommentCount);
        tvGiveLikeCount = findViewById(R.id.tvGiveLikeCount);
        rvCommentList = findViewById(R.id.rvCommentList);
        tvEnterComment = findViewById(R.id.tvEnterComment);
        tvCommentAmount = findViewById(R.id.tvCommentAmount);
        cbCaseCollect = findViewById(R.id.cbCaseCollect);
        tvCaseShare = findViewById(R.id.tvCaseShare);

        // Pull-to-refresh goes back to page 1 before requesting, and passes isLoadMore false so
        // initCommentList replaces the list instead of appending to it.
        srlCaseDetailsRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                curPage = 1;
                requestNetCommentListData(false, false);
            }
        });

        // Load-more leaves curPage alone, because initCommentList already advanced it after the
        // last non-empty page.
        srlCaseDetailsRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestNetCommentListData(false, true);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves every clickable view and branches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.ivWonderCourierBack:
                        finish();
                        break;
                    case R.id.tvEnterComment:
                        // The input dialog is created on the first tap and reused after that.
                        if (inputDialog == null) {
                            inputDialog = new InputDialog(context);
                        }
                        inputDialog.showDialog();
                        break;
                    case R.id.tvCaseShare:
                        // Sharing needs the share info from the detail response, so taps before it
                        // loads are ignored. The dialog is built once with the first share info
                        // and with this activity as its share-image callback.
                        if (courierResponse != null) {
                            if (shareMsgDialog == null) {
                                shareMsgDialog = new ShareMsgDialog(context, courierResponse.getShareInfo(),WonderfulCourierContentActivity.this);
                            }

                            shareMsgDialog.showDialog();
                        }
                        break;
                    // A CheckBox toggles itself before its click listener runs, so the request
                    // goes out with the new checked state already shown. requestNetFocusOnData
                    // flips it back if the request fails.
                    case R.id.ckCaseDetailsFocusOn:
                        if (courierResponse != null) {
                            requestNetFocusOnData(String.valueOf(courierResponse.getAuthorId()));
                        }
                        break;
                    // Same toggle-then-request flow as follow, keyed by the article id.
                    // requestNetCollectData undoes the toggle on failure.
                    case R.id.cbCaseCollect:
                        requestNetCollectData(caseId);
                        break;
                }
            }
        };

        ivWonderCourierBack.setOnClickListener(listener);
        tvEnterComment.setOnClickListener(listener);
        tvCaseShare.setOnClickListener(listener);
        // The follow box is made visible here, so it is shown whatever its visibility in the
        // layout.
        ckCaseDetailsFocusOn.setVisibility(View.VISIBLE);
        ckCaseDetailsFocusOn.setOnClickListener(listener);
        cbCaseCollect.setOnClickListener(listener);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the "data" extra is absent, and that null would then be
        // sent as the id in every request.
        caseId = getIntent().getStringExtra("data");
        // The three requests run at the same time without waiting for each other. Each one counts
        // in requestCount, so the refresh indicators are finished only when the last of them
        // answers.
        requestNetWondefulCourierData(caseId);
        requestNetCommentCountData(caseId);
        // With isToDialog false, the comment list is counted in requestCount directly and no
        // second loading dialog is shown.
        requestNetCommentListData(false, false);
    }


    /**
     * Fetches the article detail by id and passes it to initCaseDetail. A server failure shows the
     * server's message, and a transport failure shows a generic network toast.
     */
    private void requestNetWondefulCourierData(String strId) {
        // This showLoading override also increments requestCount. The single hideLoading call in
        // either callback below balances it.
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/wonderfulExpress/getById")
                .body(new IdParams(strId).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取精彩速递数据成功得结果：" + result);
                            // The anonymous TypeToken subclass keeps the generic type
                            // BaseResponse<WonderfulCourierResponse> at runtime, so Gson can build
                            // the nested result object.
                            BaseResponse<WonderfulCourierResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<WonderfulCourierResponse>>() {
                            }.getType());

                            // Views are filled only when the response has data and reports
                            // success. Otherwise the server message is shown if there is one, and
                            // the views keep their current state.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initCaseDetail(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }


                        } else {
                            LogUtil.e(TAG, "获取精彩速递数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取精彩速递数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Stores the detail for later share, follow and collect calls, then fills the header views. A
     * null response leaves both the field and the views unchanged.
     */
    private void initCaseDetail(WonderfulCourierResponse response) {
        if (response == null) {
            return;
        }
        this.courierResponse = response;
        tvCaseDetailsTitle.setText(response.getTitle());
        Glide.with(context).load(response.getAuthorUrl()).into(ivCaseDetailsHeadPortrait);
        tvCaseDetailsName.setText(response.getAuthor());
        tvCaseDetailsTime.setText(response.getCreateTime());
        tvCaseDetailsContent.setText(decodeString(response.getDesc()));
        // Any non-zero store state shows as collected. The follow box is checked only for a
        // positive attent state, so 0 and negative values both show as not followed.
        cbCaseCollect.setChecked(response.getStoreState() != 0);
        ckCaseDetailsFocusOn.setChecked(response.getAttentState() > 0);
        // The follow label is one of two strings picked by the checked state.
        // requestNetFocusOnData keeps it in step after each successful toggle.
        ckCaseDetailsFocusOn.setText(ckCaseDetailsFocusOn.isChecked() ? "已关注" : "+关注");
    }

    /**
     * Strips paragraph and break tags and turns each closing paragraph tag into a newline, for
     * example "<p>a</p><p>b</p>" becomes "a\nb\n". code must not be null, or replace throws
     * NullPointerException.
     */
    private String decodeString(String code) {
        return code.replace("<p>", "").replace("<br/>", "").replace("</p>", "\n");
    }

    /**
     * Fetches the comment and like totals for the article and passes them to initComment, with the
     * same loading counter and error toasts as the detail request.
     */
    private void requestNetCommentCountData(String strId) {
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/comment/getTotalVolume")
                .body(new IdParams(strId).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取精彩速递评论点赞数据成功得结果：" + result);
                            BaseResponse<WonderfulCourierCommentResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<WonderfulCourierCommentResponse>>() {
                            }.getType());

                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initComment(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }

                        } else {
                            LogUtil.e(TAG, "获取精彩速递评论点赞数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取精彩速递评论点赞数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Writes both totals into their formatted labels and the comment badge. A null response
     * changes nothing.
     */
    private void initComment(WonderfulCourierCommentResponse response) {
        if (response == null) {
            return;
        }

        // The string resources are format patterns, and String.format puts each total into its
        // pattern.
        tvCommentCount.setText(String.format(context.getString(R.string.str_comment_count), response.getCommentVolume()));
        tvGiveLikeCount.setText(String.format(context.getString(R.string.str_like_count), response.getLikesVolume()));
        tvCommentAmount.setText(response.getCommentVolume());

        // The badge is hidden only when the comment total equals the string "0". Any other value,
        // including an empty one, keeps it visible.
        if ("0".equals(response.getCommentVolume())) {
            tvCommentAmount.setVisibility(View.GONE);
        } else {
            tvCommentAmount.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Requests page curPage of the article's comments. isToDialog decides whether the loading
     * dialog is shown, and both branches add exactly one to requestCount, which the single
     * hideLoading in the callback balances. isLoadMore is passed through to initCommentList to
     * choose between replacing and appending.
     */
    private void requestNetCommentListData(boolean isToDialog, boolean isLoadMore) {
        if (isToDialog) {
            showLoading("玩命加载中", false);
        } else {
            requestCount++;
        }
        // The body is built when the request is made, so it uses the curPage value at that moment.
        // A refresh that reset it to 1 therefore asks for the first page.
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/comment/getListPage")
                .body(new WonderfulCourierCommentParams(curPage, pageSize, caseId).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取评论数据列表页成功得结果：" + result);
                            BaseResponse<List<WonderfulCourierListBean>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<WonderfulCourierListBean>>>() {
                            }.getType());

                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initCommentList(baseResponse.getResult(), isLoadMore);
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }

                        } else {
                            LogUtil.e(TAG, "获取评论数据列表页失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取岗位必修败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Adds a page of comments to the list and moves curPage on when the page is non-empty.
     */
    private void initCommentList(List<WonderfulCourierListBean> beans, boolean isLoadMore) {
        // Example: curPage 1 and ten comments returned gives curPage 2, so the next load-more asks
        // for page 2. An empty or null page leaves curPage where it was.
        if (beans != null && beans.size() > 0) {
            curPage++;
        }
        // The first page creates the adapter, the layout manager and the child-click handler once.
        // Later pages reuse that adapter.
        if (commentListAdapter == null) {
            commentListAdapter = new WonderfuleCourierListAdapter(context, beans);
            rvCommentList.setLayoutManager(new LinearLayoutManager(context));
            rvCommentList.setAdapter(commentListAdapter);
            commentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only taps on the praise view inside a row send a like request.
                    if (view.getId() == R.id.tvWonderfulPraise) {
                        // The comment object is read at tap time. The same position is then used
                        // to redraw that row once the like result comes back.
                        WonderfulCourierListBean comment = commentListAdapter.getData().get(position);
                        requestNetLikeData(String.valueOf(comment.getId()), new AsyncCallBack<Integer>() {
                            @Override
                            public void onSuccess(Integer value) {
                                comment.setLikesState(value);

                                // A result of 1 adds one to the like count and 0 subtracts one.
                                // Any other value updates only the like state and leaves the count
                                // unchanged.
                                if (value == 1) {
                                    comment.setLikesVolume(comment.getLikesVolume() + 1);
                                } else if (value == 0) {
                                    comment.setLikesVolume(comment.getLikesVolume() - 1);
                                }

                                commentListAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onFail(String error) {

                            }
                        });
                    }
                }
            });
        } else {
            // A refresh replaces the whole adapter data with the new first page.
            if (!isLoadMore) {
                commentListAdapter.setNewData(beans);
            } else {
                // Load-more appends to the adapter's own data list and then redraws all rows, so
                // the new items appear after the existing ones.
                commentListAdapter.getData().addAll(beans);
                commentListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the collect request for the article. On success it records the box's current checked
     * state in courierResponse. On a server message or a transport failure it flips the box back
     * to undo the tap.
     */
    private void requestNetCollectData(String strId) {
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/hotstore/create")
                .body(new CollectParams(strId, "4").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取收藏数据成功得结果：" + result);
                            BaseResponse<Boolean> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // After a success the stored state is 1 when the box is checked
                                // and 0 when it is not, which matches how initCaseDetail reads it.
                                if (courierResponse != null) {
                                    courierResponse.setStoreState(cbCaseCollect.isChecked() ? 1 : 0);
                                }
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                                // The box is reverted only when a message accompanies the failure.
                                // If the response has no data and no message, the box keeps its
                                // toggled state.
                                cbCaseCollect.setChecked(!cbCaseCollect.isChecked());
                            }

                        } else {
                            LogUtil.e(TAG, "获取收藏数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                            cbCaseCollect.setChecked(!cbCaseCollect.isChecked());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取收藏数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                        cbCaseCollect.setChecked(!cbCaseCollect.isChecked());
                    }
                });
    }

    /**
     * Sends a like request for one comment and gives the server's integer state to
     * callBack.onSuccess. Failures show a toast and call onFail with the server message or a
     * network-error text.
     */
    private void requestNetLikeData(String strId, AsyncCallBack<Integer> callBack) {
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/likes/create")
                .body(new CollectParams(strId, "3").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取点赞数据成功得结果：" + result);
                            BaseResponse<Integer> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<Integer>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                callBack.onSuccess(baseResponse.getResult());

                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                                callBack.onFail(baseResponse.getMsg());
                            }

                        } else {
                            LogUtil.e(TAG, "获取点赞数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                            callBack.onFail("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取点赞数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                        callBack.onFail("网络错误");
                    }
                });
    }

    /**
     * Posts a comment under parentId and reports success to callBack with an empty string.
     * Failures report the server message or a network-error text. The integer result is parsed but
     * not passed on.
     */
    private void requestNetAddCommentsData(String content, String parentId, AsyncCallBack<String> callBack) {
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/comment/create")
                .body(new AddCommentsParams(content, parentId, "2").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "添加评论数据成功得结果：" + result);
                            BaseResponse<Integer> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<Integer>>() {
                            }.getType());

                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                callBack.onSuccess("");

                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                                callBack.onFail(baseResponse.getMsg());
                            }

                        } else {
                            LogUtil.e(TAG, "添加评论数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                            callBack.onFail("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "添加评论数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                        callBack.onFail("网络错误");
                    }
                });
    }

    /**
     * Sends the follow request for the author id. Success brings the label in line with the
     * already toggled box, and failure flips the box back.
     */
    private void requestNetFocusOnData(String targetId) {
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/basicApi/hotattent/create")
                .body(new FocusOnParams(targetId, "7").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取关注数据成功得结果：" + result);
                            BaseResponse<Boolean> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // The box was toggled by the tap before the request, so the label
                                // is set from its current checked state.
                                ckCaseDetailsFocusOn.setText(ckCaseDetailsFocusOn.isChecked() ? "已关注" : "+关注");
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                                // Only the checked state is reverted here. The label was never
                                // changed for this tap, so it still matches the restored state.
                                ckCaseDetailsFocusOn.setChecked(!ckCaseDetailsFocusOn.isChecked());
                            }

                        } else {
                            LogUtil.e(TAG, "获取关注数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                            ckCaseDetailsFocusOn.setChecked(!ckCaseDetailsFocusOn.isChecked());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取关注数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                        ckCaseDetailsFocusOn.setChecked(!ckCaseDetailsFocusOn.isChecked());
                    }
                });
    }

    /**
     * Share-image callback. It does nothing until the detail has loaded. It downloads the poster
     * URL list once, and after that reopens the image dialog from the cached list without another
     * request.
     */
    @Override
    public void requestShareImg(ShareInfoBean shareInfo) {
        if (courierResponse != null) {
            if (shareImgUrlList == null || shareImgUrlList.size() == 0) {
                showLoading("图片生成中", false);
                // The poster request sends the raw article description with its tags, not the
                // newline text from decodeString, together with the article id and title.
                Kalle.post(ApiMethods.BASE_URL + "/iomsApi/posters/generatePostsList")
                        .body(new ShareImgParams(courierResponse.getDesc(), caseId, courierResponse.getTitle(), "1").getNetRequestBody())
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                hideLoading();
                                if (response.isSucceed()) {
                                    String result = response.succeed();
                                    LogUtil.e(TAG, "获取分享图片成功得结果：" + result);
                                    BaseResponse<List<String>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<String>>>() {
                                    }.getType());
                                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                        // The URL list is cached before the dialog opens, so later
                                        // share taps take the cached branch.
                                        shareImgUrlList = baseResponse.getResult();
                                        showShareImgDialog();

                                    } else if (baseResponse.isMsgNotEmpty()) {
                                        TipToast.showTip(baseResponse.getMsg());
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
     * Opens the image dialog only when at least one URL is cached. The dialog is created once, and
     * its data is set again before every show.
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

    /**
     * Every loading dialog also counts one pending request, so each call must be matched by one
     * hideLoading.
     */
    @Override
    public void showLoading(String msg, boolean cancelable) {
        super.showLoading(msg, cancelable);
        requestCount++;
    }

    /**
     * Each request callback calls this exactly once. Clamping the counter at zero means a count
     * that drops below zero cannot hold back the next finish.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        requestCount--;
        // once no request is pending, stop the refresh and load-more indicators
        if (requestCount <= 0) {
            requestCount = 0;
            srlCaseDetailsRoot.finishRefresh();
            srlCaseDetailsRoot.finishLoadMore();
        }

    }


    /**
     * Comments are posted under the current article id. The caller's callback is passed on
     * unchanged, so it learns whether the post succeeded.
     */
    @Override
    public void submitInputData(String content, AsyncCallBack<String> valueCallBack) {
        requestNetAddCommentsData(content, caseId, valueCallBack);
    }
}
