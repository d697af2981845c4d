/*
 * Shows the paged list of orders with status code 1, where tapping an order only opens its
 * details. The inherited list base fetches pages using getNetParams. decodeNetData unwraps each
 * reply, and initNetData creates the adapter on the first page, then replaces rows on a refresh or
 * appends them on a load-more.
 */
package com.garlelor.ui.activity.order;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;
import com.zxh.net.bean.BaseResponse;
import com.garlelor.R;
import com.garlelor.net.params.OrderListParams;
import com.garlelor.net.response.OrderResponse;
import com.garlelor.net.response.RecordBean;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.TipToast;

public class OrderCompletedFragment extends BaseListFragment<OrderResponse> {

    /**
     * Null until the first successful page; that null is what triggers the one-time setup in
     * initNetData.
     */
    private OrderListAdapter orderListAdapter;

    @Override
    protected void initView() {
        super.initView();
        strNetUrl = "/iomsApi/order/list";
        strNetTag = "已完成";
        isGet = true;
        setEmptyText("您暂无订单哦", R.drawable.icon_order_empty);
        resetRecycleView(0, 0, "#F8F8F8");
    }

    @Override
    public Params getNetParams(int pageNum, int pageSize, String strKey) {
        // 1: completed orders
        OrderListParams orderListParams = new OrderListParams(1, pageNum, pageSize);
        // Page number and size are forwarded as given; strKey is ignored.
        return orderListParams.getNetParams();
    }

    @Override
    public RequestBody getNetBody(int pageNum, int pageSize, String strKey) {
        // No body is built: the request is a GET, so getNetParams alone describes it.
        return null;
    }

    @Override
    public void initNetData(OrderResponse response, boolean isLoadMore) {
        // Incremented on every decoded page, including refreshes.
        curPage++;
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(context, response.records);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(orderListAdapter);
            // Unlike the other order tabs, no action listener is set, so row taps open details and
            // nothing else.
            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderCode", ((RecordBean) adapter.getData().get(position)).orderCode);
                    startActivity(intent);
                }
            });

            // Null records count as empty and show the empty text.
            if (response.records != null && !response.records.isEmpty()) {
                tvEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!isLoadMore) {
                orderListAdapter.setNewData(response.records);
                if (response.records != null && !response.records.isEmpty()) {
                    tvEmpty.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.INVISIBLE);
                }
            } else {
                // Appended pages do not change the empty view.
                orderListAdapter.addData(response.records);
            }
        }
    }

    @Override
    public void decodeNetData(String result, boolean isLoadMore) {
        BaseResponse baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<OrderResponse>>() {
        }.getType());
        // If the data is missing or the reply is not a success, the list stays unchanged and only
        // a non-empty message is toasted.
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
            OrderResponse orderResponse = (OrderResponse) baseResponse.getResult();
            initNetData(orderResponse, isLoadMore);
        } else {
            if (baseResponse.isMsgNotEmpty()) {
                TipToast.showTip(baseResponse.getMsg());
            }
        }
    }

}
