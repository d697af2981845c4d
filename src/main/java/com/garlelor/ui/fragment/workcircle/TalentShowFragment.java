/*
 * Loads a three-column popularity ranking and a two-column video feed, fetching both on first
 * display and again on each pull-to-refresh. initNetData sends two independent requests. Each
 * request is counted in requestCount through showLoading, and hideLoading counts down on every
 * reply or exception, so the refresh spinner stops only after both have returned. The feed is kept
 * whole in netResult and dealt alternately into a left and a right list. A tap in either column
 * opens the player with the full list and the item's index in that list.
 */
package com.garlelor.ui.fragment.workcircle;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.TalentRankingResponse;
import com.garlelor.net.response.TalentShowResponse;
import com.garlelor.ui.activity.workcircle.TCVodPlayerActivity;
import com.garlelor.ui.adapter.workcircle.RankingListAdapter;
import com.garlelor.ui.adapter.workcircle.TalentShowAdapter;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loading callback itself so that its own showLoading and hideLoading act as a
 * request counter; of the two, only hideLoading is passed on to the host.
 */
public class TalentShowFragment extends BaseFragment implements BaseLoadingCallBack {

    /**
     * Set in initView only when the host context implements the interface; otherwise it stays null
     * and hideLoading just updates the counter.
     */
    private BaseLoadingCallBack loadingCallBack;

    private SmartRefreshLayout mSrlTalentChileRoot;
    private RecyclerView mRvTalentRanking;
    private RecyclerView mRvTalentWaterfallLeft;
    private RecyclerView mRvTalentWaterfallRight;

    /**
     * Unsplit feed from the latest successful response; the column click handlers pass it to the
     * player, so the indexes they compute refer to this list.
     */
    private List<TalentShowResponse> netResult;

