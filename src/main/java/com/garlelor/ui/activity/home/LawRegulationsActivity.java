/*
 * Shows a paged, searchable list of law and regulation records fetched from the server by POST,
 * with pull-to-refresh, load-more, and a keyword search started by the Enter key. Each request
 * sends the current page number, a page size of 10 and the search text. A successful response
 * either builds the list adapter, replaces its data or appends to it. The fields curPage and
 * requestCount are shared by every request path: curPage chooses the next page to fetch, and
 * requestCount decides when the refresh and load-more indicators may stop.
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
import com.garlelor.ui.adapter.home.LawAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.ExpressionInputFilter;

public class LawRegulationsActivity extends BaseActivity {

    private SmartRefreshLayout mSrlLawRoot;
    private TextView mTvLawBack;
    private EditText mEtLawSearchEnter;
    private RecyclerView mRcLawList;
    private TextView tvEmpty;
    /**
     * Number of requests still waiting for an answer. Each request adds one, through showLoading
     * for a first request and directly otherwise, and hideLoading takes one away.
     */
    private int requestCount = 0;
    private FastClickUtil fastClickUtil;
    private LawAdapter lawAdapter;
    /**
     * Next page to request, counting from 1. Pull-to-refresh and search reset it to 1, and it
     * moves forward only after a successful response has been shown.
     */
    private int curPage = 1;
    private final int pageSize = 10;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();

        mSrlLawRoot     = findViewById(R.id.srlLawRoot);
        mTvLawBack      = findViewById(R.id.tvProjectpLAYBack);
        mEtLawSearchEnter = findViewById(R.id.etLawSearchEnter);
        mRcLawList      = findViewById(R.id.rcLawList);
        tvEmpty = findViewById(R.id.tvEmpty);
    }

    @Override
    protected void initData() {
        // Refresh starts again from page 1 but keeps the current search text, so an active filter
        // survives a pull-to-refresh.
        mSrlLawRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                curPage = 1;
                requestLawRegulationsData(false, false, mEtLawSearchEnter.getText().toString());
            }
        });
        // Load-more leaves curPage where the last success put it, so it fetches the following
        // page; after the first page arrives, curPage is 2 and load-more asks for page 2.
        mSrlLawRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestLawRegulationsData(false, true, mEtLawSearchEnter.getText().toString());
            }
        });

        // The initial load shows the blocking loading dialog, unlike refresh and load-more, which
        // rely on the pull indicators.
        requestLawRegulationsData(true, false, mEtLawSearchEnter.getText().toString());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click throttle is made on the first tap and reused after that, so taps it
                // rejects are dropped before the back action runs.
                if (null == fastClickUtil){
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) return;

                switch (v.getId()){
                    case R.id.tvProjectpLAYBack:
                        finish();
                        break;
                }
            }
        };
        mTvLawBack.setOnClickListener(clickListener);

        // Rejects emoji input with a tip message and limits the search text to 10 characters.
        InputFilter[] filters = {
                new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji)),
                new InputFilter.LengthFilter(10)
        };
        mEtLawSearchEnter.setFilters(filters);

        mEtLawSearchEnter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event starts a search, so one Enter press sends one request
                // rather than two; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    OffcnDeviceUtil.hideSoftKeyboard(context, mEtLawSearchEnter);
                    // A new search must start at page 1, otherwise it would request a page counted
                    // from the previous results.
                    curPage = 1;
                    requestLawRegulationsData(true, false, mEtLawSearchEnter.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Posts one page request. isFirstReq chooses whether the loading dialog is shown, and
     * isLoadMore tells the result handler to append rather than replace.
     */
    private void requestLawRegulationsData(boolean isFirstReq, boolean isLoadMore, String name){
        if (isFirstReq){
            showLoading("玩命加载中",false);
        }else {
            requestCount ++;
        }

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/andRegulations/getPage")
                .body(new SearchProjectParams(curPage, pageSize, name).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Runs before the response is checked, so requestCount drops for successes and
                // server failures alike and the pull indicators can stop.
                hideLoading();
                if (response.isSucceed()){
                    String responseStr = response.succeed();
                    LogUtil.e(TAG,"获取法律法规成功得结果："+responseStr);
                    Gson gson = new Gson();
                    BaseResponse<HomeIndustryResponse> baseResponse = gson.fromJson(responseStr, new TypeToken<BaseResponse<HomeIndustryResponse>>(){}.getType());
                    // Only a successful response with data reaches the list. Otherwise curPage
                    // stays unchanged and the server message, if there is one, is shown.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
                        initLawRegulations(baseResponse.getResult(), isLoadMore);
                    }else {
                        if (baseResponse.isMsgNotEmpty()){
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                }else{
                    String error = response.failed();
                    LogUtil.e(TAG,"获取法律法规失败得结果："+error);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // An exception also counts as a finished request, so the indicators do not keep
                // spinning after a network failure.
                hideLoading();
                LogUtil.e(TAG,"获取法律法规败得结果："+e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    private void initLawRegulations(HomeIndustryResponse response, boolean isLoadMore) {
        // Moving forward only here, after data has arrived, means a failed load-more asks for the
        // same page next time.
        this.curPage++;
        // The first successful response builds the adapter whatever isLoadMore says, because there
        // is nothing yet to append to.
        if (null == lawAdapter){
            lawAdapter = new LawAdapter(context, response.getRecords());
            mRcLawList.setLayoutManager(new LinearLayoutManager(context));
            mRcLawList.setAdapter(lawAdapter);

            lawAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, PlayBackDetailsActivity.class);
                    intent.putExtra("type", 2);
                    // The id is read from the adapter's current data, which after appends or
                    // replacements is the list shown on screen; type 2 is passed along with it.
                    intent.putExtra("id", lawAdapter.getData().get(position).getId());
                    context.startActivity(intent);
                }
            });

            if (response.getRecords() == null || response.getRecords().isEmpty()){
                tvEmpty.setVisibility(View.VISIBLE);
            }else{
                tvEmpty.setVisibility(View.GONE);
            }
        }else{
            // Appended pages leave the empty view as it was; only a replacing load decides whether
            // the list counts as empty.
            if (isLoadMore){
                lawAdapter.getData().addAll(response.getRecords());
                lawAdapter.notifyDataSetChanged();
            }else {
                lawAdapter.setNewData(response.getRecords());
                if (response.getRecords() != null && !response.getRecords().isEmpty()){
                    tvEmpty.setVisibility(View.GONE);
                }else{
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Counts the request that shows the dialog, so that hideLoading can balance it.
     */
    @Override
    public void showLoading(String msg, boolean isCancel) {
        super.showLoading(msg, isCancel);
        requestCount ++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        requestCount --;
        // Clamped at zero so that extra hideLoading calls cannot push the counter below zero. Once
        // no request is pending, both the refresh and the load-more indicators are finished.
        if (requestCount <= 0){
            requestCount = 0;
            mSrlLawRoot.finishRefresh();
            mSrlLawRoot.finishLoadMore();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_law_regulations;
    }
}
