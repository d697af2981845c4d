/*
 * Lists project search results page by page and opens a web page for a tapped project.
 * decodeNetData turns the JSON reply into a page wrapper and, only when the reply succeeded with
 * data, hands it to initNetData. initNetData reads the wrapper's records, builds the adapter on
 * first use, and later replaces or appends rows. curPage, rvList, tvEmpty and context are
 * inherited state shared with the base class.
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
import com.garlelor.net.response.SearchContentResponse;
import com.garlelor.net.response.SearchProjectResponse;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.adapter.home.search.SearchProjectAdapter;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.TipToast;

/**
 * 搜索项目
 */
public class ListProjectFragment extends BaseListFragment<SearchContentResponse<SearchProjectResponse>> {

    private SearchProjectAdapter projectListAdapter;

    @Override
    protected void initView() {
        super.initView();
        strNetUrl = "/iomsApi/search/getPageProject";
        strNetTag = "搜索项目";
    }

    @Override
    public RequestBody getNetBody(int cur, int pageSize, String keyword) {
        // The body carries the page number, page size and keyword in the same params type that the
        // other search lists use.
        return new SearchProjectParams(cur, pageSize, keyword).getNetRequestBody();
    }

    @Override
    public void initNetData(SearchContentResponse<SearchProjectResponse> data, boolean isLoadMore) {
        // The counter is bumped on every delivered page, even an empty one, so each successful
        // reply moves the next request one page on.
        curPage++;

        if (projectListAdapter == null) {
            // The first delivery builds the adapter from the wrapper's records whatever isLoadMore
            // says; later ones only replace or extend the rows.
            projectListAdapter = new SearchProjectAdapter(context, data.getRecords());
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(projectListAdapter);
            projectListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The row is looked up in the adapter's current data at tap time, so positions
                    // still match after appends.
                    intent.putExtra("data", projectListAdapter.getData().get(position).getRedirectUrl());
                    intent.putExtra("needToken", true);
                    context.startActivity(intent);
                }
            });

            if (data.getRecords() == null || data.getRecords().isEmpty()) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        } else {
            if (!isLoadMore) {
                projectListAdapter.setNewData(data.getRecords());
                if (data.getRecords() == null || data.getRecords().isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            } else {
                // Records are appended to the adapter's own list, then every row is redrawn; the
                // empty label is not touched on a load-more.
                projectListAdapter.getData().addAll(data.getRecords());
                projectListAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void decodeNetData(String data, boolean isLoadMore) {
        BaseResponse<SearchContentResponse<SearchProjectResponse>> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<SearchContentResponse<SearchProjectResponse>>>() {
        }.getType());
        // A reply that fails or has no data never reaches initNetData, so rows and curPage are
        // unchanged; a toast shows only when a message is present.
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
            initNetData(baseResponse.getResult(), isLoadMore);
        } else if (baseResponse.isMsgNotEmpty()) {
            TipToast.showTip(baseResponse.getMsg());
        }
    }
}
