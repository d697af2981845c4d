/*
 * Shows two course lists and an advertising image, each loaded by its own POST request. All three
 * requests start together on first display and on each pull-to-refresh. Type 1 courses fill a
 * single-column list and type 2 a two-column grid. A tap on a course opens
 * CoursePlayDetailsActivity with that course's sourceId, and the two "more" links open
 * OpenClassListActivity with the matching type. showLoading adds one to requestCount per request
 * and hideLoading takes one away in whichever callback fires, so the refresh animation finishes
 * only after the last of the three returns. Adapters are created on the first data and afterwards
 * only given new data.
 */
package com.garlelor.ui.fragment.workcircle;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.net.params.AdvertisingParams;
import com.garlelor.net.params.GoodCourseParams;
import com.garlelor.net.response.AdvertisingResponse;
import com.garlelor.net.response.GoodCourseResponse;
import com.garlelor.ui.activity.workcircle.goodcourse.CoursePlayDetailsActivity;
import com.garlelor.ui.activity.workcircle.goodcourse.OpenClassListActivity;
import com.garlelor.ui.adapter.workcircle.goodcourse.AscensionCourseListAdapter;
import com.garlelor.ui.adapter.workcircle.goodcourse.NewCourseListAdapter;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.util.List;

/**
 * Acts as its own BaseLoadingCallBack so that the three requests share one pending counter.
 */
public class GoodCourseFragment extends BaseFragment implements BaseLoadingCallBack {

    private SmartRefreshLayout mSrlGoodCourseRoot;
    private BaseLoadingCallBack loadingCallBack;
    /**
     * Shared by all three requests; one call to initNetData raises it by 3.
     */
    private int requestCount = 0;
    private TextView mTvOpenClassMore;
    private RecyclerView mRvOpenClassList;
    private ImageView mIvGoodCourseAdvertising;
    private TextView mTvAscensionlessonsMore;
    private RecyclerView mRvAscensionlessonsList;
    private NewCourseListAdapter newCourseListAdapter;
    private AscensionCourseListAdapter ascensionCourseListAdapter;
    /**
     * Created lazily on the first click and shared by both "more" links, so a fast tap on either
     * one is checked by the same instance.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected void initView() {
        mSrlGoodCourseRoot = rootView.findViewById(R.id.srlGoodCourseRoot);
        mTvOpenClassMore = rootView.findViewById(R.id.tvOpenClassMore);
        mRvOpenClassList = rootView.findViewById(R.id.rvOpenClassList);
        mIvGoodCourseAdvertising = rootView.findViewById(R.id.ivGoodCourseAdvertising);
        mTvAscensionlessonsMore = rootView.findViewById(R.id.tvAscensionlessonsMore);
        mRvAscensionlessonsList = rootView.findViewById(R.id.rvAscensionlessonsList);

        // Left null when the host does not implement the interface; hideLoading then only updates
        // the counter.
        if (context instanceof BaseLoadingCallBack) {
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        // A refresh reruns all three requests; the lists are replaced through setNewData, not
        // appended.
        mSrlGoodCourseRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNetData();
            }
        });
        initNetData();

        // One listener serves both links and picks the target by view id; ids not listed in the
        // switch are ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // When isClickAllowed returns false, the click does nothing.
                if (fastClickUtil.isClickAllowed()) {
                    switch (view.getId()) {
                        case R.id.tvOpenClassMore:
                            Intent openClassIntent = new Intent(context, OpenClassListActivity.class);
                            // The "type" extra uses the same values as requestNetData: 1 for the
                            // new-joiner open classes, 2 for the skill-up courses.
                            openClassIntent.putExtra("type", 1);
                            context.startActivity(openClassIntent);
                            break;
                        case R.id.tvAscensionlessonsMore:
                            Intent ascensionLessonsIntent = new Intent(context, OpenClassListActivity.class);
                            ascensionLessonsIntent.putExtra("type", 2);
                            context.startActivity(ascensionLessonsIntent);
                            break;
                    }
                }
            }
        };


        // Listeners are attached after the requests start because they do not depend on loaded
        // data.
        mTvOpenClassMore.setOnClickListener(onClickListener);
        mTvAscensionlessonsMore.setOnClickListener(onClickListener);
    }

    /**
     * 初始化网络数据
     */
    private void initNetData() {
        // The calls are not ordered against each other, and each callback updates only its own
        // view, so replies may arrive in any order. Example: after these three calls requestCount
        // is 3, and the spinner stops when the third reply or exception brings it to 0.
        requestNetData(1);
        requestNetData(2);
        requestNetAdvertisingData();
    }

