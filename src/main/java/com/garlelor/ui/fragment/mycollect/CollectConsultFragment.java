/*
 * Lists the user's saved news items as a paged list on top of BaseListFragment, which supplies the
 * request fields, page counter, RecyclerView and empty-text view. decodeNetData parses each raw
 * reply with Gson and passes accepted pages to initNetData. initNetData creates the adapter on the
 * first page, replaces its data on a refresh and appends on load-more. Tapping a row opens the
 * content screen with that item's id as a string extra.
 */
package com.garlelor.ui.fragment.mycollect;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.RequestBody;
import com.zxh.net.bean.BaseResponse;
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.WonderfulDetailsResponse;
import com.garlelor.ui.activity.home.WonderfulCourierContentActivity;
import com.garlelor.ui.adapter.WonderfulAdapter;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.TipToast;

import java.lang.reflect.Type;
import java.util.List;

public class CollectConsultFragment extends BaseListFragment<List<WonderfulDetailsResponse>> {
    private WonderfulAdapter consultListAdapter;

    @Override
    protected void initView() {
        super.initView();
        // Fills the inherited request path and tag for this list after the base views are set up.
        strNetUrl = "/iomsApi/hotstore/getStore";
        strNetTag = "资讯收藏";
        setEmptyText("暂无收藏");
    }

    @Override
    public RequestBody getNetBody(int page, int pageSize, String data) {
        return new PageSizeParams(page,pageSize).getNetRequestBody();
    }

    @Override
    public void initNetData(List<WonderfulDetailsResponse> responses, boolean isLoadMore) {
        // Advances the inherited page counter on every accepted reply, whether refresh or
        // load-more.
        curPage ++;
        // A null adapter means this is the first page: the layout manager, adapter and click
        // listener are set up once here, and isLoadMore is not consulted.
        if (consultListAdapter == null){
            consultListAdapter = new WonderfulAdapter(context,responses);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(consultListAdapter);
            consultListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, WonderfulCourierContentActivity.class);
                    // Reads from the adapter's current list, so rows appended by later pages map
                    // to the right item.
                    intent.putExtra("data",consultListAdapter.getData().get(position).getId().toString());
                    context.startActivity(intent);
                }
            });
            if (responses == null || responses.isEmpty()){
                tvEmpty.setVisibility(View.VISIBLE);
            }else {
                tvEmpty.setVisibility(View.GONE);
            }
        }else {
            if (!isLoadMore){
                consultListAdapter.setNewData(responses);
                if (responses == null || responses.isEmpty()){
                    tvEmpty.setVisibility(View.VISIBLE);
                }else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }else {
                // Load-more appends to the adapter's list and redraws every row; the empty text
                // keeps its previous visibility.
                consultListAdapter.getData().addAll(responses);
                consultListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void decodeNetData(String data, boolean isLoadMore) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponse<List<WonderfulDetailsResponse>>>(){}.getType();
        BaseResponse<List<WonderfulDetailsResponse>> baseResponse = gson.fromJson(data,type);
        // A reply that lacks data or success goes no further than an optional toast, so curPage
        // does not advance for it.
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
            //回调数据存在则去进行相应的数据展示
            initNetData(baseResponse.getResult(),isLoadMore);
        }else if (baseResponse.isMsgNotEmpty()){
            TipToast.showTip(baseResponse.getMsg());
        }
    }

}
