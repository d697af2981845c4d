/*
 * Shows the paged list of orders requested with 0 as the first OrderListParams argument, and lets
 * the user open, pay for or cancel each one. Paging and decoding follow the same path as the
 * all-orders fragment: the inherited list code requests pages with getNetParams, decodeNetData
 * parses the envelope, and initNetData builds or updates the adapter. The adapter and its
 * listeners are created on the first page only; refreshes replace rows and load-more pages append
 * them. Cancelling asks for confirmation through one reused dialog, posts the order code, and
 * removes matching rows when the server returns true.
 */
package com.garlelor.ui.activity.order;

import android.content.Intent;
import android.text.TextUtils;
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
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.dialog.ConfirmDialog;
import com.garlelor.net.params.OrderListParams;
import com.garlelor.net.response.OrderResponse;
import com.garlelor.net.response.RecordBean;
import com.garlelor.ui.activity.settlement.SettlementActivity;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

public class OrderUnpayFragment extends BaseListFragment<OrderResponse> {

    private OrderListAdapter orderListAdapter;

    private ConfirmDialog confirmDialog;

    @Override
    protected void initView() {
        super.initView();

        // Same endpoint as the all-orders list; only the parameters built in getNetParams differ,
        // and no needInit flag is read here.
        strNetUrl = "/iomsApi/order/list";
        strNetTag = "待支付";
        isGet = true;
        setEmptyText("您暂无订单哦", R.drawable.icon_order_empty);
        resetRecycleView(0, 0, "#F8F8F8");
    }

    @Override
    public Params getNetParams(int page, int pageSize, String strKey) {
        // Uses the three-argument constructor with 0 as the first argument and no search key, so
        // strKey is ignored.
        return new OrderListParams(0, page, pageSize).getNetParams();
    }

    @Override
    public RequestBody getNetBody(int page, int pageSize, String strKey) {
        return null;
    }

    @Override
    public void initNetData(OrderResponse response, boolean isLoadMore) {
        // Counts up on every successful page, refreshes included.
        curPage++;

        // Listeners are attached only when the adapter is first created.
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(context, response.records);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(orderListAdapter);

            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // Reads the order code from the adapter's current data, so the position
                    // matches after rows are removed.
                    intent.putExtra("orderCode", ((RecordBean) adapter.getData().get(position)).orderCode);
                    startActivity(intent);
                }
            });

            orderListAdapter.SetActionListener(new OrderListAdapter.ActionListener() {
                @Override
                public void onCancle(RecordBean item) {
                    if (confirmDialog == null){
                        confirmDialog = new ConfirmDialog(getActivity());
                    }

                    // Re-set on each cancel to capture this item; declining dismisses the dialog,
                    // confirming calls requestOrderCancle.
                    confirmDialog.setOnSelectChangedListener(new ConfirmDialog.OnSelectChangedListener() {
                        @Override
                        public void onSelect(boolean isOk) {
                            if (isOk){
                                requestOrderCancle(true, item.orderCode);
                            }else {
                                confirmDialog.dismissDialog();
                            }
                        }
                    });
                    confirmDialog.showDialog("确定取消订单吗？","取消","确认");
                }

                @Override
                public void onPay(RecordBean item) {
                    // Passes the order's code, image, name, pay amount and unit to settlement
                    // under request code 100.
                    Intent intent = new Intent(getActivity(), SettlementActivity.class);
                    intent.putExtra("orderId", item.orderCode);
                    intent.putExtra("productCover", item.goodsImg);
                    intent.putExtra("productName", item.goodsName);
                    intent.putExtra("productPrice", item.goodsPayAmount);
                    intent.putExtra("unit", item.unit);

                    startActivityForResult(intent, 100);
                }

                @Override
                public void onReBuy(RecordBean item) {

                }

                @Override
                public void onDel(RecordBean item) {

                }
            });

            // A null or empty first page shows the empty text and hides the list with INVISIBLE.
            if (response.records != null && !response.records.isEmpty()){
                tvEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
            }else {
                tvEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.INVISIBLE);
            }
        } else {
            // A refresh replaces rows and rechecks emptiness; load-more appends without touching
            // the empty view.
            if (!isLoadMore){
                orderListAdapter.setNewData(response.records);

                if (response.records != null && !response.records.isEmpty()){
                    tvEmpty.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                }else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.INVISIBLE);
                }
            }else {
                orderListAdapter.addData(response.records);
            }

        }
    }

    @Override
    public void decodeNetData(String data, boolean isLoadMore) {
        // The TypeToken keeps the generic envelope type for Gson.
        BaseResponse<OrderResponse> response = new Gson().fromJson(data, new TypeToken<BaseResponse<OrderResponse>>() {
        }.getType());
        // Failed or empty responses show the server message when present and leave the list as it
        // is.
        if (response.isDataNotEmpty() && response.isSuccess()) {
            initNetData(response.getResult(), isLoadMore);
        } else {
            if (response.isMsgNotEmpty()) {
                TipToast.showTip(response.getMsg());
            }
        }
    }

    /**
     * Posts {"orderCode": code} as JSON; both callbacks hide the loader before anything else.
     */
    private void requestOrderCancle(boolean hasLoading, String orderCode) {
        if (hasLoading) {
            showLoading("玩命加载中", false);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);

        String jsonStr = new Gson().toJson(jsonObject);

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/cancelOrder").body(new JsonBody(jsonStr)).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "取消订单接口成功的结果：" + result);

                    BaseResponse<Boolean> dataInfo = new Gson().fromJson(result, new TypeToken<BaseResponse<Boolean>>() {
                    }.getType());

                    if (dataInfo.isDataNotEmpty() && dataInfo.isSuccess()) {
                        // On a true result, removes every adapter row whose order code equals the
                        // cancelled one; a false result changes nothing.
                        if (dataInfo.getResult()){
                            for (int i = 0; i < orderListAdapter.getData().size(); i++) {
                                if (TextUtils.equals(orderListAdapter.getData().get(i).orderCode,orderCode)){
                                    orderListAdapter.remove(i);
                                }
                            }
                        }
                    } else {
                        if (dataInfo.isMsgNotEmpty()) {
                            TipToast.showTip(dataInfo.getMsg());
                        }
                    }
                } else {
                    // Non-success HTTP results and exceptions both log and end in a generic
                    // network-error toast.
                    LogUtil.e(TAG, "取消订单接口失败的结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "取消订单接口失败的结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }


}
