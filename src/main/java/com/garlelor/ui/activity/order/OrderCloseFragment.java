/*
 * Shows the paged list of orders with status code 4 and lets the user delete a listed order. The
 * inherited list base requests pages through getNetParams and hands the raw reply to
 * decodeNetData. decodeNetData unwraps the reply for initNetData, which builds the adapter once
 * and afterwards replaces or appends rows. A delete tap runs requestOrderDelete. That method
 * removes the matching rows from the adapter only when the server confirms the deletion, without
 * reloading the page.
 */
package com.garlelor.ui.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import com.garlelor.net.response.OrderResponse;
import com.garlelor.net.response.RecordBean;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

public class OrderCloseFragment extends BaseListFragment<OrderResponse> {

    /**
     * Created on the first successful page and reused afterwards; requestOrderDelete also reads
     * and edits its data directly.
     */
    private OrderListAdapter orderListAdapter;

    @Override
    protected void initView() {
        super.initView();
        // This tab uses the same endpoint as the other order tabs; only the status code from
        // getNetParams differs.
        strNetUrl = "/iomsApi/order/list";
        strNetTag = "交易关闭";
        isGet = true;
        setEmptyText("您暂无订单哦", R.drawable.icon_order_empty);
        resetRecycleView(0, 0, "#F8F8F8");
    }

    @Override
    public Params getNetParams(int pageNum, int pageSize, String strKey) {
        // 4: closed orders
        OrderListParams orderListParams = new OrderListParams(4, pageNum, pageSize);
        // Page number and size pass through unchanged; strKey is not used.
        return orderListParams.getNetParams();
    }

    @Override
    public RequestBody getNetBody(int pageNum, int pageSize, String strKey) {
        return null;
    }

    @Override
    public void initNetData(final OrderResponse response, boolean isLoadMore) {
        // Counts every decoded page, including the first load and refreshes.
        curPage++;
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(context, response.records);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(orderListAdapter);

            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // Takes the row from the adapter's live data, so the position stays valid
                    // after deletions and appends.
                    intent.putExtra("orderCode", ((RecordBean) adapter.getData().get(position)).orderCode);
                    startActivity(intent);
                }
            });

            // Only delete does anything on this tab; cancel, pay and re-buy are empty.
            orderListAdapter.SetActionListener(new OrderListAdapter.ActionListener() {
                @Override
                public void onCancle(RecordBean item) {

                }

                @Override
                public void onPay(RecordBean item) {

                }

                @Override
                public void onDel(RecordBean item) {
                    requestOrderDelete(true, item.orderCode);
                }

                @Override
                public void onReBuy(RecordBean item) {

                }
            });

            // Null or empty records show the empty text and hide the list.
            if (response.records != null && !response.records.isEmpty()) {
                tvEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!isLoadMore) {
                // On a refresh, the rows are replaced and the empty state is checked again.
                orderListAdapter.setNewData(response.records);
                if (response.records != null && !response.records.isEmpty()) {
                    tvEmpty.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.INVISIBLE);
                }
            } else {
                // Load-more appends rows and leaves the empty view as it was.
                orderListAdapter.addData(response.records);
            }
        }
    }

    @Override
    public void decodeNetData(String result, boolean isLoadMore) {
        BaseResponse baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<OrderResponse>>() {
        }.getType());
        // The page is applied only if the reply has data and reports success; otherwise only a
        // non-empty server message is toasted.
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
     * @描述 删除订单
     */
    private void requestOrderDelete(boolean isShow, final String orderCode) {
        // The dialog opens only when isShow is true, but hideLoading is called on every outcome.
        if (isShow)
            showLoading("玩命加载中", false);

        JsonArray jsonArray = new JsonArray();
        // The endpoint takes a list of ids, so the single order code goes in as a one-element
        // array, giving {"ids":["<orderCode>"]}.
        jsonArray.add(orderCode);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("ids", jsonArray);
        final String strBody = new Gson().toJson(jsonObject);
        // Sends the JSON as the body of a DELETE request.
        final SimpleBodyRequest.Api api = Kalle.delete(ApiMethods.BASE_URL + "/iomsApi/order/appOrder")
                .body(new JsonBody(strBody));

        api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String data = response.succeed();
                    LogUtil.e(TAG, "删除订单接口成功的结果：" + data);

                    BaseResponse baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<Boolean>>() {
                    }.getType());
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        Boolean deleted = (Boolean) baseResponse.getResult();
                        // A false result removes nothing and shows no message.
                        if (deleted) {
                            for (int i = 0; i < orderListAdapter.getData().size(); i++) {
                                // TextUtils.equals compares the codes without throwing when either
                                // one is null.
                                if (TextUtils.equals(orderListAdapter.getData().get(i).orderCode, orderCode)) {
                                    // Rows are dropped from the adapter in place; curPage is left
                                    // unchanged and nothing is re-fetched.
                                    orderListAdapter.remove(i);
                                }
                            }
                        }
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    // A failed response logs the body and shows a fixed toast.
                    String failResult = response.failed();
                    LogUtil.e(TAG, "删除订单接口失败的结果：" + failResult);
                    TipToast.showTip("删除订单失败");
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions close the loading dialog as well as showing the network toast.
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "删除订单接口失败的结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }
}
