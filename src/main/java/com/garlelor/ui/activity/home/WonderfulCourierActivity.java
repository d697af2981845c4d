/*
 * Lists wonderful-express items in a paged RecyclerView inside a SmartRefreshLayout. Each request
 * posts the current page and page size to the list endpoint, parses the JSON with Gson into a
 * BaseResponse of WonderfulDetailsResponse, and passes a successful non-empty result to
 * initConsultList, which advances the page and then creates, replaces or extends the adapter.
 * Pull-to-refresh restarts at page 1, while load-more continues from the next page. requestCount
 * tracks requests in flight so the refresh and load-more animations stop only when it falls back
 * to zero, and tapping an item opens WonderfulCourierContentActivity with that item's id.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.WonderfulDetailsResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.WonderfulAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @class describe 精彩速递界面
 */
public class WonderfulCourierActivity extends BaseActivity {
    private TextView mTvWonderfulCourierBack;
    private SmartRefreshLayout mSrlWonderfulCourierRoot;
    private RecyclerView mRvWonderfulCourierList;

    /**
     * Raised once per request, by showLoading on the first load and directly otherwise, and
     * lowered in hideLoading on a response or an exception.
     */
    private int requestCount = 0;
    /**
     * Next page to request, starting at 1; it advances only when a page arrives with data, so a
     * failed or empty page is requested again next time.
     */
    private int curPage = 1, pageSize = 10;

    private WonderfulAdapter wonderfulAdapter;
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_wonderful_courier;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvWonderfulCourierBack = findViewById(R.id.tvWonderfulCourierBack);
        mSrlWonderfulCourierRoot = findViewById(R.id.srlWonderfulCourierRoot);
        mRvWonderfulCourierList = findViewById(R.id.rvWonderfulCourierList);
    }

    @Override
    protected void initData() {
        mSrlWonderfulCourierRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before the request makes a refresh reload the first page, whose data
                // then replaces the list.
                curPage = 1;
                //请求网络获取精彩速递列表数据
                requestNetConsultListData(false, false);
            }
        });
        mSrlWonderfulCourierRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //请求网络获取精彩速递列表数据
                requestNetConsultListData(false, true);
            }
        });
        //请求网络获取精彩速递列表数据
        requestNetConsultListData(true, false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil) {
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvWonderfulCourierBack:
                        finish();
                        break;
                }
            }
        };
        mTvWonderfulCourierBack.setOnClickListener(onClickListener);
    }

    /**
     * 请求网络获取精彩速递列表数据
     */
    private void requestNetConsultListData(boolean isFirst, final boolean isLoadMore) {
        // Either branch raises requestCount by one, through the showLoading override or directly,
        // so every request is paired with the decrement in hideLoading.
        if (isFirst) {
            //显示加载框
            showLoading("玩命加载中", false);
        } else {
            requestCount++;
        }
        //请求网络
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/wonderfulExpress/getListPage")
                .body(new PageSizeParams(curPage, pageSize).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Called before the result is checked, so the counter drops and the
                        // animations stop on server failure as well as on success.
                        hideLoading();
                        if (response.isSucceed()) {
                            String responseStr = response.succeed();
                            LogUtil.e(TAG, "获取精彩速递列表页成功得结果：" + responseStr);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponse<List<WonderfulDetailsResponse>>>() {
                            }.getType();
                            BaseResponse<List<WonderfulDetailsResponse>> baseResponse = gson.fromJson(responseStr, type);
                            // Needs both non-empty data and a success flag; otherwise the server
                            // message, if present, is shown and the list and page stay unchanged.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                //初始化器列表及事件回调
                                initConsultList(baseResponse.getResult(), isLoadMore);
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取精彩速递列表页失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取精彩速递败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化器列表及事件回调
     *
     * @param isLoadMore 是否是更多加载
     */
    private void initConsultList(List<WonderfulDetailsResponse> data, boolean isLoadMore) {
        // Example: the first load fetches page 1 and sets curPage to 2, a load-more fetches page 2
        // and sets it to 3, and a refresh resets it to 1 and leaves it at 2 again.
        curPage++;

        // The adapter and layout manager are set up with the first data that arrives, whichever
        // request brought it; later data takes the else branch.
        if (null == wonderfulAdapter) {
            //新建适配器
            wonderfulAdapter = new WonderfulAdapter(context, data);
            mRvWonderfulCourierList.setLayoutManager(new LinearLayoutManager(context));
            mRvWonderfulCourierList.setAdapter(wonderfulAdapter);
            //设置Item点击监听事件回调
            wonderfulAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //跳转到精彩速递详情页面
                    Intent intent = new Intent(context, WonderfulCourierContentActivity.class);
                    // position indexes the adapter's current data, so items appended by load-more
                    // open with their own id.
                    intent.putExtra("data", wonderfulAdapter.getData().get(position).getId().toString());
                    context.startActivity(intent);
                }
            });
        } else {
            if (!isLoadMore) {
                // A refresh swaps the whole list for the page 1 data.
                wonderfulAdapter.setNewData(data);
            } else {
                // Load-more appends to the adapter's list in place and then redraws the whole
                // list.
                wonderfulAdapter.getData().addAll(data);
                wonderfulAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示加载框
     *
     * @param hint      显示文字
     * @param cancelAbled 加载框是否能被取消
     */
    @Override
    public void showLoading(String hint, boolean cancelAbled) {
        //显示加载框
        super.showLoading(hint, cancelAbled);
        // Counting here lets the first load share the decrement in hideLoading with later
        // requests.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        //隐藏加载框
        super.hideLoading();
        requestCount--;
        // Both animations are finished because either one may be running; with overlapping
        // requests, such as a refresh during a pending load-more, the count is 2 and they stop
        // only when the second reply brings it to 0.
        if (requestCount <= 0) {
            mSrlWonderfulCourierRoot.finishRefresh();
            mSrlWonderfulCourierRoot.finishLoadMore();
        }
    }
}
