/*
 * Base for fragments that show one paged list from the network. A subclass sets strNetUrl, isGet
 * and strNetTag and supplies the request body or params. It also supplies decodeNetData, which
 * gets the raw response text. initView wires pull-to-refresh and load-more to requestNetData, and
 * initData makes the first load with a loading dialog. requestCount counts requests in flight, and
 * the refresh layout's spinners are stopped only when it falls back to zero.
 */
package com.garlelor.ui.fragment.base;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

public abstract class BaseListFragment<T> extends BaseFragment implements BaseLoadingCallBack {

    /**
     * This is the host context if it implements BaseLoadingCallBack, otherwise null, in which case
     * no loading dialog is shown.
     */
    protected BaseLoadingCallBack loadingCallBack;
    protected TextView tvEmpty;
    protected RecyclerView rvList;
    protected SmartRefreshLayout srlList;

    /**
     * Each request adds one to this when it starts and takes one off in hideLoading when it ends.
     */
    protected int requestCount = 0;

    /**
     * Path appended to ApiMethods.BASE_URL; isGet picks GET with getNetParams or POST with
     * getNetBody.
     */
    protected String strNetUrl;
    protected boolean isGet;
    /**
     * Search text sent with every request; it starts empty and is replaced by the "data" argument
     * or by refreshSearch.
     */
    protected String strContent = "";
    /**
     * Used only in log messages.
     */
    protected String strNetTag;

    /**
     * Starts at 1; this class only ever resets it to 1 and never advances it.
     */
    protected int curPage = 1;
    protected final int pageSize = 10;
    /**
     * When false, initData makes no request, and the list stays empty until refreshSearch or a
     * pull.
     */
    protected boolean isNeedInit = true;

    @Override
    protected int getRootLayout() {
        // The layout must contain tvEmpty, rvSearchList and srlSearchList, which initView looks
        // up.
        return R.layout.fragment_search_project;
    }

    @Override
    protected void initView() {
        if (context instanceof BaseLoadingCallBack){
            loadingCallBack = (BaseLoadingCallBack) context;
        }
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        rvList = rootView.findViewById(R.id.rvSearchList);
        srlList = rootView.findViewById(R.id.srlSearchList);

        Bundle bundle = getArguments();
        if (bundle != null){
            // If the bundle has no "data" key, strContent becomes null instead of "".
            strContent = bundle.getString("data");
        }
        srlList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh goes back to the first page with no dialog; requestNetData still
                // counts the request.
                curPage = 1;
                requestNetData(false, false, strContent);
            }
        });
        srlList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends the current curPage as it stands.
                requestNetData(false, true, strContent);
            }
        });
    }

    @Override
    protected void initData() {
        if (isNeedInit){
            requestNetData(true, false, strContent);
        }
    }

    /**
     * 搜索
     * @param strContent
     */
    public void refreshSearch(String strContent) {
        // Stored so that later pulls and load-more send the same search text.
        this.strContent = strContent;
        curPage = 1;
        requestNetData(true, false, strContent);
    }

    /**
     * 设置空列表显示
     * @param strContent 空列表提示
     */
    public void setEmptyText(String strContent){
        tvEmpty.setText(strContent);
    }

    /**
     * 设置空列表显示
     * @param strContent 空列表提示
     * @param drawableResId 列表图片icon
     */
    public void setEmptyText(String strContent, int drawableResId){
        tvEmpty.setText(strContent);
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its natural size first.
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvEmpty.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 获取具体布局重新组装布局
     * @param leftMargin
     * @param rightMargin
     * @param strBgColor
     */
    public void resetRecycleView(int leftMargin, int rightMargin, String strBgColor){
        // The cast requires rvList's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rvList.getLayoutParams();
        // Margins are given in dp and turned into pixels with the system display metrics, e.g. 16
        // dp at density 2.0 becomes 32 px.
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, Resources.getSystem().getDisplayMetrics());
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, Resources.getSystem().getDisplayMetrics());
        rvList.setLayoutParams(layoutParams);
        // Color.parseColor takes forms like "#RRGGBB" and throws IllegalArgumentException on text
        // it can't parse.
        rvList.setBackgroundColor(Color.parseColor(strBgColor));
    }

    /**
     * 获取数据
     */
    private void requestNetData(boolean isShowLoading, boolean isLoadMore, String content) {
        // Both branches count the request once, since showLoading raises requestCount itself.
        if (isShowLoading) {
            showLoading("玩命加载中", false);
        } else {
            requestCount ++;
        }
        SimpleCallback<String> simpleCallback = new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> simpleResponse) {
                // hideLoading is called first in every outcome, so each started request is taken
                // off the count exactly once.
                hideLoading();
                if (simpleResponse.isSucceed()) {
                    //请求成功
                    String result = simpleResponse.succeed();
                    LogUtil.e(TAG, "获取" + strNetTag + "成功得结果：" + result);
                    // The subclass decides from isLoadMore whether to replace the list or append
                    // to it.
                    decodeNetData(result, isLoadMore);
                } else {
                    //请求失败
                    String error = simpleResponse.failed();
                    LogUtil.e(TAG, "获取" + strNetTag + "失败得结果：" + error);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // An exception also ends the request, so it balances the count too.
                hideLoading();
                LogUtil.e(TAG, "获取" + strNetTag + "败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        };

        if (isGet){
            // GET sends getNetParams, which yields null unless a subclass overrides it.
            SimpleUrlRequest.Api simpleUrlRequest = Kalle.get(ApiMethods.BASE_URL + strNetUrl).params(getNetParams(curPage, pageSize, content));
            simpleUrlRequest.perform(simpleCallback);
        } else {
            SimpleBodyRequest.Api simpleBodyRequest = Kalle.post(ApiMethods.BASE_URL + strNetUrl).body(getNetBody(curPage, pageSize, content));
            simpleBodyRequest.perform(simpleCallback);
        }
    }

    /**
     * 获取post得请求参数
     * @param curPage
     * @param pageSize
     * @return
     */
    public abstract RequestBody getNetBody(int curPage, int pageSize, String content);

    /**
     * 获取get方法得网络请求参数
     * @param curPage
     * @param pageSize
     * @param content
     * @return
     */
    public Params getNetParams(int curPage, int pageSize, String content){
        // Default for POST-only subclasses; a GET subclass overrides it.
        return null;
    }

    /**
     * 解析数据
     * @param result
     * @param isLoadMore
     */
    public abstract void decodeNetData(String result, boolean isLoadMore);

    /**
     * 列表数据加载
     * @param data
     * @param isLoadMore
     */
    public abstract void initNetData(T data, boolean isLoadMore);


    @Override
    public void showLoading(String strLoadingMsg, boolean isDialogCancelable) {
        if (loadingCallBack != null){
            loadingCallBack.showLoading(strLoadingMsg, isDialogCancelable);
        }
        requestCount++;
    }

    @Override
    public void hideLoading() {
        if (loadingCallBack != null){
            loadingCallBack.hideLoading();
        }
        requestCount--;
        // Example: a refresh and then a load-more are both pending, so the count is 2. The first
        // reply brings it to 1 and nothing stops. The second brings it to 0 and both spinners
        // stop.
        if (requestCount <= 0){
            srlList.finishRefresh();
            srlList.finishLoadMore();
        }
    }
}
