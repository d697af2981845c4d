/*
 * Shows the paged list of orders with status code 2 and lets the user re-order a listed item. The
 * inherited list base calls getNetParams and decodeNetData. decodeNetData unwraps the server reply
 * and passes the page to initNetData. The first successful page builds the adapter and its
 * listeners. Later pages either replace the data or append to it. A re-buy tap goes through
 * requestCreateOrder, which creates a new order and opens SettlementActivity with the result.
 */
package com.garlelor.ui.activity.order;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.params.OrderListParams;
import com.garlelor.net.response.CreateOrderResponse;
import com.garlelor.net.response.OrderResponse;
import com.garlelor.net.response.RecordBean;
import com.garlelor.ui.activity.settlement.SettlementActivity;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

public class OrderCancleFragment extends BaseListFragment<OrderResponse> {

    /**
     * Stays null until the first successful page arrives; initNetData uses that null to run its
     * one-time setup of layout manager, adapter and listeners.
     */
    private OrderListAdapter orderListAdapter;

    @Override
    protected void initView() {
        super.initView();
        // All the order tabs share this endpoint and differ only in the status code that
        // getNetParams sends.
        strNetUrl = "/iomsApi/order/list";
        strNetTag = "已取消";
        isGet = true;
        setEmptyText("您暂无订单哦",R.drawable.icon_order_empty);
        resetRecycleView(0, 0, "#F8F8F8");
    }

    @Override
    public Params getNetParams(int pageNum, int pageSize, String strKey) {
        // 2: cancelled orders
        OrderListParams orderListParams = new OrderListParams(2, pageNum, pageSize);
        // Page number and size are passed on unchanged; strKey is ignored on this tab.
        return orderListParams.getNetParams();
    }

    @Override
    public RequestBody getNetBody(int pageNum, int pageSize, String strKey) {
        // No body is built, because isGet is set and the list query is carried by the params
        // alone.
        return null;
    }

    @Override
    public void initNetData(final OrderResponse response, boolean isLoadMore) {
        // Incremented for every decoded page, whether it is the first load, a refresh or a
        // load-more.
        curPage++;
        if (orderListAdapter == null) {
            // response.records may be null here; the visibility check below treats null the same
            // as an empty list.
            orderListAdapter = new OrderListAdapter(context, response.records);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(orderListAdapter);

            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // Reads the tapped row from the adapter's current data, so the position still
                    // matches after refreshes and appends.
                    intent.putExtra("orderCode",((RecordBean) adapter.getData().get(position)).orderCode);
                    startActivity(intent);
                }
            });

            // Re-buy is the only action with behaviour on this tab; cancel, pay and delete do
            // nothing.
            orderListAdapter.SetActionListener(new OrderListAdapter.ActionListener() {
                @Override
                public void onCancle(RecordBean item) {

                }

                @Override
                public void onPay(RecordBean item) {

                }

                @Override
                public void onDel(RecordBean item) {

                }

                @Override
                public void onReBuy(RecordBean item) {
                    // Orders the same goods again, sending goodsPayAmount as orderAmount with
                    // orderType fixed at 1. For example, goodsNum 2 and goodsPayAmount 19.9
                    // produce a body with goodsNum 2, orderAmount 19.9 and orderType 1.
                    requestCreateOrder(true, item.goodsNum, item.goodsType, item.goodsUniqueCode, item.goodsPayAmount, 1);
                }
            });

            // For null or empty records, the list is hidden with INVISIBLE and the empty text is
            // shown instead.
            if (response.records != null && !response.records.isEmpty()) {
                tvEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any call that is not a load-more acts as a refresh: it replaces all rows and
            // re-evaluates the empty state.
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
                // Appending leaves the empty view as the last refresh set it.
                orderListAdapter.addData(response.records);
            }
        }
    }

    @Override
    public void decodeNetData(String result, boolean isLoadMore) {
        BaseResponse baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<OrderResponse>>() {
        }.getType());
        // Both checks must pass before the page is shown. Otherwise the list is left unchanged,
        // and a toast appears only if the server sent a message.
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
            OrderResponse orderResponse = (OrderResponse) baseResponse.getResult();
            initNetData(orderResponse, isLoadMore);
        } else {
            if (baseResponse.isMsgNotEmpty()) {
                TipToast.showTip(baseResponse.getMsg());
            }
        }
    }

    /**
     * @描述 下单
     */
    private void requestCreateOrder(boolean isShow, int goodsNum, int goodsType, String goodsUniqueCode, double orderAmount, int orderType) {
        // isShow only decides whether the dialog opens; hideLoading runs on every response and
        // every exception regardless.
        if (isShow)
            showLoading("玩命加载中", false);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("goodsNum", goodsNum);
        jsonObject.addProperty("goodsType", goodsType);
        jsonObject.addProperty("goodsUniqueCode", goodsUniqueCode);
        jsonObject.addProperty("orderAmount", orderAmount);
        jsonObject.addProperty("orderType", orderType);
        final String strBody = new Gson().toJson(jsonObject);
        // Posts the JSON body to the create-order path under ApiMethods.BASE_URL.
        final SimpleBodyRequest.Api api = Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createOrder")
                .body(new JsonBody(strBody));

        api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String data = response.succeed();
                    LogUtil.e(TAG, "创建订单成功的结果：" + data);

                    BaseResponse baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<CreateOrderResponse>>() {
                    }.getType());
                    // When creation succeeds, the new order's code, image, name, price and unit go
                    // to SettlementActivity, which is started for a result with request code 100.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        CreateOrderResponse createdOrder = (CreateOrderResponse) baseResponse.getResult();
                        Intent intent = new Intent(getActivity(), SettlementActivity.class);
                        intent.putExtra("orderId", createdOrder.orderCode);
                        intent.putExtra("productCover", createdOrder.goodsImg);
                        intent.putExtra("productName", createdOrder.goodsName);
                        intent.putExtra("productPrice", createdOrder.price);
                        intent.putExtra("unit", createdOrder.unit);
                        startActivityForResult(intent, 100);
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    // A failed response logs the failure body and shows a fixed toast. A refusal
                    // by the server inside a successful response is handled in the branch above.
                    String failResult = response.failed();
                    LogUtil.e(TAG, "创建订单失败的结果：" + failResult);
                    TipToast.showTip("创建订单失败");
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions also dismiss the loading dialog, so it is not left on screen.
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "创建订单失败的结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }
}
