/*
 * A single test opens the course detail screen for sourceId 702. It waits for the details loaded
 * from the backend started by StandIn.start, then checks the title, the learner count and the
 * video path. It then checks that the video is playing again after the activity is paused and
 * resumed.
 */
package com.garlelor.ui.activity.workcircle.goodcourse;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 课程详情（需要替身后端的 POST /iomsApi/course/getDetails） */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayDetailsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void showsCourseAndPlaysIt() {
        TestSupport.login("13800000001");
        // The sourceId extra picks the course the activity requests; 702 is the same course the
        // good-course list opens in WorkCircleTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayDetailsActivity.class).putExtra("sourceId", "702");
        ActivityController<CoursePlayDetailsActivity> controller = Robolectric.buildActivity(CoursePlayDetailsActivity.class, intent).setup();
        CoursePlayDetailsActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tvCourseTitle);
        // The details arrive asynchronously, so the test idles until the title has text before
        // checking any fields.
        StandIn.idleUntil(() -> title.length() > 0);
        assertEquals("招投标入门", title.getText().toString());
        assertEquals("860 人已学", ((TextView) activity.findViewById(R.id.tvCourseNumber)).getText().toString());
        VideoView player = activity.findViewById(R.id.vvCoursePlayer);
        assertEquals("https://video.yunfan.example/course-702.mp4", shadowOf(player).getVideoPath());
        // 离开再回来：继续播放
        controller.pause().resume();
        // After pause() and resume() the VideoView shadow reports START, which means playback was
        // restarted on resume.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }
}
