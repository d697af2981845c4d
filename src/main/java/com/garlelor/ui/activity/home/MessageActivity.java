/*
 * Loads the list of message types with one GET request and shows it; pull-to-refresh reloads the
 * whole list. A ReadMsgEvent from elsewhere only marks the list as out of date. The reload happens
 * in onResume when this screen is shown again, and a successful load clears the mark. Tapping a
 * type opens a screen for that type's messages.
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
import com.garlelor.net.response.MsgListResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.home.MsgListAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseActivity {

    private TextView mTvHomeMsgBack;
    private SmartRefreshLayout mSrlSystemMsg;
    private RecyclerView mRvSystemMsgList;

    private MsgListAdapter listAdapter;
    private FastClickUtil fastClickUtil;
    /**
     * Set by ReadMsgEvent and cleared only by a successful load, so a failed reload is tried again
     * on the next resume. It starts false, so the first onResume does not repeat the load started
     * in initView.
     */
    private boolean needRefreshList = false;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();

        mTvHomeMsgBack = findViewById(R.id.tvHomeMsgBack);
        mSrlSystemMsg  = findViewById(R.id.srlSystemMsg);
        mRvSystemMsgList = findViewById(R.id.rvSystemMsgList);

        // The first load starts here, before initData attaches the refresh listener; hideLoading
        // still finishes the refresh indicator whenever the answer comes back.
        requestNetMsgListData(true);
    }

    @Override
    protected void initData() {
        mSrlSystemMsg.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh skips the loading dialog because the pull indicator already
                // shows progress.
                requestNetMsgListData(false);
            }
        });



        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil){
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) return;

                switch (v.getId()){
                    case R.id.tvHomeMsgBack:
                        finish();
                        break;
                }
            }
        };

        mTvHomeMsgBack.setOnClickListener(clickListener);
    }

    /**
     * There is no paging: each call fetches the full list of types and replaces what is shown.
     */
    private void requestNetMsgListData(boolean showLoading){
        if (showLoading){
            showLoading("玩命加载中", false);
        }

        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/pb/loadMsgTypeList")
                .perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Called for every response, so the dialog and the refresh indicator stop before
                // the result is examined.
                hideLoading();
                if (response.isSucceed()){
                    String responseStr = response.succeed();
                    LogUtil.e(TAG,"获取系统消息列表成功得结果："+responseStr);
                    Gson gson = new Gson();
                    BaseResponse<MsgListResponse> baseResponse = gson.fromJson(responseStr, new TypeToken<BaseResponse<MsgListResponse>>(){}.getType());
                    // Only a successful response with data updates the list. Otherwise the server
                    // message, if there is one, is shown and needRefreshList keeps its value.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
                        initMsgList(baseResponse.getResult());
                    }else {
                        if (baseResponse.isMsgNotEmpty()){
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                }else {
                    String error = response.failed();
                    LogUtil.e(TAG,"获取系统消息列表失败得结果："+error);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG,"获取系统消息列表失败得结果："+e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    private void initMsgList(MsgListResponse result) {
        // Cleared before the list is updated, since the data now being shown is current.
        needRefreshList = false;
        // The first result creates the adapter and its click listener; later results only swap in
        // the new data.
        if (null == listAdapter){
            listAdapter = new MsgListAdapter(context, result.getMsgTypeList());
            mRvSystemMsgList.setLayoutManager(new LinearLayoutManager(context));
            mRvSystemMsgList.setAdapter(listAdapter);

            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the row from the adapter's current data, so the extras match the type
                    // on screen after a refresh; its name becomes the title and its value the
                    // type.
                    MsgListResponse.MsgListItem item = listAdapter.getData().get(position);
                    Intent intent = new Intent(context, MessageTypeActivity.class);
                    intent.putExtra("msgTitle", item.getName());
                    intent.putExtra("msgType", item.getVal());
                    context.startActivity(intent);
                }
            });
        }else{
            listAdapter.setNewData(result.getMsgTypeList());
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Finishing the refresh here covers success, server failure and exceptions, because each
        // of those paths calls hideLoading.
        mSrlSystemMsg.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads, with the loading dialog, only if a ReadMsgEvent arrived after the last
        // successful load.
        if (needRefreshList){
            requestNetMsgListData(true);
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_home_msg;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }


    /**
     * Delivered on the main thread. It only sets the flag and leaves the request to onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReadMsgInfoEvent(ReadMsgEvent event){
        needRefreshList = true;
    }



}
