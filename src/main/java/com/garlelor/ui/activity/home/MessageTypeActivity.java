/*
 * Shows the list of messages of one type, chosen by the msgType and msgTitle extras, loads it from
 * the server, and reloads it on pull-down or after a message has been read. initView reads the
 * extras, and initData looks up the views and starts the first request. Each request callback
 * parses the JSON and passes the list to initMsgList, which builds the adapter once and afterwards
 * only replaces its data. Tapping a row opens MsgContentActivity with that item. When that screen
 * reports a message as read, a ReadMsgEvent sets needRefreshList, and the next onResume reloads
 * the list.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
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
import com.garlelor.event.ReadMsgEvent;
import com.garlelor.net.params.MsgTypeParams;
import com.garlelor.net.response.MsgTypeResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.home.search.MsgTypeListAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 消息中心 - 消息类型列表
public class MessageTypeActivity extends BaseActivity {
    private TextView mTvHomeMsgBack;
    private SmartRefreshLayout mSrlSystemMsg;
    private RecyclerView mRvSystemMsgList;
    private MsgTypeListAdapter listAdapter;
    /**
     * Message type sent to the server as a string, so type 3 is sent as "3"; -1 means the extra
     * was missing.
     */
    private int msgType;
    private String msgTitle;
    private FastClickUtil fastClickUtil;
    private TextView tvPageTitle;
    /**
     * Set by the read event and cleared only when a list arrives, so a reload that fails is tried
     * again on the next resume.
     */
    private boolean needRefreshList = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_home_msg_type_list;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // 获取主界面中点击的消息标题类型
        Intent intent = getIntent();
        // -1 is the default when the extra is absent, so the check below closes the screen for a
        // caller that passed no type.
        msgType = intent.getIntExtra("msgType", -1);
        msgTitle = intent.getStringExtra("msgTitle");
        if (msgType == -1) {
            finish();
            ToastUtils.shortTip("参数传递错误");
        }
    }

    @Override
    protected void initData() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        // The refresh layout has to be found before any request completes, because hideLoading
        // calls finishRefresh on it.
        tvPageTitle = findViewById(R.id.tvPageTitle);
        mTvHomeMsgBack = findViewById(R.id.tvHomeMsgBack);
        mSrlSystemMsg = findViewById(R.id.srlSystemMsg);
        mRvSystemMsgList = findViewById(R.id.rvSystemMsgList);
        // 加载历史消息列表
        requestNetMsgListData(true);
        // 标题
        tvPageTitle.setText(msgTitle);
        // 列表刷新监听
        mSrlSystemMsg.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down reloads without the blocking dialog; hideLoading stops the spinner
                // when the request ends.
                requestNetMsgListData(false);
            }
        });
        // 返回键的监听
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first back tap and kept in a field, so the same instance sees
                // every later tap.
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    // Only the back view has this listener, so the switch needs just one case.
                    switch (v.getId()) {
                        case R.id.tvHomeMsgBack:
                            finish();
                            break;
                    }
                }
            }
        };
        mTvHomeMsgBack.setOnClickListener(backClickListener);
    }

    /**
     * 请求网络 - 加载某类消息的列表
     */
    private void requestNetMsgListData(boolean showLoadingFlag) {
        // 显示加载框
        if (showLoadingFlag) {
            showLoading("玩命加载中", false);
        }
        // 请求网络
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/pb/loadMsgBaseList")
                .body(new MsgTypeParams(String.valueOf(msgType)).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // 请求结束 隐藏对话框
                        hideLoading();
                        // A failed HTTP result goes to the else branch and shows a generic network
                        // error, and the current list stays on screen.
                        if (response.isSucceed()) {
                            String succeedStr = response.succeed();
                            LogUtil.e(TAG, "获取消息类型列表成功得结果：" + succeedStr);
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // MsgTypeResponse objects inside the list instead of plain maps.
                            Type responseType = new TypeToken<BaseResponse<List<MsgTypeResponse>>>() {
                            }.getType();
                            BaseResponse<List<MsgTypeResponse>> jsonBean = gson.fromJson(succeedStr, responseType);
                            // If there is no data or the server reports failure, the list is left
                            // unchanged and needRefreshList is not cleared; the server message is
                            // shown only when there is one.
                            if (jsonBean.isDataNotEmpty() && jsonBean.isSuccess()) {
                                List<MsgTypeResponse> resultList = jsonBean.getResult();
                                // 初始化消息类型列表
                                initMsgList(resultList);
                            } else {
                                if (jsonBean.isMsgNotEmpty()) {
                                    TipToast.showTip(jsonBean.getMsg());
                                }
                            }
                        } else {
                            String errorStr = response.failed();
                            LogUtil.e(TAG, "获取消息类型列表失败得结果：" + errorStr);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // An exception takes the same path as a failed response: it stops both
                        // indicators, logs, and shows a generic error.
                        super.onException(e);
                        // 请求结束 隐藏对话框
                        hideLoading();
                        LogUtil.e(TAG, "获取消息类型列表失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化消息类型列表
     *
     * @param resultList 消息类型列表
     */
    private void initMsgList(List<MsgTypeResponse> resultList) {
        // 重置刷新标识
        needRefreshList = false;
        // The adapter, layout manager and click listener are set up only once; later loads swap
        // only the data, so the listener keeps working across refreshes.
        if (listAdapter == null) {
            listAdapter = new MsgTypeListAdapter(context, resultList);
            mRvSystemMsgList.setLayoutManager(new LinearLayoutManager(context));
            mRvSystemMsgList.setAdapter(listAdapter);
            // 点击事件
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 具体消息点击
                    Intent intent = new Intent(context, MsgContentActivity.class);
                    // The item is read from the adapter's current data rather than from
                    // resultList, so after setNewData a tap opens the item now shown at that
                    // position.
                    intent.putExtra("data", listAdapter.getData().get(position));
                    intent.putExtra("msgTitle", msgTitle);
                    context.startActivity(intent);
                }
            });
        } else {
            listAdapter.setNewData(resultList);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Every path that ends a request calls this, so it stops the pull-to-refresh animation
        // whether the load was started by the dialog or by a pull-down.
        mSrlSystemMsg.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 阅读完消息返回刷新列表
        if (needRefreshList) {
            requestNetMsgListData(true);
        }
    }

    // 订阅接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReadMsgInfoEvent(ReadMsgEvent event) {
        // Only marks the list as stale; the fetch waits for onResume, when this screen is visible
        // again.
        needRefreshList = true;
    }
}
