/*
 * Shows one course and plays its video. initView binds the title, read-count and video views, and
 * initData fetches the details for the id passed in the sourceId extra. A successful reply fills
 * the texts and starts playback; otherwise a tip is shown. onPause and onResume then pause and
 * restart the player as the screen leaves and returns to the foreground.
 */
package com.garlelor.ui.activity.workcircle.goodcourse;

import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.params.IdParams;
import com.garlelor.net.response.GoodCourseResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;

/**
 * 课程详情：课程信息与播放
 */
public class CoursePlayDetailsActivity extends BaseActivity {

    private VideoView mVvCoursePlayer;
    private TextView mTvCourseTitle;
    private TextView mTvCourseNumber;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_course_play_details;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        mVvCoursePlayer = findViewById(R.id.vvCoursePlayer);
        mTvCourseTitle = findViewById(R.id.tvCourseTitle);
        mTvCourseNumber = findViewById(R.id.tvCourseNumber);
        findViewById(R.id.tvCourseBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // The loading dialog stays until hideLoading runs in one of the two callbacks.
        showLoading("玩命加载中", false);
        // The body is built from the sourceId extra through IdParams; the extra is read once here.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/course/getDetails")
                .body(new IdParams(getIntent().getStringExtra("sourceId")).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取课程详情成功得结果：" + result);
                            BaseResponse<GoodCourseResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<GoodCourseResponse>>() {
                            }.getType());
                            // Views are filled only when the reply has data and a success flag;
                            // otherwise the server message, if any, is shown.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                GoodCourseResponse course = baseResponse.getResult();
                                mTvCourseTitle.setText(course.getTitle());
                                // str_read_number is a format string filled with the course's read
                                // count.
                                mTvCourseNumber.setText(String.format(getString(R.string.str_read_number), course.getReadNus()));
                                // Playback starts as soon as the path is set; onPause and onResume
                                // take over afterwards.
                                mVvCoursePlayer.setVideoPath(course.getVideoUrl());
                                mVvCoursePlayer.start();
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // A failed HTTP-level response and an exception both end in the same
                            // network error tip.
                            LogUtil.e(TAG, "获取课程详情失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取课程详情失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVvCoursePlayer.start();//回到界面时继续播放
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the VideoView position, so the start in onResume continues from there.
        mVvCoursePlayer.pause();
    }
}
