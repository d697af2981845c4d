/*
 * Shows a list of company rankings fetched by one POST request, and reloads it on pull-to-refresh.
 * initView looks up the views and keeps the host context as a BaseLoadingCallBack when it
 * implements that interface. initData registers the refresh listener and sends the first request.
 * showLoading raises requestCount before each request, and hideLoading lowers it in whichever
 * callback fires, ending the refresh animation at zero. Parsed data goes to
 * initCompanyRankingList, which builds the adapter once and later only swaps in new data.
 */
package com.garlelor.ui.fragment.workcircle;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.response.CompanyRankingResponse;
import com.garlelor.ui.adapter.workcircle.CompanyRankAdapter;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

/**
 * Implements BaseLoadingCallBack itself so that its showLoading and hideLoading act as a counter
 * of pending requests rather than drawing a dialog.
 */
public class FamousEnterprisesFragment extends BaseFragment implements BaseLoadingCallBack {


    private SmartRefreshLayout srlFamousEnterRoot;
    private BaseLoadingCallBack loadingCallBack;
    /**
     * Requests sent but not yet answered; finishRefresh runs only once this falls to zero or
     * below.
     */
    private int requestCount = 0;
    private TextView mTvListDate;
    private RecyclerView mRvFamousEnterList;
    private CompanyRankAdapter compantRankAdapter;

    @Override
    protected void initView() {
        srlFamousEnterRoot = rootView.findViewById(R.id.srlFamousEnterRoot);
        mTvListDate = rootView.findViewById(R.id.tvListDate);
        mRvFamousEnterList = rootView.findViewById(R.id.rvFamousEnterList);

        // Stays null when the host does not implement the interface, and hideLoading then skips
        // forwarding.
        if (context instanceof BaseLoadingCallBack) {
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        // A pull-to-refresh reruns the same request, and the list is replaced rather than appended
        // because initCompanyRankingList calls setNewData.
        srlFamousEnterRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNetData();
            }
        });
        initNetData();
    }

    /**
     * 初始化网络数据
     */
    private void initNetData() {
        requestNetCompanyRankingListData();
    }

    /**
     * 请求网络数据
     */
    private void requestNetCompanyRankingListData() {
        // Counted before sending, so the matching hideLoading in either callback brings
        // requestCount back to its earlier value.
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/sysCompanyRanking/getList").perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Runs first on the response path, before parsing, so the counter drops and the
                // spinner can stop even when the server reports an error.
                hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "获取名企人气榜成功得结果：" + result);
                    BaseResponse<List<CompanyRankingResponse>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<CompanyRankingResponse>>>() {
                    }.getType());
                    // The list is shown only when the body has data and the success flag;
                    // otherwise the server message is toasted if present and the old list stays on
                    // screen.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        initCompanyRankingList(baseResponse.getResult());
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取名企人气榜失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // The exception path lowers the counter too, so a failed request does not leave
                // the refresh running.
                hideLoading();
                LogUtil.e(TAG, "获取名企人气榜得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * 初始化公司排行列表
     */
    private void initCompanyRankingList(List<CompanyRankingResponse> result) {
        // Layout manager and adapter are set on the first data only; later loads reuse the
        // adapter.
        if (compantRankAdapter == null) {
            mRvFamousEnterList.setLayoutManager(new LinearLayoutManager(context));
            compantRankAdapter = new CompanyRankAdapter(context, result);
            mRvFamousEnterList.setAdapter(compantRankAdapter);
        } else {
            compantRankAdapter.setNewData(result);
        }


    }

    @Override
    public void showLoading(String content, boolean cancelable) {
        // Only counts; the text and cancelable flag are not read, and nothing is passed to
        // loadingCallBack.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        if (loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }

        // Example: two overlapping refreshes raise the count to 2; the first reply lowers it to 1
        // and the spinner keeps running, the second lowers it to 0 and calls finishRefresh.
        requestCount--;
        if (requestCount <= 0) {
            srlFamousEnterRoot.finishRefresh();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_famous_enter;
    }
}
