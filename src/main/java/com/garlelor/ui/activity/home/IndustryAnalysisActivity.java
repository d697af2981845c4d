/*
 * Shows a paged list of industry analysis records with pull-to-refresh, load-more, an empty-state
 * label and a search shortcut. initData wires the refresh listeners and back and search clicks,
 * then makes the first request with a loading dialog. Each request posts curPage and pageSize and
 * parses a page wrapper whose records go to initIndustry, which builds the adapter once and then
 * replaces or appends rows. The requestCount field, shared with the showLoading and hideLoading
 * overrides, keeps the refresh and load-more animations running until every pending request has
 * answered. Tapping a row opens PlayBackDetailsActivity with type 0 and the record's id.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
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
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.HomeIndustryResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.home.IndustryAnalysisAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

public class IndustryAnalysisActivity extends BaseActivity {
    /**
     * Created lazily on the first click and reused, so its throttle state lasts across clicks on
     * both back and search.
     */
    private FastClickUtil fastClickUtil;

    private TextView mTvIndustryBack;
    private ImageView mIvIndustrysearch;
    private RecyclerView mRcIndustryAnalysis;
    private SmartRefreshLayout mSrlIndustryRoot;
    private IndustryAnalysisAdapter industryAnalysisAdapter;
    /**
     * Made visible when a first or refreshed page comes back with null or no records, and hidden
     * when it has rows.
     */
    private TextView tvEmpty;

    /**
     * Pending request count; raised once per request and lowered by hideLoading on each response
     * or exception, so it returns to zero when all have answered.
     */
    private int requestCount = 0;//加载个数
    /**
     * Page to request next; refresh sets it back to 1 and each applied result moves it on by one,
     * e.g. 1 becomes 2 after the first page arrives.
     */
    private int curPage = 1;
    private final int pageSize = 10;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        mTvIndustryBack = findViewById(R.id.tvIndustryBack);
        tvEmpty = findViewById(R.id.tvEmpty);
        mIvIndustrysearch = findViewById(R.id.ivIndustrysearch);
        mSrlIndustryRoot = findViewById(R.id.srlIndustryRoot);
        mRcIndustryAnalysis = findViewById(R.id.rcIndustryAnalysis);


    }

    @Override
    protected void initData() {

        mSrlIndustryRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the result replace the list rather than extend it.
                curPage = 1;
                requestIndustryData(false, false);
            }
        });
        mSrlIndustryRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestIndustryData(false, true);
            }
        });
        // Only this first load shows the dialog; later loads use the layout's own indicators.
        requestIndustryData(true, false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Rejected clicks return early, so a quick second tap neither finishes nor opens
                // search twice.
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvIndustryBack:
                        finish();
                        break;
                    // Opens search and finishes this screen, so leaving search does not come back
                    // here.
                    case R.id.ivIndustrysearch:
                        Intent intent = new Intent(context, SearchActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        mTvIndustryBack.setOnClickListener(onClickListener);
        mIvIndustrysearch.setOnClickListener(onClickListener);
    }

    /**
     * 获取行业分析数据
     *
     * @param isLoading  boolean 是否需要弹窗
     * @param isLoadMore boolean
     */
    private void requestIndustryData(boolean isLoading, boolean isLoadMore) {
        // Either showLoading or this branch adds the one count that hideLoading later takes away,
        // never both.
        if (isLoading) {
            showLoading("玩命加载中", false);
        } else {
            requestCount++;
        }
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/analysis/getPage")
                .body(new PageSizeParams(curPage, pageSize).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Called first so the count drops whatever the outcome, letting the
                        // indicators stop even on failure.
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeedResult = response.succeed();
                            LogUtil.e(TAG, "获取行业分析成功得结果：" + succeedResult);
                            // The payload is a page object, and its getRecords() holds the rows,
                            // unlike the bare list used by the certificate screen.
                            BaseResponse<HomeIndustryResponse> baseResponse = new Gson().fromJson(succeedResult, new com.google.gson.reflect.TypeToken<BaseResponse<HomeIndustryResponse>>() {
                            }.getType());
                            // A failed or empty response leaves the rows, empty label and curPage
                            // unchanged and only shows the server message when present.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initIndustry(baseResponse.getResult(), isLoadMore);
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String failed = response.failed();
                            LogUtil.e(TAG, "获取行业分析失败得结果：" + failed);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取行业分析败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化行业分析
     *
     * @param industryResponse HomeIndustryResponse
     * @param isLoadMore       boolean
     */
    private void initIndustry(HomeIndustryResponse industryResponse, boolean isLoadMore) {
        // Advanced for every applied result, so the following load-more requests the next page.
        curPage++;
        if (industryAnalysisAdapter == null) {
            // First result: creates the adapter from its records and attaches layout manager and
            // click listener, which later results reuse.
            industryAnalysisAdapter = new IndustryAnalysisAdapter(context, industryResponse.getRecords());
            mRcIndustryAnalysis.setLayoutManager(new LinearLayoutManager(context));
            mRcIndustryAnalysis.setAdapter(industryAnalysisAdapter);
            industryAnalysisAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, PlayBackDetailsActivity.class);
                    intent.putExtra("type", 0);
                    // The id comes from the adapter's current data, so it stays correct after
                    // refreshes replaced the list.
                    intent.putExtra("id", industryAnalysisAdapter.getData().get(position).getId());
                    context.startActivity(intent);
                }
            });
            // The empty label is set only after a first or refreshed page, both of which reflect
            // the whole list.
            if (industryResponse.getRecords() == null || industryResponse.getRecords().isEmpty()) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        } else {
            if (!isLoadMore) {
                industryAnalysisAdapter.setNewData(industryResponse.getRecords());
                if (industryResponse.getRecords() == null || industryResponse.getRecords().isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            } else {
                // Load-more appends into the adapter's list and redraws; it leaves tvEmpty alone,
                // so an extra page never shows or hides the label.
                industryAnalysisAdapter.getData().addAll(industryResponse.getRecords());
                industryAnalysisAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoading(String label, boolean isDialogCancelable) {
        super.showLoading(label, isDialogCancelable);
        // Counts the request behind this dialog so the decrement in hideLoading balances it.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        requestCount--;
        // Both refresh and load-more indicators finish together once nothing is pending, whichever
        // one was running.
        if (requestCount <= 0) {
            mSrlIndustryRoot.finishRefresh();
            mSrlIndustryRoot.finishLoadMore();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_industry_analysis;
    }
}