    /**
     * 请求网络数据
     *
     * @param type 1、新人公开课 2、技能提升课
     */
    private void requestNetData(final int type) {
        // Counted before sending, so the hideLoading in either callback balances it.
        showLoading("玩命加载中", false);
        // Both course lists use this same endpoint; only the body built by GoodCourseParams from
        // the type differs.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/course/getList")
                .body(new GoodCourseParams(type).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Runs before parsing on the response path, so the counter drops even when
                        // the server reports an error or returns no data.
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            // The parameter is final so the anonymous callback can read it; it
                            // picks the log text here and the target list below.
                            if (type == 1) {
                                LogUtil.e(TAG, "获取新人公开课成功得结果：" + result);
                            } else {
                                LogUtil.e(TAG, "获取技能提升课成功得结果：" + result);
                            }
                            BaseResponse<List<GoodCourseResponse>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<GoodCourseResponse>>>() {
                            }.getType());
                            // On empty data or a failure flag, the server message is toasted if
                            // present and the list already on screen is kept.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // Any type other than 1 is routed to the skill-up grid.
                                if (type == 1) {
                                    initNewCourseList(baseResponse.getResult());
                                } else {
                                    initAscensionCourseList(baseResponse.getResult());
                                }
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            if (type == 1) {
                                LogUtil.e(TAG, "获取新人公开课失败得结果：" + response.failed());
                            } else {
                                LogUtil.e(TAG, "获取技能提升课失败得结果：" + response.failed());
                            }
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // Lowers the counter on exceptions as well, so a failed call does not keep
                        // the refresh running.
                        hideLoading();
                        if (type == 1) {
                            LogUtil.e(TAG, "获取新人公开课得结果：" + e.getMessage());
                        } else {
                            LogUtil.e(TAG, "获取技能提升课得结果：" + e.getMessage());
                        }
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化新人公开课
     */
    private void initNewCourseList(List<GoodCourseResponse> result) {
        // The first load builds the adapter, its click handler and the RecyclerView setup; later
        // loads only swap the data.
        if (newCourseListAdapter == null) {
            newCourseListAdapter = new NewCourseListAdapter(context, result);
            newCourseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from the adapter's current data, so after a refresh a tap
                    // resolves against the new list.
                    GoodCourseResponse goodCourseResponse = newCourseListAdapter.getData().get(position);
                    Intent intent = new Intent(context, CoursePlayDetailsActivity.class);
                    intent.putExtra("sourceId", goodCourseResponse.getSourceid());
                    context.startActivity(intent);

                }
            });
            mRvOpenClassList.setLayoutManager(new LinearLayoutManager(context));
            // Tells RecyclerView that adapter content changes do not change its own size.
            mRvOpenClassList.setHasFixedSize(true);
            mRvOpenClassList.setAdapter(newCourseListAdapter);
        } else {
            newCourseListAdapter.setNewData(result);
        }

    }

    /**
     * 初始化技能提升课
     */
    private void initAscensionCourseList(List<GoodCourseResponse> result) {
        if (ascensionCourseListAdapter == null) {
            ascensionCourseListAdapter = new AscensionCourseListAdapter(context, result);
            ascensionCourseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Looks up the item in this adapter's current data, the same way as the
                    // open-class list.
                    GoodCourseResponse goodCourseResponse = ascensionCourseListAdapter.getData().get(position);
                    Intent intent = new Intent(context, CoursePlayDetailsActivity.class);
                    intent.putExtra("sourceId", goodCourseResponse.getSourceid());
                    context.startActivity(intent);
                }
            });
            // Skill-up courses are laid out two per row, unlike the single-column open-class list.
            mRvAscensionlessonsList.setLayoutManager(new GridLayoutManager(context, 2));
            mRvAscensionlessonsList.setHasFixedSize(true);
            mRvAscensionlessonsList.setAdapter(ascensionCourseListAdapter);
        } else {
            ascensionCourseListAdapter.setNewData(result);
        }

    }

    /**
     * 请求网络广告位
     */
    private void requestNetAdvertisingData() {
        showLoading("玩命加载中", false);
        // Passes the fixed argument 37 to AdvertisingParams. Counting and error handling match the
        // course requests, but the result is one object rather than a list.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/advertising/getDetails")
                .body(new AdvertisingParams(37).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取职场好课广告位成功得结果：" + result);
                            BaseResponse<AdvertisingResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<AdvertisingResponse>>() {
                            }.getType());
                            // When the data is empty, initAdvertising is not called, so the image
                            // keeps whatever visibility it had before.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initAdvertising(baseResponse.getResult());
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取职场好课广告位失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // Balances the showLoading made for this request.
                        hideLoading();
                        LogUtil.e(TAG, "获取职场好课广告位败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });

    }

    /**
     * 初始化工作圈的广告图片
     */
    private void initAdvertising(AdvertisingResponse result) {
        // A null result hides the image; otherwise the image is made visible and Glide loads the
        // picture URL into it.
        if (result != null) {
            mIvGoodCourseAdvertising.setVisibility(View.VISIBLE);
            Glide.with(context).load(result.getPictureUrl()).into(mIvGoodCourseAdvertising);
        } else {
            mIvGoodCourseAdvertising.setVisibility(View.GONE);
        }


    }

    @Override
    public void showLoading(String content, boolean cancelable) {
        // Only counts; the text and cancelable flag are not read and nothing is forwarded to the
        // host.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        // Forwards once per finished request, so the host gets a hide call for each of the three
        // replies in a refresh.
        if (loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }

        requestCount--;
        // Uses <= rather than ==, so a count that falls below zero still ends the refresh.
        if (requestCount <= 0) {
            mSrlGoodCourseRoot.finishRefresh();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_good_course;
    }
}
