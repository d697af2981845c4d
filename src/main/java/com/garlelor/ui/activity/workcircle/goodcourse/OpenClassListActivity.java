/*
 * Shows a paged list of courses of one kind, chosen by the "type" intent extra, and opens a course
 * detail screen when an item is tapped. initView binds the views and reads the type. initData
 * wires pull-to-refresh, load-more and the back button, then starts the first request. initNetData
 * posts the page number, page size and type, parses the JSON reply and passes the list to
 * initNewCourseList, which builds the adapter once and afterwards replaces or appends its data.
 * requestCount is shared by showLoading, hideLoading and initNetData so the refresh and load-more
 * indicators stop only when no request is still counted.
 */
package com.garlelor.ui.activity.workcircle.goodcourse;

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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.params.GoodCourseParams;
import com.garlelor.net.response.GoodCourseResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.workcircle.goodcourse.NewCourseListAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

import java.lang.reflect.Type;
import java.util.List;

public class OpenClassListActivity extends BaseActivity {

    /**
     * Number of requests whose reply has not yet arrived. showLoading raises it, and so does
     * initNetData when no loading view is shown; hideLoading lowers it.
     */
    private int requestCount = 0;

    private TextView tvDetailsTitle;
    private SmartRefreshLayout srlOpenClassRoot;
    private TextView mTvNewPeopleOpenClassBack;
    private RecyclerView mRvNewPeopleOpenClassList;

    private NewCourseListAdapter newCourseListAdapter;

    /**
     * A value of 1 selects the first course kind and title, and any other value selects the
     * second; the value is sent unchanged in every request body.
     */
    private int requestType;

    private FastClickUtil fastClickUtil;

    /**
     * Next page to request, starting at 1. It advances only after a page is parsed successfully
     * and is reset to 1 on pull-to-refresh.
     */
    private int curPage = 1 ;  // 页码
    private final int pageSize = 10;     // 数量


    @Override
    protected int getRootLayout() {
        return R.layout.activity_new_people_open_class;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();

        tvDetailsTitle = findViewById(R.id.tvDetailsTitle);
        srlOpenClassRoot = findViewById(R.id.srlOpenClassRoot);
        mTvNewPeopleOpenClassBack = findViewById(R.id.tvNewPeopleOpenClassBack);
        mRvNewPeopleOpenClassList = findViewById(R.id.rvNewPeopleOpenClassList);

        // A missing extra defaults to 1, so the screen falls back to the first course kind.
        requestType = getIntent().getIntExtra("type", 1);
        tvDetailsTitle.setText(requestType == 1 ? "新人公开课" : "技能提升课");
    }



    @Override
    protected void initData() {
        srlOpenClassRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and passes isLoadMore false, so the reply replaces
                // the list instead of being appended.
                curPage = 1;
                initNetData(false, false);
            }
        });
        srlOpenClassRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps curPage as the last successful page left it; for example, after
                // pages 1 and 2 have loaded it asks for page 3.
                initNetData(false, true);
            }
        });
        // Only the first load shows the blocking loading view; later refresh and load-more use the
        // layout's own indicators.
        initNetData(true, false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first click and reused, so the fast-click check can compare each
                // click with earlier ones.
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.tvNewPeopleOpenClassBack:
                        finish();
                        break;
                }
            }
        };
        mTvNewPeopleOpenClassBack.setOnClickListener(onClickListener);
    }

    private void initNetData(boolean showLoadingView, boolean isLoadMore) {
        // Both branches add one to requestCount, the first through the showLoading override and
        // the else branch directly, so each request is matched by the hideLoading call in its
        // callback.
        if (showLoadingView) {
            showLoading("玩命加载中", false);
        } else {
            requestCount++;
        }

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/course/getList")
                .body(new GoodCourseParams(curPage, pageSize, requestType).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Called for successful and failed replies alike, so the counter drops and
                        // the indicators can finish on every path.
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            if (requestType == 1) {
                                LogUtil.e(TAG, "获取新人公开课成功得结果：" + result);
                            } else {
                                LogUtil.e(TAG, "获取技能提升课成功得结果：" + result);
                            }

                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponse<List<GoodCourseResponse>>>(){}.getType();
                            final BaseResponse<List<GoodCourseResponse>> baseResponse = gson.fromJson(result, type);
                            // Only a successful reply with non-empty data reaches the list.
                            // Otherwise the server message is shown if there is one, and curPage
                            // stays unchanged, so the next load asks for the same page again.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initNewCourseList(baseResponse.getResult(), isLoadMore);
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            if (requestType == 1) {
                                LogUtil.e(TAG, "获取新人公开课失败得结果：" + response.failed());
                            } else {
                                LogUtil.e(TAG, "获取技能提升课失败得结果：" + response.failed());
                            }
                            TipToast.showTip("网络错误");
                        }
                    }

                    // A request exception also calls hideLoading, which keeps requestCount
                    // balanced against the increment made when the request started.
                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        if (requestType == 1) {
                            LogUtil.e(TAG, "获取新人公开课得结果：" + e.getMessage());
                        } else {
                            LogUtil.e(TAG, "获取技能提升课得结果：" + e.getMessage());
                        }
                        TipToast.showTip("网络错误");
                    }
                });
    }




    /**
     * Advances curPage before binding; for example, once page 1 arrives, the next load-more
     * requests page 2.
     */
    private void initNewCourseList(List<GoodCourseResponse> courseList, boolean isLoadMore) {
        curPage++;

        // For the first list the adapter and RecyclerView are set up and isLoadMore is ignored,
        // since there is nothing yet to append to.
        if (newCourseListAdapter == null) {
            newCourseListAdapter = new NewCourseListAdapter(context, courseList);
            newCourseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the item from the adapter's current data, which already includes any
                    // replace or append, so the position matches the row shown.
                    GoodCourseResponse newCourseListBean = newCourseListAdapter.getData().get(position);
                    Intent intent = new Intent(context, CoursePlayDetailsActivity.class);
                    intent.putExtra("sourceId", newCourseListBean.getSourceid());
                    context.startActivity(intent);
                }
            });

            mRvNewPeopleOpenClassList.setLayoutManager(new LinearLayoutManager(context));
            mRvNewPeopleOpenClassList.setHasFixedSize(true);
            mRvNewPeopleOpenClassList.setAdapter(newCourseListAdapter);
        } else {
            // Refresh swaps in the new list; load-more appends to the adapter's own list and then
            // redraws every row.
            if (!isLoadMore) {
                newCourseListAdapter.setNewData(courseList);
            } else {
                newCourseListAdapter.getData().addAll(courseList);
                newCourseListAdapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    public void showLoading(String msg, boolean isCancel) {
        super.showLoading(msg, isCancel);
        // Counts the request that this loading view belongs to.
        requestCount++;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();

        // Refresh and load-more end only when the count reaches zero or below; for example, with
        // two overlapping requests the indicators stop only after the second reply.
        requestCount--;
        if (requestCount <= 0) {
            srlOpenClassRoot.finishRefresh();
            srlOpenClassRoot.finishLoadMore();
        }
    }
}
