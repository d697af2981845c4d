/*
 * Builds the study screen's top tabs from the server. requestNetTitleData posts to the custom
 * function list endpoint and parses the reply into WorkCircleTitleBean items. On success,
 * initHomeTitle stores them in mDataList and builds the ViewPager and the MagicIndicator title bar
 * over that list. initView sizes a spacer view to the status bar height and picks up the host as a
 * loading callback.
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
import com.garlelor.ui.adapter.StudyContentAdapter;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.OffcnPopWindow;
import com.garlelor.view.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class StudyFragment extends BaseFragment implements BaseLoadingCallBack {

    private View vStatus;
    private MagicIndicator miStudyNavigation;
    private ViewPager vpStudy;

    /**
     * Serves both the pager adapter and the navigator's titles; it is null until the first
     * successful reply.
     */
    private List<WorkCircleTitleBean> mDataList;
    private OffcnPopWindow workCircleWindow;
    /**
     * Set only when the host context implements BaseLoadingCallBack.
     */
    private BaseLoadingCallBack loadingCallBack;
    private int requestCount = 0;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_study;
    }

    @Override
    protected void initView() {
        vStatus = rootView.findViewById(R.id.vStatus);
        miStudyNavigation = rootView.findViewById(R.id.miStudyNavigation);
        vpStudy = rootView.findViewById(R.id.vpStudy);

        //调整虚拟状态栏=状态栏高度得View高度一致
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatus.getLayoutParams();
        // The spacer takes the status bar's height so the tabs start below it.
        layoutParams.height = OffcnDeviceUtil.getStatusHeight(context);
        vStatus.setLayoutParams(layoutParams);

        if (context instanceof BaseLoadingCallBack){
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        requestNetTitleData();
    }

    /**
     * 初始化ViewPager与导航栏
     */
    private void initViewPager(){
        // The navigator is null only before the first build, so the pager and the title bar are
        // set up once; later calls change nothing.
        if (miStudyNavigation.getNavigator() == null){
            //设置ViewPager
            StudyContentAdapter adapter = new StudyContentAdapter(getChildFragmentManager(), mDataList);
            vpStudy.setAdapter(adapter);

            //设置MagicIndicatord
            final int dp3 = (int) context.getResources().getDimension(R.dimen.s_3dp);
            final int dp8 = (int) context.getResources().getDimension(R.dimen.s_8dp);
            final int dp12 = (int) context.getResources().getDimension(R.dimen.s_12dp);
            final int dp14 = (int) context.getResources().getDimension(R.dimen.s_14dp);
            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Counts zero when there is no data yet, so an empty bar is drawn instead of
                    // failing.
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    // Each tab's text is the cycle name of the item at the same index as its page.
                    simplePagerTitleView.setText(mDataList.get(index).getCycleName());
                    // COMPLEX_UNIT_PX is used because getDimension already returns pixels; a
                    // scaled unit would scale the size twice.
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.s_15sp));
                    simplePagerTitleView.setSelectBold(true);
                    simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_111820));
                    simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_FC414E));
                    simplePagerTitleView.setMinScale(0.96f);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tab tap moves the pager, and the binding below then moves the
                            // indicator along with it.
                            vpStudy.setCurrentItem(index);
                        }
                    });
                    // The padding is uneven: dp14 on the left and dp8 on the right of each title.
                    simplePagerTitleView.setPadding(dp14, 0, dp8, 0);
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(final Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(context.getResources().getColor(R.color.color_FC414E));
                    indicator.setYOffset(0);
                    indicator.setLineHeight(dp3);
                    indicator.setLineWidth(dp12);
                    // In MODE_EXACTLY the line is drawn dp12 wide whatever the title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    return indicator;
                }
            });
            miStudyNavigation.setNavigator(commonNavigator);
            // Pager scroll and selection events drive the indicator's animation and the selected
            // title.
            ViewPagerHelper.bind(miStudyNavigation, vpStudy);
        }
    }

    /**
     * 请求Title数据
     */
    private void requestNetTitleData(){
        // Only raises the counter; showLoading here shows no dialog.
        showLoading("玩命加载中", false);

        SimpleCallback<String> simpleCallback = new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    //请求成功
                    String result = response.succeed();
                    LogUtil.e(TAG, "获取学习顶部栏标签成功得结果：" + result);
                    // The TypeToken keeps the generic type, so result parses into a list of
                    // WorkCircleTitleBean instead of untyped maps.
                    BaseResponse<List<WorkCircleTitleBean>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<WorkCircleTitleBean>>>(){}.getType());
                    // Tabs are built only when the data is non-empty and the reply reports
                    // success. Otherwise the server message is shown if present, and if there is
                    // none, nothing is shown.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
                        initHomeTitle(baseResponse.getResult());
                    } else if (baseResponse.isMsgNotEmpty()){
                        TipToast.showTip(baseResponse.getMsg());
                    }
                } else {
                    //请求失败
                    String error = response.failed();
                    LogUtil.e(TAG, "获取学习顶部栏标签失败得结果：" + error);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取学习顶部栏标签失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        };
        // A POST with no body to a fixed path under ApiMethods.BASE_URL.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/home/customFuncList").perform(simpleCallback);
    }


    /**
     * 初始化学习Title
     */
    private void initHomeTitle(List<WorkCircleTitleBean> results){
        mDataList = results;
        initViewPager();
    }
    

    @Override
    public void showLoading(String strLoadingMsg, boolean isDialogCancelable) {
        // Unlike hideLoading, this passes nothing on to loadingCallBack.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        if (loadingCallBack != null) {
            // Forwarded to the host on every reply, success or failure.
            loadingCallBack.hideLoading();
        }
        requestCount--;
    }
}
