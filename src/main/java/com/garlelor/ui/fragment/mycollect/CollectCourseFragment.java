/*
 * Lists the user's saved courses in pages on top of BaseListFragment. decodeNetData parses each
 * raw reply into a list of GoodCourseResponse and forwards it only when the reply has data and
 * reports success. initNetData then builds the adapter on the first page, swaps its data on a
 * refresh or appends on load-more, and toggles the empty text. Tapping a course opens the course
 * play screen with its source id.
 */
package com.garlelor.ui.fragment.mycollect;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.RequestBody;
import com.zxh.net.bean.BaseResponse;
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.GoodCourseResponse;
import com.garlelor.ui.activity.workcircle.goodcourse.CoursePlayDetailsActivity;
import com.garlelor.ui.adapter.workcircle.goodcourse.NewCourseListAdapter;
import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.utils.TipToast;

import java.lang.reflect.Type;
import java.util.List;

public class CollectCourseFragment extends BaseListFragment<List<GoodCourseResponse>> {
    private NewCourseListAdapter courseListAdapter;
    @Override
    protected void initView() {
        super.initView();
        // Sets the inherited request path and tag that identify this list.
        strNetUrl = "/iomsApi/hotstore/getCourseStoreList";
        strNetTag = "课程收藏";
        setEmptyText("暂无收藏");
    }

    @Override
    public RequestBody getNetBody(int page, int pageSize, String data) {
        return new PageSizeParams(page,pageSize).getNetRequestBody();
    }

    @Override
    public void initNetData(List<GoodCourseResponse> responses, boolean isLoadMore) {
        // The inherited page counter moves forward by one for each accepted reply, refresh
        // included.
        curPage ++;
        // First page only: wires the layout manager, adapter and click handler, then shows the
        // empty text if the list is null or empty.
        if (courseListAdapter == null){
            courseListAdapter = new NewCourseListAdapter(context,responses);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(courseListAdapter);

            courseListAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The course is taken from the adapter's live list, so positions stay valid after
                // refreshes and appended pages.
                GoodCourseResponse goodCourseResponse = courseListAdapter.getData().get(position);
                Intent intent = new Intent(context, CoursePlayDetailsActivity.class);
                intent.putExtra("sourceId",goodCourseResponse.getSourceid());
                context.startActivity(intent);
            });


            if (responses == null || responses.isEmpty()){
                tvEmpty.setVisibility(View.VISIBLE);
            }else {
                tvEmpty.setVisibility(View.GONE);
            }
        }else {
            // A refresh replaces the whole list and re-checks emptiness; a load-more branch leaves
            // the empty text untouched.
            if (!isLoadMore){
                courseListAdapter.setNewData(responses);
                if (responses == null || responses.isEmpty()){
                    tvEmpty.setVisibility(View.VISIBLE);
                }else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }else {
                // The new page is added to the adapter's list and all rows are redrawn.
                courseListAdapter.getData().addAll(responses);
                courseListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void decodeNetData(String data, boolean isLoadMore) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponse<List<GoodCourseResponse>>>(){}.getType();
        BaseResponse<List<GoodCourseResponse>> baseResponse = gson.fromJson(data,type);
        // Failed or empty replies never reach initNetData; they show the server message when one
        // is present.
        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()){
            //回调数据存在则去进行相应的数据展示
            initNetData(baseResponse.getResult(),isLoadMore);
        }else if (baseResponse.isMsgNotEmpty()){
            TipToast.showTip(baseResponse.getMsg());
        }
    }
}
