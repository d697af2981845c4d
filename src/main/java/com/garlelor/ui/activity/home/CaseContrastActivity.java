/*
 * Shows a case comparison screen with one hot case as a cover image and read count, and a paged
 * list of cases below it. Kalle fetches the cover by GET and the list by POST with page number and
 * size. Gson parses each JSON body into BaseResponse before the views are filled. Pull-to-refresh
 * restarts the list at page 1, and load-more asks for the page held in curPage. requestCount
 * tracks requests still in flight, so the pull indicators stop only once every pending response
 * has called hideLoading.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cloud.resource.view.roundImage.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.CaseContrastResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.CaseContrastAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

/**
 * description：案例对比页面
 */
public class CaseContrastActivity extends BaseActivity implements BaseLoadingCallBack {

    private TextView mTvCaseContrastBack, mTvHotBrowseNumber;
    private RoundImageView mIvHotPicture;
    private RecyclerView mRvHistoryCase;
    private SmartRefreshLayout srlCaseContrastRoot;
    /**
     * Requests still awaiting a response; raised by showLoading or by a refresh or load-more call,
     * and lowered in hideLoading.
     */
    private int requestCount = 0;
    /**
     * Next page to request, starting at 1; initCaseList advances it after each page it receives,
     * and refresh resets it.
     */
    private int curPage = 1;
    /**
     * Created on the first click and reused, so consecutive clicks share its state.
     */
    private FastClickUtil fastClickUtil;
    /**
     * Stays null until the cover request succeeds with data; clicking the cover does nothing while
     * it is null.
     */
    private CaseContrastResponse hotData;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        srlCaseContrastRoot = findViewById(R.id.srlCaseContrastRoot);
        mTvCaseContrastBack = findViewById(R.id.tvCaseContrastBack);
        mTvHotBrowseNumber = findViewById(R.id.tvHotBrowseNumber);
        mIvHotPicture = findViewById(R.id.ivHotPicture);
        mRvHistoryCase = findViewById(R.id.rvHistoryCase);
    }

    @Override
    protected void initData() {
        srlCaseContrastRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 with isLoadMore false makes initCaseList replace the rows
                // through setNewData.
                curPage = 1;
                // isFirstLoad false skips the loading dialog and only counts the request, leaving
                // the pull indicator as the feedback.
                requestNetCaseListData(false, false);
            }
        });
        srlCaseContrastRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestNetCaseListData(false, true);
            }
        });
        initNetData();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvCaseContrastBack:
                            finish();
                            break;
                        case R.id.ivHotPicture:
                            // 热门封面尚未加载成功时不跳转
                            if (hotData == null) {
                                break;
                            }
                            Intent intent = new Intent(context, CaseContrastDetailsActivity.class);
                            intent.putExtra("id", hotData.getId());
                            context.startActivity(intent);
                            break;
                    }
                }
            }
        };
        mIvHotPicture.setOnClickListener(onClickListener);
        mTvCaseContrastBack.setOnClickListener(onClickListener);
    }

    /**
     * 从网络加载数据
     */
    private void initNetData() {
        // Both requests run at once, and each showLoading raises requestCount to reach 2, so the
        // indicators finish only after both responses.
        requestHotCoverData();
        requestNetCaseListData(true, false);
    }

    /**
     * 请求热门封面数据
     */
    private void requestHotCoverData() {
        // The dialog cannot be cancelled, and the override also counts this request in
        // requestCount.
        showLoading("玩命加载中", false);
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/comparison/getOneComparison").perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Called before any check so the count drops on success and on every failure
                // branch alike.
                hideLoading();
                if (response.isSucceed()) {
                    String succeed = response.succeed();
                    LogUtil.e(TAG, "获取热门封面成功得结果：" + succeed);
                    // The TypeToken gives Gson the full generic type, so the result is built as
                    // CaseContrastResponse and the cast below holds.
                    BaseResponse baseResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<CaseContrastResponse>>() {
                    }.getType());
                    // Only a response that carries data and reports success reaches the views;
                    // otherwise its message, if any, is shown as a toast.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        CaseContrastResponse result = (CaseContrastResponse) baseResponse.getResult();
                        initHotCover(result);
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取热门封面失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // Exceptions also release their count, which keeps requestCount matched to the
                // requests that were started.
                hideLoading();
                LogUtil.e(TAG, "获取热门封面败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }

        });
    }

    /**
     * 初始化热门封面
     *
     * @param result 热门封面数据对象
     */
    private void initHotCover(CaseContrastResponse result) {
        // A null result keeps the previous cover and hotData untouched.
        if (result != null) {
            hotData = result;
            Glide.with(context).load(result.getCover()).into(mIvHotPicture);
            mTvHotBrowseNumber.setText(result.getReadVolume());
        }
    }

    /**
     * 请求案例对比列表数据
     */
    private void requestNetCaseListData(boolean isFirstLoad, boolean isLoadMore) {
        // The first load shows a dialog, which counts itself; later loads raise the count directly
        // because no dialog is shown.
        if (isFirstLoad) {
            showLoading("玩命加载中", false);
        } else {
            requestCount++;
        }
        // Sends the current page and a page size of 10 as the body, so a load-more after the first
        // page asks for page 2.
        SimpleBodyRequest.Api api = Kalle.post(ApiMethods.BASE_URL + "/iomsApi/comparison/pages").body(new PageSizeParams(this.curPage, pageSize).getNetRequestBody());
        api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String succeed = response.succeed();
                    LogUtil.e(TAG, "获取案例对比列表页成功得结果：" + succeed);
                    BaseResponse baseResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<List<CaseContrastResponse>>>() {
                    }.getType());
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        List<CaseContrastResponse> result = (List<CaseContrastResponse>) baseResponse.getResult();
                        // isLoadMore is captured from the call so the response knows whether to
                        // append or replace.
                        initCaseList(result, isLoadMore);
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取案例对比列表页失败得结果：" + response.failed());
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
     * 初始化案例列表
     */
    private void initCaseList(List<CaseContrastResponse> result, boolean isLoadMore) {
        // Advances on every call, so curPage is 2 after page 1 arrives; a refresh sets it back to
        // 1 and the reply moves it to 2 again.
        this.curPage++;
        // The first page received creates the adapter and wires item clicks, whether it came from
        // the first load, a refresh or a load-more.
        if (caseContrastAdapter == null) {
            caseContrastAdapter = new CaseContrastAdapter(context, result);
            mRvHistoryCase.setLayoutManager(new LinearLayoutManager(context));
            mRvHistoryCase.setAdapter(caseContrastAdapter);
            caseContrastAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, CaseContrastDetailsActivity.class);
                    // Looks up the id in the adapter's current data, which includes any appended
                    // pages.
                    intent.putExtra("id", caseContrastAdapter.getData().get(position).getId());
                    context.startActivity(intent);
                }
            });
        } else {
            if(!isLoadMore){
                // A refresh replaces all rows with the new first page.
                caseContrastAdapter.setNewData(result);
            }else {
                if (result != null && result.size() > 0) {
                    List<CaseContrastResponse> data = caseContrastAdapter.getData();
                    // The old size is the insert start, so with 10 rows and a new page of 10,
                    // items are inserted from position 10 and only the new rows are bound.
                    int position = data.size();
                    data.addAll(result);
                    caseContrastAdapter.notifyItemRangeInserted(position, result.size());
                }
            }
        }
    }

    private CaseContrastAdapter caseContrastAdapter;
    private final int pageSize = 10;

    @Override
    public void showLoading(String word, boolean isDialogCancelable) {
        super.showLoading(word, isDialogCancelable);
        requestCount++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Each response or exception lowers the count; at 0 or below it is reset to 0 and both the
        // refresh and load-more indicators are finished together.
        requestCount--;
        if (requestCount <= 0) {
            requestCount = 0;
            srlCaseContrastRoot.finishRefresh();
            srlCaseContrastRoot.finishLoadMore();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_case_contrast;
    }
}
