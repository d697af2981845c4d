/*
 * Loads a fans list from the getFansPersonal endpoint and lets the user follow back, change follow
 * state or remove a fan from it. initView wires pull-to-refresh and starts the first load. Each
 * response is parsed by Gson into a BaseResponse list and handed to initFansList, which builds the
 * adapter and its row click handlers once and afterwards only swaps or appends data. Row actions
 * go through requestNetFocusOnData, which reports back through an AsyncCallBack, and each
 * successful action posts UpdateFansInfoEvent on EventBus. requestCount is raised by showLoading
 * or directly and lowered by hideLoading, and it decides when the refresh layout's spinners are
 * finished.
 */
package com.garlelor.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.dialog.CommonSelectDialog;
import com.garlelor.event.UpdateFansInfoEvent;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.net.params.FocusOnParams;
import com.garlelor.net.response.FansListBean;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.FansListAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFansActivity extends BaseActivity {
    private TextView tvMineFansBack;
    private SmartRefreshLayout srlList;
    private TextView tvEmpty;
    private RecyclerView rvList;

    /**
     * Counts requests still in flight. showLoading and the no-dialog path of requestNetData each
     * add one, hideLoading removes one, and the refresh spinners stop only once the count drops to
     * zero or below.
     */
    protected int requestCount = 0;// 请求初始

    /**
     * Created lazily on the first click and then reused, so isClickAllowed can compare each tap
     * against earlier ones.
     */
    private FastClickUtil fastClickUtil;

    /**
     * Stays null until the first successful list response; initFansList uses that null to choose
     * between first-time setup and a plain data update.
     */
    private FansListAdapter listAdapter;

    /**
     * One dialog is shared by all rows, and its select listener is replaced on each delete tap, so
     * confirming acts on the row tapped last.
     */
    private CommonSelectDialog deleteDialog;

    protected String strContent = "";


    @Override
    protected void initView() {
        // Sets white status and navigation bars with dark status icons so they stay readable on
        // the white page.
        ImmersionBar.with(context).navigationBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        tvMineFansBack = findViewById(R.id.tvMineFansBack);
        srlList = findViewById(R.id.srlList);
        tvEmpty = findViewById(R.id.tvEmpty);
        rvList = findViewById(R.id.rvList);

        // Pull-to-refresh reloads without the blocking dialog and passes isLoadMore false, so an
        // existing adapter gets its data replaced rather than appended.
        srlList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestNetData(false,false);
            }
        });

        // The first load shows the non-cancelable dialog, so the user waits for the list before
        // interacting.
        requestNetData(true, false);
    }

    @Override
    protected void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Clicks rejected by the throttle do nothing, and the back view is the only ID
                // handled.
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvMineFansBack:
                            finish();
                            break;
                    }
                }
            }
        };
        tvMineFansBack.setOnClickListener(clickListener);
    }



    /**
     * isShowLoading picks between showing the dialog, where showLoading bumps requestCount, and a
     * silent bump. Either way, the single hideLoading in each callback balances the count. For
     * example, a pull refresh moves requestCount from 0 to 1, the reply brings it back to 0, and
     * finishRefresh stops the spinner. isLoadMore is only passed on to initFansList.
     */
    private void requestNetData(boolean isShowLoading, boolean isLoadMore) {
        if (isShowLoading) {
            showLoading("玩命加载中",false);
        } else {
            requestCount++;
        }

        Kalle.post(ApiMethods.BASE_URL+"/iomsApi/user/getFansPersonal")
        .perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // hideLoading runs first on every reply, successful or not, so the counter is
                // lowered once per request.
                hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "获取粉丝列表页成功得结果：" + result);

                    // The TypeToken keeps the generic List<FansListBean> type, so Gson builds
                    // FansListBean elements instead of plain maps.
                    BaseResponse<List<FansListBean>> baseResponse = new Gson().fromJson(result,new TypeToken<BaseResponse<List<FansListBean>>>(){}.getType());
                    // The list is touched only when the body has data and reports success.
                    // Otherwise the server message, if any, is toasted and the rows already shown
                    // are left as they are.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        initFansList(baseResponse.getResult(),isLoadMore);
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    // A non-success HTTP result logs the error body and shows a generic
                    // network-error toast.
                    String result = response.failed();
                    LogUtil.e(TAG, "获取粉丝列表页失败得结果：" + result);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions also call hideLoading, so the counter still falls and the spinners
                // can finish.
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取粉丝败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * On the first call this builds the adapter, layout manager, dialog and row listener; later
     * calls reuse them. With isLoadMore false the data is replaced through setNewData, and
     * otherwise the new items are appended and the whole list is redrawn.
     */
    private void initFansList(List<FansListBean> fansListBeanList, boolean isLoadMore) {
        if (listAdapter == null) {
            listAdapter = new FansListAdapter(context, fansListBeanList);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(listAdapter);

            // The dialog is created together with the adapter, so it exists before any row click
            // can reach the listener below.
            deleteDialog = new CommonSelectDialog(context);

            listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The bean is looked up by the clicked position at tap time and captured for
                    // the async callbacks that follow.
                    final FansListBean fansBean  = listAdapter.getData().get(position);

                    // Mutual-follow button: sends a focus request with an empty followId. On
                    // success it sets the row's attentState to 0 and redraws only that row.
                    if (view.getId() == R.id.tvFocusEachOther) {
                        requestNetFocusOnData(String.valueOf(fansBean.getDetailsId()), "", new AsyncCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                fansBean.setAttentState(0);
                                listAdapter.notifyItemChanged(position);
                                // 发送粉丝信息更新事件
                                EventBus.getDefault().post(new UpdateFansInfoEvent());
                            }

                            @Override
                            public void onFail(String s) {

                            }
                        });
                    }else if (view.getId() == R.id.tvFocusBack){
                        // Follow-back button: sends the same request as above, but success sets
                        // attentState to 1 instead.
                        requestNetFocusOnData(String.valueOf(fansBean.getDetailsId()), "", new AsyncCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                fansBean.setAttentState(1);
                                listAdapter.notifyItemChanged(position);
                                // 发送粉丝信息更新事件
                                EventBus.getDefault().post(new UpdateFansInfoEvent());
                            }

                            @Override
                            public void onFail(String s) {

                            }
                        });

                    }else if (view.getId() == R.id.ivFocusDelete){
                        // Removal asks for confirmation first; cancelling sends nothing.
                        deleteDialog.showDialog("移除粉丝 " + fansBean.getAttName(), "取消", "确定");
                        deleteDialog.setOnSelectChangedListener(new CommonSelectDialog.OnSelectChangedListener() {
                            @Override
                            public void onSelect(boolean isOK) {
                                // Only a confirm sends the request. Unlike the two follow buttons,
                                // it passes the fan's id as followId together with detailsId.
                                if (isOK) {
                                    // 执行删除粉丝操作
                                    requestNetFocusOnData(String.valueOf(fansBean.getDetailsId()), String.valueOf(fansBean.getId()), new AsyncCallBack<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            // The item is removed from the adapter's data before
                                            // notifyItemRemoved, so the RecyclerView animates a
                                            // removal that matches the data.
                                            listAdapter.getData().remove(position);
                                            listAdapter.notifyItemRemoved(position);
                                            // 发送粉丝信息更新事件
                                            EventBus.getDefault().post(new UpdateFansInfoEvent());
                                        }

                                        @Override
                                        public void onFail(String s) {

                                        }
                                    });

                                }
                            }
                        });
                    }
                }
            });

        } else {
            // Refresh replaces the whole data set. Load-more appends and then calls
            // notifyDataSetChanged so the added rows are drawn.
            if (!isLoadMore) {
                listAdapter.setNewData(fansListBeanList);
            } else {
                listAdapter.getData().addAll(fansListBeanList);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    // 发起网络请求关注或取消关注
    private void requestNetFocusOnData(String uid, String followId ,AsyncCallBack<String> callBack) {
        // Shows the blocking dialog, which also adds one to requestCount; each callback path calls
        // hideLoading to take it back off.
        showLoading("玩命加载中", false);

        // Builds the body from the target uid, a fixed "6" and followId. The follow-state buttons
        // pass an empty followId, while removal passes the fan's id.
        FocusOnParams focusOnParams = new FocusOnParams(uid,"6",followId);
        Kalle.post(ApiMethods.BASE_URL+"/basicApi/hotattent/create")
                .body(focusOnParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取关注数据成功得结果：" + result);

                            BaseResponse<Boolean> baseResponse = new Gson().fromJson(result,new TypeToken<BaseResponse<Boolean>>(){}.getType());

                            // onSuccess fires only when the Boolean result is present and the
                            // response reports success. The early return keeps onFail from also
                            // running.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                callBack.onSuccess("");
                                return;
                            } else {
                                // If the server sent a message, it is toasted and passed to
                                // onFail; without one, onFail gets an empty string. The callers in
                                // this class leave onFail empty, so a failed action leaves the row
                                // unchanged.
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                    callBack.onFail(baseResponse.getMsg());
                                    return;
                                }
                            }

                            callBack.onFail("");
                        } else {
                            String result = response.failed();
                            LogUtil.e(TAG, "获取关注数据失败得结果：" + result);
                            TipToast.showTip("网络错误");
                            // Transport failures reach the caller as "网络错误" after the same toast
                            // is shown.
                            callBack.onFail("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取关注数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                        // Exceptions take the same path as an HTTP failure: hide, log, toast, then
                        // onFail.
                        callBack.onFail("网络错误");
                    }
                });
    }

    @Override
    public void showLoading(String msg, boolean canCancel) {
        super.showLoading(msg, canCancel);
        requestCount++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        requestCount--;
        if (requestCount <= 0) {
            srlList.finishRefresh();
            srlList.finishLoadMore();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_fans;
    }
}
