/*
 * Shows one message passed in the data extra and reports it as read. A link-type message is shown
 * as blue clickable text that opens WebActivity. initView reads the extras and closes the screen
 * if the message is missing or empty. initData then fills in the page title, the message title and
 * the content, and sends the read report only for unread messages. A successful report posts
 * ReadMsgEvent, so MessageTypeActivity reloads its list when it resumes.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.event.ReadMsgEvent;
import com.garlelor.net.params.MsgReadParams;
import com.garlelor.net.response.MsgTypeResponse;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

// 消息详情界面
public class MsgContentActivity extends BaseActivity {
    private TextView mTvMsgTypeDetailsBack;
    private TextView mTvPageTitle;
    private TextView mTvMsgTitle;
    private TextView mTvMsgContent;
    private MsgTypeResponse infoBean;
    private FastClickUtil fastClickUtil;
    private String msgTitle;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_msg_content;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The item that MessageTypeActivity puts in the data extra when a list row is tapped.
        infoBean = intent.getParcelableExtra("data");
        msgTitle = intent.getStringExtra("msgTitle");
        if (infoBean == null || infoBean.isEmpty()) {
            finish();
            ToastUtils.shortTip("参数传递错误");
        }
    }

    @Override
    protected void initData() {
        // Without this return, a null or empty infoBean left by initView would be dereferenced
        // below.
        if (isFinishing()) {//参数错误，界面已关闭
            return;
        }
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        mTvMsgTypeDetailsBack = findViewById(R.id.tvMsgTypeDetailsBack);
        mTvPageTitle = findViewById(R.id.tvPageTitle);
        mTvMsgTitle = findViewById(R.id.tvMsgTitle);
        mTvMsgContent = findViewById(R.id.tvMsgContent);

        // 设置标题
        mTvPageTitle.setText(msgTitle);
        mTvMsgTitle.setText(infoBean.getTitle());
        // The null check comes first so the Integer is not unboxed when it is absent; type 0 marks
        // the content as a link, and any other value or null shows plain text.
        if (infoBean.getContentType() == null || infoBean.getContentType() != 0) {
            // 不存在链接、不需要设置可点击监听
            mTvMsgContent.setText(infoBean.getContent());
        } else {
            mTvMsgContent.setText(getClickableSpan());
            // LinkMovementMethod lets the ClickableSpan receive touches; without it the blue text
            // would not react to a tap.
            mTvMsgContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // 返回键的监听
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvMsgTypeDetailsBack:
                            finish();
                            break;
                    }
                }
            }
        };
        mTvMsgTypeDetailsBack.setOnClickListener(backClickListener);
        // 上报阅读状态
        if (infoBean.getIsRead() == 0) {
            requestNetReadMsgData();
        }
    }

    // URL为空或属于指定站点时显示标题内容
    private boolean showTitle(String url) {
        // An empty URL, or one that contains either listed host, returns true, and the web page
        // gets the message title as its back title; any other URL gets an empty string.
        return TextUtils.isEmpty(url) || url.contains("partner-one.example") || url.contains("partner-two.example");
    }

    private SpannableString getClickableSpan() {
        // For link messages the content string is the URL itself; both spans cover the whole text,
        // from 0 to its length.
        SpannableString spanableInfo = new SpannableString(infoBean.getContent());
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Checked again at click time, using the same condition under which this span was
                // attached.
                if (infoBean.getContentType() != null && infoBean.getContentType() == 0) {
                    // 超链接跳转
                    Intent intent = new Intent(MsgContentActivity.this, WebActivity.class);
                    intent.putExtra("data", infoBean.getContent());
                    intent.putExtra("needToken", true);
                    intent.putExtra("backTitle", showTitle(infoBean.getContent()) ? infoBean.getTitle() : "");
                    startActivity(intent);
                }
            }
        }, 0, infoBean.getContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置可点击内容颜色
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), 0, infoBean.getContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * 请求网络 - 上报已读消息
     */
    private void requestNetReadMsgData() {
        // The dialog covers the screen until the report finishes; both callbacks call hideLoading.
        showLoading("玩命加载中", false);
        // 发送已读消息
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/pb/updateMsgUserHistoryStatus")
                .body(new MsgReadParams(String.valueOf(infoBean.getId())).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // 请求结束 隐藏对话框
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeedStr = response.succeed();
                            LogUtil.e(TAG, "获取读取消息成功得结果：" + succeedStr);
                            Gson gson = new Gson();
                            Type responseType = new TypeToken<BaseResponse<Integer>>() {
                            }.getType();
                            BaseResponse<Integer> jsonBean = gson.fromJson(succeedStr, responseType);
                            // Only a successful report that carries data posts ReadMsgEvent;
                            // otherwise the list screen keeps the old read state until its next
                            // reload.
                            if (jsonBean.isDataNotEmpty() && jsonBean.isSuccess()) {
                                // 发出事件可以刷新列表
                                EventBus.getDefault().post(new ReadMsgEvent());
                            } else {
                                if (jsonBean.isMsgNotEmpty()) {
                                    TipToast.showTip(jsonBean.getMsg());
                                }
                            }
                        } else {
                            String errorStr = response.failed();
                            LogUtil.e(TAG, "获取读取消息失败得结果：" + errorStr);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // As with a failed response, the dialog is hidden, a generic network error
                        // is shown, and no event is posted.
                        super.onException(e);
                        // 请求结束 隐藏对话框
                        hideLoading();
                        LogUtil.e(TAG, "获取读取消息失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }
}
