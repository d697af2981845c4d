/*
 * Shows a paged list of popular certificates fetched from the server, with pull-to-refresh and
 * load-more on a SmartRefreshLayout. initData wires the refresh listeners and fires the first
 * request with a loading dialog. Each request posts curPage and pageSize, parses the JSON with
 * Gson and hands a good result to initHotCertificate, which builds the adapter once and afterwards
 * replaces or appends rows. requestCount is shared by the request path and the
 * showLoading/hideLoading overrides, so the refresh and load-more animations stop only when no
 * request is pending. Tapping a row opens CertificateDetailActivity with that row's image URL.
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
import com.garlelor.net.response.HotCertificateResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.home.HotCertificateAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

public class HotCertificateActivity extends BaseActivity {
    /**
     * Created lazily on the first click and then reused, so its throttling state carries over from
     * one click to the next.
     */
    private FastClickUtil fastClickUtil;
    private SmartRefreshLayout mSrlHotCertificateRoot;
    private TextView mTvHotCertificateBack;
    private ImageView mIvHotCertificatePicture;
    private RecyclerView mRvHotCertificateList;

    private HotCertificateAdapter hotCertificateAdapter;

    /**
     * Number of requests still waiting for an answer; each request adds one, through showLoading
     * or directly, and hideLoading removes one on every response or exception.
     */
    private int requestCount = 0;//加载个数
    /**
     * Next page to fetch, starting at 1; pull-to-refresh resets it and each successful result
     * advances it by one. For example, the first load asks for page 1 and leaves 2, then a
     * load-more asks for page 2 and leaves 3.
     */
    private int curPage = 1;
    private final int pageSize = 10;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        mSrlHotCertificateRoot = findViewById(R.id.srlHotCertificateRoot);
        mTvHotCertificateBack = findViewById(R.id.tvHotCertificateBack);
        mIvHotCertificatePicture = findViewById(R.id.ivHotCertificatePicture);
        mRvHotCertificateList = findViewById(R.id.rvHotCertificateList);
    }

    @Override
    protected void initData() {

        mSrlHotCertificateRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before the request makes the refresh fetch page 1 again, and that
                // result then replaces the list instead of being appended.
                curPage = 1;
                requestHotCertificateData(false,false);
            }
        });
        mSrlHotCertificateRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestHotCertificateData(false,true);
            }
        });
        // Only the first load shows the blocking dialog; refresh and load-more rely on the
        // layout's own indicators.
        requestHotCertificateData(true,false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Clicks the throttle rejects are dropped, so rapid repeat taps on back do not
                // each run the switch.
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvHotCertificateBack:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        mTvHotCertificateBack.setOnClickListener(onClickListener);
    }

    /**
     * 获取热门证书数据
     * @param isLoading boolean 是否需要弹窗
     */
    private void requestHotCertificateData(boolean isLoading, boolean isLoadMore){
        // With the dialog, showLoading does the increment; without it the count is raised here, so
        // either way each request adds exactly one that hideLoading later removes.
        if (isLoading){
            showLoading("玩命加载中",false);
        }else {
            requestCount ++;
        }
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/popular/getPopularCertPage")
                .body(new PageSizeParams(curPage,pageSize).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Runs before the outcome is checked, so the pending count drops on server
                        // failures as well as on success.
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeedResult = response.succeed();
                            LogUtil.e(TAG,"获取热门证书成功得结果："+succeedResult);
                            BaseResponse<List<HotCertificateResponse>> baseResponse = new Gson().fromJson(succeedResult,new com.google.gson.reflect.TypeToken<BaseResponse<List<HotCertificateResponse>>>() {
                            }.getType());
                            // Only a successful response with data reaches the list; otherwise the
                            // server message is shown if there is one, and the rows and curPage
                            // stay as they were.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
                                initHotCertificate(baseResponse.getResult(),isLoadMore);
                            }else if (baseResponse.isMsgNotEmpty()){
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String failed = response.failed();
                            LogUtil.e(TAG,"获取热门证书失败得结果："+failed);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG,"获取热门证书败得结果："+e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化热门证书
     * @param hotCertificateResponses List<HotCertificateResponse>
     * @param isLoadMore boolean
     */
    private void initHotCertificate(List<HotCertificateResponse> hotCertificateResponses, boolean isLoadMore) {
        // Advanced on each applied result, so the next load-more asks for the page after the one
        // just received.
        curPage ++;
        // The first applied result builds the adapter, layout manager and click listener; later
        // results reuse them.
        if (hotCertificateAdapter == null) {
            hotCertificateAdapter = new HotCertificateAdapter(context, hotCertificateResponses);
            mRvHotCertificateList.setLayoutManager(new LinearLayoutManager(context));
            mRvHotCertificateList.setAdapter(hotCertificateAdapter);
            hotCertificateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context,CertificateDetailActivity.class);
                    // Reads the row from the adapter's current data rather than the first response
                    // list, which setNewData may since have replaced.
                    intent.putExtra("url", hotCertificateAdapter.getData().get(position).getImgUrl());
                    context.startActivity(intent);
                }
            });
        }else {
            if (!isLoadMore){
                hotCertificateAdapter.setNewData(hotCertificateResponses);
            }else {
                // Appends straight into the adapter's backing list, then redraws every row.
                hotCertificateAdapter.getData().addAll(hotCertificateResponses);
                hotCertificateAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoading(String label, boolean isDialogCancelable) {
        super.showLoading(label, isDialogCancelable);
        // Counts the request this dialog belongs to, matching the decrement in hideLoading.
        requestCount ++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        requestCount --;
        // Both indicators stop together once the count reaches zero or below, whichever gesture
        // started them.
        if (requestCount <= 0){
            mSrlHotCertificateRoot.finishRefresh();
            mSrlHotCertificateRoot.finishLoadMore();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_hot_certificate;
    }
}
