/*
 * Lists expert search results (SearchExpertsResponse) page by page and opens a web page for a
 * tapped row. decodeNetData parses the JSON reply and, only when it succeeded with data, passes
 * the plain result list to initNetData. initNetData creates the adapter on the first delivery and
 * then replaces rows on a refresh or appends them on a load-more. The page counter, list view,
 * empty label and context are inherited fields shared with the base class.
 */
package com.garlelor.ui.fragment.search;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.RequestBody;
import com.zxh.net.bean.BaseResponse;
import com.garlelor.net.params.SearchProjectParams;
import com.garlelor.net.response.SearchExpertsResponse;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.adapter.home.search.SearchExpertsAdapter;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.TipToast;

import java.util.List;

/**
 * 搜索专家
 */
public class ListExpertsFragment extends BaseListFragment<List<SearchExpertsResponse>> {

    private SearchExpertsAdapter listAdapter;

    @Override
    protected void initView() {
        super.initView();
        strNetUrl = "/iomsApi/search/getPageList";
        strNetTag = "搜索专家";
    }

    @Override
    public RequestBody getNetBody(int cur, int pageSize, String keyword) {
        // Page number, page size and keyword are packed with the same params type that the other
        // search lists use.
        return new SearchProjectParams(cur, pageSize, keyword).getNetRequestBody();
    }

    @Override
    public void initNetData(List<SearchExpertsResponse> data, boolean isLoadMore) {
        // This runs for every delivered page, empty or not, so each successful reply moves curPage
        // forward by one.
        curPage++;

        // Only the first delivery wires the layout manager, adapter and click listener, and it
        // uses data as-is even on a load-more.
        if (listAdapter == null) {
            listAdapter = new SearchExpertsAdapter(context, data);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The tapped row's redirect URL goes to the web screen, along with a flag set
                    // to true.
                    intent.putExtra("data", listAdapter.getData().get(position).getRedirectUrl());
                    intent.putExtra("needToken", true);
                    context.startActivity(intent);
                }
            });

            if (data == null || data.isEmpty()) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        } else {
            if (!isLoadMore) {
                listAdapter.setNewData(data);
                if (data == null || data.isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            } else {
                // The backing list is extended in place and every row is redrawn; the empty label
                // is left as the last full load set it.
                listAdapter.getData().addAll(data);
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void decodeNetData(String data, boolean isLoadMore) {
        // The anonymous TypeToken subclass keeps the nested generic type that erasure would drop,
        // so Gson builds real SearchExpertsResponse objects.
        BaseResponse<List<SearchExpertsResponse>> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<List<SearchExpertsResponse>>>() {
        }.getType());
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
            initNetData(baseResponse.getResult(), isLoadMore);
        } else if (baseResponse.isMsgNotEmpty()) {
            TipToast.showTip(baseResponse.getMsg());
        }
    }
}
