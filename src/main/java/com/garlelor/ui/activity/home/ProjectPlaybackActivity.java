/*
 * Lists paged search results in a pull-to-refresh RecyclerView, from one of two POST endpoints
 * chosen by the isPlayBack intent extra. initData wires refresh, load-more and the search box's
 * Enter key to requestProjectPlayBackData. That method posts page curPage with a search key and,
 * on a successful non-empty reply, hands the result to initProjectPlayBack to build or update the
 * adapter and advance curPage. requestCount is shared with the showLoading and hideLoading
 * overrides, so the refresh and load-more indicators stop only once no request is outstanding.
 * Tapping a row opens PlayBackDetailsActivity for that record's id.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.garlelor.net.params.SearchProjectParams;
import com.garlelor.net.response.HomeIndustryResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.home.IndustryAnalysisAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.ExpressionInputFilter;

public class ProjectPlaybackActivity extends BaseActivity {

    /**
     * Count of requests not yet answered. Each request adds one, and hideLoading removes one and
     * stops both indicators at zero.
     */
    private int requestCount = 0;
    /**
     * Next page to request, starting at 1. It is reset to 1 for refresh and new searches and
     * advanced only after a page is rendered.
     */
    private int curPage = 1;
    /**
     * Set only by requests that are not load-more, so paging keeps using the last submitted key
     * even after the box has been edited.
     */
    private String strSearchKey = "";//上次搜索的内容
    private final int pageSize = 10;
    private TextView mTvProjectPlaybackBack, tvTitle;
    private SmartRefreshLayout mSrlProjectPlayBackRoot;
    private EditText mEtProjectPlaybackSearch;
    private FastClickUtil fastClickUtil;
    private TextView tvEmpty;
    private RecyclerView mRcProjectPlaybackList;
    private IndustryAnalysisAdapter projectPlayBackAdapter;
    private boolean isPlayBack = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_project_playback;
    }

    @Override
    protected void initView() {
        //设置  ImmersionBar
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        tvTitle = findViewById(R.id.tvTitle);
        mTvProjectPlaybackBack = findViewById(R.id.tvProjectpLAYBack);
        tvEmpty = findViewById(R.id.tvEmpty);
        mSrlProjectPlayBackRoot = findViewById(R.id.srlProjectPlayBackRoot);
        mEtProjectPlaybackSearch = findViewById(R.id.etProjectPlaybackSearch);
        mRcProjectPlaybackList = findViewById(R.id.rcProjectPlaybackList);

        // A missing extra gives false, which selects the second title and the andRegulations
        // endpoint.
        isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);
        tvTitle.setText(isPlayBack ? "项目回放" : "法律法规");
    }

    @Override
    protected void initData() {
        mEtProjectPlaybackSearch.clearFocus();
        OffcnDeviceUtil.hideSoftKeyboard(context, mEtProjectPlaybackSearch);
        //下拉刷新上拉加载
        mSrlProjectPlayBackRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and passes isLoadMore false, so the box text becomes
                // the new strSearchKey and the rows are replaced.
                curPage = 1;
                requestProjectPlayBackData(false, false, mEtProjectPlaybackSearch.getText().toString());
            }
        });
        mSrlProjectPlayBackRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // curPage is not reset here. After the first page renders it is already 2, so this
                // fetches the following page.
                requestProjectPlayBackData(false, true, strSearchKey);//按上次搜索的内容加载下一页
            }
        });
        /**--------------请求项目回放--------------*/
        requestProjectPlayBackData(true, false, mEtProjectPlaybackSearch.getText().toString());

        /**--------------返回--------------*/
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed() && v.getId() == R.id.tvProjectpLAYBack) {
                    ProjectPlaybackActivity.this.finish();
                }
            }
        };
        mTvProjectPlaybackBack.setOnClickListener(onClickListener);

        // The emoji filter receives the not-supported message string, and LengthFilter caps the
        // search text at 10 characters.
        InputFilter[] filters = {new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji)),
                new InputFilter.LengthFilter(10)};
        mEtProjectPlaybackSearch.setFilters(filters);

        mEtProjectPlaybackSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //键盘回车监听
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // This runs only on Enter's ACTION_DOWN, so one press gives one search.
                    // Returning true consumes the key.
                    OffcnDeviceUtil.hideSoftKeyboard(context, mEtProjectPlaybackSearch);
                    // A submitted search starts again at page 1 and shows the loading dialog.
                    curPage = 1;
                    requestProjectPlayBackData(true, false, mEtProjectPlaybackSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param isShowLoading
     * @param isLoadMore
     * @describe 请求项目回放
     */
    private void requestProjectPlayBackData(boolean isShowLoading, boolean isLoadMore, String key) {
        // Dialog requests are counted inside the showLoading override and quiet ones here, so each
        // request adds exactly one to requestCount.
        if (isShowLoading) showLoading("玩命加载中", false);
        else requestCount++;
        // Load-more calls pass strSearchKey as key, so keeping it unchanged here holds the search
        // stable across pages.
        if (!isLoadMore) strSearchKey = key;

        // The body carries curPage, pageSize 10 and key. For example, a load-more after the first
        // page posts page 2 with the last submitted key.
        Kalle.post(ApiMethods.BASE_URL + (isPlayBack ? "/iomsApi/playback/getPage" : "/iomsApi/andRegulations/getPage"))
                .body(new SearchProjectParams(curPage, pageSize, key).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // This is called before the outcome is checked, so every reply, good or
                        // bad, releases its requestCount slot.
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取项目回放成功得结果：" + result);
                            BaseResponse<HomeIndustryResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<HomeIndustryResponse>>() {
                            }.getType());
                            // Only a successful, non-empty result is rendered and advances
                            // curPage. Otherwise the page stays, and any server message is
                            // toasted.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initProjectPlayBack(baseResponse.getResult(), isLoadMore);
                            } else {
                                if (baseResponse.isMsgNotEmpty()) TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取项目回放失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // An exception also releases the request's count, so the indicators still
                        // stop.
                        hideLoading();
                        LogUtil.e(TAG, "获取项目回放败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * @param data
     * @describe 初始化项目回放数据
     */
    private void initProjectPlayBack(HomeIndustryResponse data, boolean isLoadMore) {
        // curPage is advanced before rendering. After page 1 it is 2, and the next load-more asks
        // for page 2.
        curPage++;
        // The adapter, layout manager and item listener are built once, on the first rendered
        // page, whatever isLoadMore says.
        if (projectPlayBackAdapter == null) {
            projectPlayBackAdapter = new IndustryAnalysisAdapter(context, data.getRecords());
            mRcProjectPlaybackList.setLayoutManager(new LinearLayoutManager(context));
            mRcProjectPlaybackList.setAdapter(projectPlayBackAdapter);
            projectPlayBackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, PlayBackDetailsActivity.class);
                    intent.putExtra("type", 1);
                    // The id is read from the adapter's current list, so rows appended by
                    // load-more resolve correctly too.
                    intent.putExtra("id", projectPlayBackAdapter.getData().get(position).getId());
                    context.startActivity(intent);
                }
            });
            // The empty-state view is shown when the first page's records are null or empty.
            if (data.getRecords() == null || data.getRecords().isEmpty())
                tvEmpty.setVisibility(View.VISIBLE);
            else tvEmpty.setVisibility(View.GONE);
        } else {
            if (!isLoadMore) {
                // Refresh or a new search replaces every row and re-evaluates the empty view.
                projectPlayBackAdapter.setNewData(data.getRecords());
                if (data.getRecords() == null || data.getRecords().isEmpty())
                    tvEmpty.setVisibility(View.VISIBLE);
                else tvEmpty.setVisibility(View.GONE);
            } else {
                // Load-more appends to the adapter's own list and redraws all rows. A null page
                // adds nothing, and the empty view is left as it was.
                if (data.getRecords() != null) projectPlayBackAdapter.getData().addAll(data.getRecords());
                projectPlayBackAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void showLoading(String msg, boolean loadingCancel) {
        super.showLoading(msg, loadingCancel);
        // This counts requests that show the dialog, matching the increment in
        // requestProjectPlayBackData's quiet branch.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Example: a refresh followed at once by a load-more makes requestCount 2. The first reply
        // drops it to 1 and both indicators keep running. The second drops it to 0 and finishes
        // both. Clamping to 0 keeps extra calls from pushing it negative.
        if (--requestCount <= 0) {
            requestCount = 0;
            mSrlProjectPlayBackRoot.finishRefresh();
            mSrlProjectPlayBackRoot.finishLoadMore();
        }
    }
}