    /**
     * Requests still awaiting a reply: raised by showLoading before sending, lowered by
     * hideLoading on each reply or exception.
     */
    private int requestCount=0;
    /**
     * Stays 1 in this class, so every feed request asks for the first pageSize items.
     */
    private int curPage=1;
    private final int pageSize=10;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_talent_show;
    }

    @Override
    protected void initView() {
        mSrlTalentChileRoot = rootView.findViewById(R.id.srlTalentChileRoot);
        mRvTalentRanking = rootView.findViewById(R.id.rvTalentRanking);
        mRvTalentWaterfallLeft = rootView.findViewById(R.id.rvTalentWaterfallLeft);
        mRvTalentWaterfallRight = rootView.findViewById(R.id.rvTalentWaterfallRight);

        if(context instanceof BaseLoadingCallBack){
            loadingCallBack= (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        // Pull-to-refresh reloads both sections; the refresh ends in hideLoading once every
        // request has replied.
        mSrlTalentChileRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNetData();
            }
        });

        initNetData();
    }

    private void initNetData(){
        requestNetRankingListData();
        requestNetTalentShowData();
    }

    //请求获取人气榜数据
    private void requestNetRankingListData(){
        // Counts this request before it is sent; the message and flag are not used by this class's
        // showLoading.
        showLoading("玩命加载中",false);
        Kalle.get(ApiMethods.BASE_URL+"/iomsApi/business/getPopularList").perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Runs first so the counter drops on every reply, whatever its content;
                // onException does the same.
                hideLoading();

                if(response.isSucceed()){
                    String requestResult=response.succeed();
                    LogUtil.e(TAG,"获取人气榜成功得结果："+requestResult);

                    BaseResponse<List<TalentRankingResponse>> rankingResponse=new Gson().fromJson(requestResult,
                                                                            new TypeToken<BaseResponse<List<TalentRankingResponse>>>(){}.getType());
                    // Only a successful, non-empty result replaces the ranking; otherwise the
                    // server message is shown when there is one, and the previous ranking stays on
                    // screen.
                    if(rankingResponse.isDataNotEmpty()&&rankingResponse.isSuccess()){
                        initRankingList(rankingResponse.getResult());
                    }else if(rankingResponse.isMsgNotEmpty())
                        TipToast.showTip(rankingResponse.getMsg());
                }else {
                    LogUtil.e(TAG,"获取人气榜失败得结果："+response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG,"获取人气榜得结果："+e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * Built on the first ranking result and reused afterwards, so later refreshes only swap its
     * data.
     */
    private  RankingListAdapter rankingListAdapter;
    //初始化人气榜
    private void initRankingList(List<TalentRankingResponse> rankingListResponses){
        if(rankingListAdapter==null){
            mRvTalentRanking.setLayoutManager(new GridLayoutManager(context,3));

            rankingListAdapter=new RankingListAdapter(context,rankingListResponses);
            mRvTalentRanking.setAdapter(rankingListAdapter);
        }else {
            rankingListAdapter.setNewData(rankingListResponses);
        }
    }

    /**********加载达人秀**********/
    //请求网络获取数据
    private void requestNetTalentShowData(){
        showLoading("玩命加载中",false);
        // Sends page curPage with pageSize items as the request body.
        Kalle.post(ApiMethods.BASE_URL+"/iomsApi/business/getVideoList")
                .body(new PageSizeParams(curPage,pageSize).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if(response.isSucceed()){
                            String requestResult=response.succeed();
                            LogUtil.e(TAG,"获取行业达人秀成功得结果："+requestResult);

                            BaseResponse<List<TalentShowResponse>> talentShowResponse=new Gson()
                                    .fromJson(requestResult,new TypeToken<BaseResponse<List<TalentShowResponse>>>(){}.getType());
                            // As with the ranking, an empty or unsuccessful result leaves both
                            // columns unchanged.
                            if(talentShowResponse.isDataNotEmpty()&&talentShowResponse.isSuccess()){
                                initTalentShow(talentShowResponse.getResult());
                            }else if(talentShowResponse.isMsgNotEmpty()){
                                TipToast.showTip(talentShowResponse.getMsg());
                            }
                        }else {
                            LogUtil.e(TAG,"获取行业达人秀失败得结果："+response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG,"获取行业达人秀得结果："+e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private TalentShowAdapter leftTalentShowAdapter;
    private TalentShowAdapter rightTalentShowAdapter;
    //初始化信息流
    private void initTalentShow(List<TalentShowResponse> talentShowResponsesFull){
        // Stored before splitting so that click positions in either column can be mapped back to
        // this list.
        this.netResult=talentShowResponsesFull;

        List<TalentShowResponse> leftData=new ArrayList<>(talentShowResponsesFull.size()/2);
        List<TalentShowResponse> rightData=new ArrayList<>(talentShowResponsesFull.size()/2);

        // Deals items alternately: even indexes go left and odd ones go right. For five items,
        // left gets 0, 2, 4 and right gets 1, 3.
        for(int i=0;i<talentShowResponsesFull.size();i++){
            if(i%2==0)
                leftData.add(talentShowResponsesFull.get(i));
            else
                rightData.add(talentShowResponsesFull.get(i));
        }

        // Adapters and listeners are created once and later results only replace each column's
        // data; the listeners read netResult when clicked, so they always see the newest list.
        if(leftTalentShowAdapter==null){
            //初始化左侧列表
            mRvTalentWaterfallLeft.setLayoutManager(new LinearLayoutManager(context));
            leftTalentShowAdapter=new TalentShowAdapter(context,leftData);
            mRvTalentWaterfallLeft.setAdapter(leftTalentShowAdapter);

            //初始化右侧列表
            mRvTalentWaterfallRight.setLayoutManager(new LinearLayoutManager(context));
            rightTalentShowAdapter=new TalentShowAdapter(context,rightData);
            mRvTalentWaterfallRight.setAdapter(rightTalentShowAdapter);


            leftTalentShowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent=new Intent(getActivity(), TCVodPlayerActivity.class);
                    // Left position p came from full index 2p, so left position 2 opens item 4.
                    intent.putExtra("txlive_info_position",2*position);
                    // Passes the whole feed rather than one column, so the index above points into
                    // it.
                    intent.putExtra("txlive_info_list", (Serializable) netResult);
                    context.startActivity(intent);
                }
            });
            rightTalentShowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent=new Intent(getActivity(), TCVodPlayerActivity.class);
                    // Right position p came from full index 2p+1, so right position 1 opens item
                    // 3.
                    intent.putExtra("txlive_info_position",2*position+1);
                    intent.putExtra("txlive_info_list", (Serializable) netResult);
                    context.startActivity(intent);
                }
            });
        }else{
            leftTalentShowAdapter.setNewData(leftData);
            rightTalentShowAdapter.setNewData(rightData);
        }
    }

    @Override
    public void showLoading(String message, boolean isDialogCancelable) {
        // Only counts; no dialog is shown here.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        // Forwards each completion to the host when it has one.
        if(loadingCallBack!=null)
            loadingCallBack.hideLoading();

        // Decrements before comparing. With both requests in flight the count goes from 2 to 1 on
        // the first reply and from 1 to 0 on the second, and only then ends the refresh.
        if(--requestCount<=0){
            mSrlTalentChileRoot.finishRefresh();
        }
    }
}
