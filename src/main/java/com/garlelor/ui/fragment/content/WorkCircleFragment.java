/*
 * Loads the work-circle category list from the server and turns it into swipeable pages with a tab
 * strip above them. initData starts one POST request. A successful, non-empty reply is parsed with
 * Gson, stored in mDataList and passed to initViewPager, which builds the page adapter and the tab
 * navigator and binds them together. Error replies and network failures only log and show a toast.
 * Pending requests are counted in requestCount, and hiding the loading view is forwarded to the
 * host when it implements BaseLoadingCallBack.
 */
package com.garlelor.ui.fragment.content;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.response.WorkCircleTitleBean;
import com.garlelor.ui.adapter.WorkCircleContentAdapter;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.OffcnPopWindow;
import com.garlelor.view.ScaleTransitionPagerTitleView;

import java.lang.reflect.Type;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class WorkCircleFragment extends BaseFragment implements BaseLoadingCallBack {
    private View vStatus;
    private MagicIndicator miWorkCircleNavigation;
    private ViewPager vpWorkCircle;

    private OffcnPopWindow workCircleWindow;

    /**
     * Category list from the last accepted reply; it stays null until then, and getCount treats
     * null as zero tabs.
     */
    private List<WorkCircleTitleBean> mDataList;

    /**
     * The host context cast to a loading callback, or null when the host does not implement the
     * interface; it is assigned in initView, so hideLoading forwards only after initView has run.
     */
    private BaseLoadingCallBack loadingCallBack;

    /**
     * Requests started but not yet answered: showLoading adds one and hideLoading removes one, so
     * a single title request moves it 0 to 1 and back to 0.
     */
    private int requestCount = 0;
    @Override
    protected void initView() {
        vStatus = rootView.findViewById(R.id.vStatus);
        miWorkCircleNavigation = rootView.findViewById(R.id.miWorkCircleNavigation);
        vpWorkCircle = rootView.findViewById(R.id.vpWorkCircle);
        // The cast requires vStatus to sit inside a LinearLayout, or it throws; the placeholder
        // takes the device status-bar height so the content below starts under the bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatus.getLayoutParams();
        layoutParams.height = OffcnDeviceUtil.getStatusHeight(context);
        vStatus.setLayoutParams(layoutParams);
        // The host is kept as the loading callback only if it implements BaseLoadingCallBack;
        // otherwise loadingCallBack stays null.
        if (context instanceof BaseLoadingCallBack){
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        requestNetTitleData();
    }


    private void initViewPager() {
        // A null navigator means the pager has not been built yet. Once setNavigator runs, later
        // calls skip the whole block, so the adapter and tabs are built from the list present at
        // the first call.
        if (miWorkCircleNavigation.getNavigator() == null){
            // 内容控件初始化
            WorkCircleContentAdapter adapter = new WorkCircleContentAdapter(getChildFragmentManager(), mDataList);

            vpWorkCircle.setAdapter(adapter);

            //顶部导航栏数据展示

            int padding = (int) context.getResources().getDimension(R.dimen.s_8dp);
            // getDimension returns pixels as a float and the int cast truncates, e.g. 15dp at a
            // density of 2.75 gives 41.25 and becomes 41; these three values are captured by the
            // anonymous adapter below.
            int lineWidth = (int) context.getResources().getDimension(R.dimen.s_15dp);
            int lineHeight = (int) context.getResources().getDimension(R.dimen.s_2dp);
            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Reports zero tabs while mDataList is still null.
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    // Each tab shows the cycle name of the category at the same index; the size is
                    // passed as px because getDimension has already converted the sp resource.
                    simplePagerTitleView.setText(mDataList.get(index).getCycleName());
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.s_15sp));
                    simplePagerTitleView.setSelectBold(true);
                    simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_111820));
                    simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_FC414E));
                    simplePagerTitleView.setMinScale(0.96f);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a tab moves the pager to that tab's page; index is final, so
                            // each listener keeps its own position.
                            vpWorkCircle.setCurrentItem(index);
                        }
                    });
                    simplePagerTitleView.setPadding(padding, 0, padding, 0);
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(context.getResources().getColor(R.color.color_FC414E));
                    indicator.setYOffset(0);
                    indicator.setLineHeight(lineHeight);
                    indicator.setLineWidth(lineWidth);
                    // MODE_EXACTLY draws the underline at the fixed lineWidth and lineHeight, with
                    // no vertical offset, in the selected tab colour.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    return indicator;
                }
            });
            miWorkCircleNavigation.setNavigator(commonNavigator);
            // Ties pager scrolling and page changes to the indicator so swiping moves the tab
            // highlight.
            ViewPagerHelper.bind(miWorkCircleNavigation, vpWorkCircle);
        }
    }

    private void requestNetTitleData() {
        // Only raises requestCount; nothing is shown on the host from here.
        showLoading("玩命加载中",false);
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/business/cycleList")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Runs first on every reply, success or failure, so the count raised in
                        // showLoading is dropped again.
                        hideLoading();
                        if (response.isSucceed()){
                            String json = response.succeed();
                            LogUtil.e(TAG,"获取工圈顶部栏标签成功得结果：" + json);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponse<List<WorkCircleTitleBean>>>(){}.getType();
                            BaseResponse<List<WorkCircleTitleBean>> baseResponse = gson.fromJson(json,type);
                            // Tabs are built only when the reply both carries data and reports
                            // success; any other reply shows its message if it has one, otherwise
                            // nothing happens and the pager stays empty.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
                                //回调数据存在则去进行相应的数据展示
                                initHomeTitle(baseResponse.getResult());
                            }else if (baseResponse.isMsgNotEmpty()){
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        }else {
                            LogUtil.e(TAG,"获取工圈顶部栏标签失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // The exception path also calls hideLoading, so requestCount returns to
                        // zero after a failed connection.
                        hideLoading();
                        LogUtil.e(TAG,"获取工圈顶部栏标签失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void initHomeTitle(List<WorkCircleTitleBean> mDataList) {
        // The parameter shadows the field, hence this.; the field must be set before initViewPager
        // because both adapters read it.
        this.mDataList = mDataList;
        initViewPager();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_work_circle;
    }

    @Override
    public void showLoading(String msg, boolean canCancel) {
        requestCount ++;
    }

    @Override
    public void hideLoading() {
        // When the host gave no callback, only the counter drops.
        if (loadingCallBack != null){
            loadingCallBack.hideLoading();
        }
        requestCount --;
    }
}
