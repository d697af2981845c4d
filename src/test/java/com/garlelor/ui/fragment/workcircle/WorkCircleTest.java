/*
 * Tests three work-circle pages, each placed by show into a fresh AppCompatActivity: the company
 * popularity ranking, the talent show ranking with its two video columns, and the good-course
 * lists. Every test logs in first, and item idles until a list holds exactly the expected count
 * before returning the row at a position. The talent test follows a tap into TCVodPlayerActivity
 * and uses playing to find which VideoView has started. The course test follows the open-class tap
 * to the detail screen and the more button to OpenClassListActivity.
 */
package com.garlelor.ui.fragment.workcircle;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.workcircle.TCVodPlayerActivity;
import com.garlelor.ui.activity.workcircle.goodcourse.CoursePlayDetailsActivity;
import com.garlelor.ui.activity.workcircle.goodcourse.OpenClassListActivity;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 工作圈各页（名企人气榜、行业达人秀、职场好课） */
@RunWith(RobolectricTestRunner.class)
public class WorkCircleTest {

    /**
     * Set by show, so startActivity checks and resources always refer to the host of the current
     * test.
     */
    private AppCompatActivity host;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");//每个测试都登录：无令牌时页面去刷新令牌，“登录已过期”的应答会落到下一个测试
    }

    /**
     * Builds a new host for each call and commits at once, so the returned view exists right away.
     */
    private View show(Fragment fragment) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** 等列表有 count 条并排好版，返回第 position 条 */
    static View item(RecyclerView rv, int count, int position) {
        // The wait needs an exact count, so a partly loaded or over-filled list keeps the loop
        // running; once the count matches, the holder at position is read.
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void famousEnterprises_rankedByPopularity() {
        RecyclerView rv = show(new FamousEnterprisesFragment()).findViewById(R.id.rvFamousEnterList);
        // item is called again for the same list, and the second wait ends at once because the
        // count is already 2.
        assertEquals("示例建设有限公司", text(item(rv, 2, 0), R.id.tvCompanyName));
        assertEquals("256", text(item(rv, 2, 0), R.id.tvCompanyScore));
        // Ranks start at 1, so the second row (position 1) shows 2.
        assertEquals("2", text(item(rv, 2, 1), R.id.tvRanking));
    }

    /** 名次文字 8sp：高密度屏上不放大两次 */
    @Test
    @Config(qualifiers = "xhdpi")
    public void famousEnterprises_rankIsEightSp() {
        RecyclerView rv = show(new FamousEnterprisesFragment()).findViewById(R.id.rvFamousEnterList);
        TextView rank = item(rv, 2, 0).findViewById(R.id.tvRanking);
        // At xhdpi, 8sp is about 16px; scaling twice would give about 32px and fail the 0.5px
        // tolerance.
        assertEquals(host.getResources().getDimension(R.dimen.s_8sp), rank.getTextSize(), 0.5f);
    }

    @Test
    public void talentShow_listsRankingAndVideos_tapPlaysVideo() {
        View root = show(new TalentShowFragment());
        // The ranking list holds three entries, and 陈老师 is first.
        assertEquals("陈老师", text(item(root.findViewById(R.id.rvTalentRanking), 3, 0), R.id.tvRankingName));
        RecyclerView left = root.findViewById(R.id.rvTalentWaterfallLeft);
        RecyclerView right = root.findViewById(R.id.rvTalentWaterfallRight);
        assertEquals("三分钟看懂园区招商", text(item(left, 1, 0), R.id.tvTalentTitle));
        assertEquals("招标公告怎么读", text(item(right, 1, 0), R.id.tvTalentTitle));
        assertFalse(((LinearLayoutManager) right.getLayoutManager()).getReverseLayout());//右列与左列同样自上而下

        right.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The left column holds video 951 and the right holds 952, so the right column's first
        // item is index 1 in the combined list of 2 passed to the player.
        assertEquals(1, intent.getIntExtra("txlive_info_position", -1));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("txlive_info_list")).size());

        // The player is built from the same intent, so it starts on position 1.
        TCVodPlayerActivity player = Robolectric.buildActivity(TCVodPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = player.findViewById(R.id.vpVodPlayer);
        assertEquals(1, pager.getCurrentItem());
        // playing shows that the video on page 1 is the one started.
        assertEquals("https://video.yunfan.example/video-952.mp4", playing(pager));
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After moving to page 0, only that page's video is in the START state.
        assertEquals("https://video.yunfan.example/video-951.mp4", playing(pager));
    }

    /** 正在播放的视频地址 */
    private static String playing(ViewPager pager) {
        // The pager's child order is not the page order, so every child is checked for a started
        // VideoView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            VideoView vv = pager.getChildAt(i).findViewById(R.id.vvVodPlayer);
            if (shadowOf(vv).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START) {
                return shadowOf(vv).getVideoPath();
            }
        }
        // null means no page has started playing.
        return null;
    }

    @Test
    public void goodCourse_listsCourses_moreAndDetail() {
        View root = show(new GoodCourseFragment());
        RecyclerView openClass = root.findViewById(R.id.rvOpenClassList);
        assertEquals("客户沟通技巧", text(item(openClass, 2, 0), R.id.tvOpenClassName));
        assertEquals("1520 人已学", text(item(openClass, 2, 0), R.id.tvOpenClassNumber));
        assertEquals("项目管理进阶", text(item(root.findViewById(R.id.rvAscensionlessonsList), 1, 0), R.id.tvAscensionlessonsTitle));
        // The advertising image is shown only after its own request returns, so the test waits for
        // it separately from the lists.
        StandIn.idleUntil(() -> root.findViewById(R.id.ivGoodCourseAdvertising).getVisibility() == View.VISIBLE);

        openClass.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CoursePlayDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Position 1 of the open-class list is course 702, the same id the detail screen test
        // loads.
        assertEquals("702", detail.getStringExtra("sourceId"));

        root.findViewById(R.id.tvAscensionlessonsMore).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        // The skill-lesson more button passes type 2, and OpenClassListActivity titles that list
        // 技能提升课.
        assertEquals(2, more.getIntExtra("type", 0));
        OpenClassListActivity list = Robolectric.buildActivity(OpenClassListActivity.class, more).setup().get();
        assertEquals("技能提升课", ((TextView) list.findViewById(R.id.tvDetailsTitle)).getText().toString());
        assertEquals("项目管理进阶", text(item(list.findViewById(R.id.rvNewPeopleOpenClassList), 1, 0), R.id.tvOpenClassName));
        // Advancing the scheduler one second runs any delayed tasks of the list screen before the
        // back button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.tvNewPeopleOpenClassBack).performClick();
        // The back button finishes OpenClassListActivity.
        assertTrue(list.isFinishing());
    }
}
