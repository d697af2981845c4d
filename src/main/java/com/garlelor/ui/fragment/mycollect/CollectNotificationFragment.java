/*
 * Lists saved notices in pages on top of BaseListFragment. Each reply is a paged wrapper whose
 * records list feeds the adapter. decodeNetData parses the raw reply with Gson and forwards it
 * only when it carries data and reports success. initNetData sets up the adapter on the first
 * page, replaces records on a refresh and appends them on load-more. Tapping a notice opens the
 * web screen on its redirect URL, with needToken set to true.
 */
package com.garlelor.ui.fragment.mycollect;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.RequestBody;
import com.zxh.net.bean.BaseResponse;
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.CollectNotificationResponse;
import com.garlelor.net.response.SearchContentResponse;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.adapter.collect.CollectNotificationAdapter;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.TipToast;

import java.lang.reflect.Type;

public class CollectNotificationFragment extends BaseListFragment<SearchContentResponse<CollectNotificationResponse>> {
    private CollectNotificationAdapter notificationListAdapter;
    @Override
    protected void initView() {
        super.initView();
        // Sets the inherited request path and tag for the notice list.
        strNetUrl = "/iomsApi/hotstore/getPageAnnouncementHotstore";
        strNetTag = "通知公告";
        setEmptyText("暂无收藏");
    }

    @Override
    public RequestBody getNetBody(int page, int pageSize, String data) {
        return new PageSizeParams(page,pageSize).getNetRequestBody();
    }

    @Override
    public void initNetData(SearchContentResponse<CollectNotificationResponse> responses, boolean isLoadMore) {
        // Moves the inherited page counter on by one for each wrapper received, refresh or
        // load-more.
        curPage ++;
        if (notificationListAdapter == null){
            // Only the wrapper's records list reaches the adapter; a wrapper with null records
            // shows the empty text on this first page.
            notificationListAdapter = new CollectNotificationAdapter(context,responses.getRecords());
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(notificationListAdapter);

            notificationListAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The URL is read from the adapter's current list, and the needToken extra is
                // always true for notices.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("data",notificationListAdapter.getData().get(position).getRedirectUrl());
                intent.putExtra("needToken",true);
                context.startActivity(intent);
            });
            if (responses.getRecords() == null || responses.getRecords().isEmpty()){
                tvEmpty.setVisibility(View.VISIBLE);
            }else {
                tvEmpty.setVisibility(View.GONE);
            }
        }else {
            // On a refresh the records replace the list and the empty text follows the new
            // records; on load-more they are appended and every row is redrawn.
            if (!isLoadMore){
                notificationListAdapter.setNewData(responses.getRecords());
                if (responses.getRecords() == null || responses.getRecords().isEmpty()){
                    tvEmpty.setVisibility(View.VISIBLE);
                }else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }else {
                notificationListAdapter.getData().addAll(responses.getRecords());
                notificationListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void decodeNetData(String data, boolean isLoadMore) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponse<SearchContentResponse<CollectNotificationResponse>>>(){}.getType();
        BaseResponse<SearchContentResponse<CollectNotificationResponse>> baseResponse = gson.fromJson(data,type);
        // A reply passes to initNetData only when it has data and reports success; otherwise at
        // most its message is shown and the page counter stays put.
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
            //回调数据存在则去进行相应的数据展示
            initNetData(baseResponse.getResult(),isLoadMore);
        }else if (baseResponse.isMsgNotEmpty()){
            TipToast.showTip(baseResponse.getMsg());
        }
    }

}
