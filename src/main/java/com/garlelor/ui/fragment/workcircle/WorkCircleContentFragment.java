/*
 * Shows a paged list of business items with pull-to-refresh and load-more, requesting pageSize
 * items per page. Every request raises requestCount, and every reply or exception lowers it
 * through hideLoading, which ends both the refresh and the load-more animations when the count
 * reaches zero. curPage is reset to 1 on refresh and advanced after each successful non-empty
 * page. initBusinessData replaces the list on first load and on refresh, and appends to it on
 * load-more. Tapping a row, or its portrait, opens a web page for that item's link.
 */
package com.garlelor.ui.fragment.workcircle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.AcquisitionListResponse;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.adapter.workcircle.BusinessListAdapter;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

//展业列表
public class WorkCircleContentFragment extends BaseFragment implements BaseLoadingCallBack {
    /**
     * Set in initView only when the host context implements the interface; while null, hideLoading
     * only updates the counter.
     */
    private BaseLoadingCallBack loadingCallBack;

    private SmartRefreshLayout mSrlTalentChileRoot;
    private TextView tvEmpty;
    private RecyclerView mRvAcquisitionList;

    /**
     * Requests still awaiting a reply; every path into requestNetBusinessData raises it by one,
     * and hideLoading lowers it.
     */
    private int requestCount=0;
    /**
     * Next page to request: starts at 1, is reset on refresh, and is raised only by
     * initBusinessData.
     */
    private int curPage=1;
    private final int pageSize=10;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_work_circle_content;
    }

    @Override
    protected void initView() {
        mSrlTalentChileRoot = rootView.findViewById(R.id.srlTalentChileRoot);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        mRvAcquisitionList = rootView.findViewById(R.id.rvAcquisitionList);

        if(context instanceof BaseLoadingCallBack){
            loadingCallBack= (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        mSrlTalentChileRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets paging before the request so that the reply replaces the list instead of
                // being appended to it.
                curPage=1;
                requestNetBusinessData(false,false);
            }
        });
        mSrlTalentChileRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // curPage already points past the last page received, so this fetches the
                // following page.
                requestNetBusinessData(false,true);
            }
        });

        // First load: the only call that goes through showLoading, and it passes loadMore as
        // false.
        requestNetBusinessData(true,false);
    }

    //请求网络获取数据
    private void requestNetBusinessData(boolean showDialog,boolean loadMore){
        // Both branches raise requestCount by one, because this class's showLoading only counts.
        if(showDialog)
            showLoading("玩命加载中",false);
        else
            requestCount++;

        Kalle.post(ApiMethods.BASE_URL+"/iomsApi/business/getListPage")
                .body(new PageSizeParams(curPage,pageSize).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Runs before any parsing so the counter drops on every reply, whatever
                        // its content.
                        hideLoading();
                        if(response.isSucceed()){
                            String requestResult=response.succeed();
                            LogUtil.e(TAG,"获取展业列表成功得结果："+requestResult);

                            BaseResponse<List<AcquisitionListResponse>> listResponse=new Gson()
                                    .fromJson(requestResult,
                                            new TypeToken<BaseResponse<List<AcquisitionListResponse>>>(){}.getType());
                            // Only a successful, non-empty page reaches initBusinessData. An empty
                            // page therefore neither advances curPage nor changes the list; the
                            // server message is shown instead when present.
                            if(listResponse.isDataNotEmpty()&&listResponse.isSuccess()){
                                initBusinessData(listResponse.getResult(),loadMore);
                            }else if(listResponse.isMsgNotEmpty()){
                                TipToast.showTip(listResponse.getMsg());
                            }
                        }else {
                            LogUtil.e(TAG,"获取展业列表失败得结果："+response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG,"获取展业列表得结果："+e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }


    private BusinessListAdapter businessAdapter;
    //初始化业务列表
    private void initBusinessData(List<AcquisitionListResponse> listResponses,boolean loadMore){
        // Advances on every page handled. After the first page curPage is 2, so load-more asks for
        // page 2; a refresh sets it back to 1, and this step then raises it to 2 again.
        curPage++;
        // The first page builds the adapter and listeners, whatever loadMore says.
        if(businessAdapter==null){
            businessAdapter=new BusinessListAdapter(context,listResponses);

            mRvAcquisitionList.setLayoutManager(new LinearLayoutManager(context));
            mRvAcquisitionList.setAdapter(businessAdapter);

            if(listResponses==null||listResponses.isEmpty()){
                tvEmpty.setVisibility(View.VISIBLE);
            }else tvEmpty.setVisibility(View.GONE);

            businessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent webIntent=new Intent(context, WebActivity.class);
                    // Reads the item from the adapter's current data at click time, so rows from
                    // appended pages resolve correctly.
                    webIntent.putExtra("data",businessAdapter.getData().get(position).getRedirectUrl());
                    webIntent.putExtra("needToken",true);
                    startActivity(webIntent);
                }
            });
            businessAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                   // Only the portrait child view reacts here, and it opens getRedirectLink rather
                   // than the row's getRedirectUrl.
                   if(view.getId()==R.id.ivAcquisitionPortrait){
                       Intent webIntent=new Intent(context, WebActivity.class);
                       webIntent.putExtra("data",businessAdapter.getData().get(position).getRedirectLink());
                       webIntent.putExtra("needToken",true);
                       startActivity(webIntent);
                   }
                }
            });
        }else {
            // A refresh replaces the data and updates the empty hint to match.
            if(!loadMore){
                businessAdapter.setNewData(listResponses);

                if(listResponses==null||listResponses.isEmpty()){
                    tvEmpty.setVisibility(View.VISIBLE);
                }else tvEmpty.setVisibility(View.GONE);
            }else {
                // Load-more appends to the adapter's own list and then redraws every row.
                businessAdapter.getData().addAll(listResponses);
                businessAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoading(String message, boolean isDialogCancelable) {
        // Only counts; no dialog is shown here.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        if(loadingCallBack!=null)
            loadingCallBack.hideLoading();

        // At zero it ends both animations, because the last pending request may have been either a
        // refresh or a load-more.
        if(--requestCount<=0){
            mSrlTalentChileRoot.finishRefresh();
            mSrlTalentChileRoot.finishLoadMore();
        }
    }
}
