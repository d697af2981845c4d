/*
 * A Robolectric test for industry analysis. It checks the first list row, opens it in
 * PlayBackDetailsActivity with type 0, and checks that the detail shows the same title under the
 * "行业分析" header. It then unfollows and refollows the author, so the account ends in the followed
 * state it started in.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndustryAnalysisActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 行业分析列表，打开文章，关注/取消关注作者 */
    @Test
    public void opensArticleWhoseAuthorFollowToggles() {
        IndustryAnalysisActivity list = Robolectric.buildActivity(IndustryAnalysisActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rcIndustryAnalysis);
        // Waits for at least three rows, then takes the first.
        View first = HomeTestSupport.item(rv, 3, 0);
        assertEquals("2024年长三角园区招商趋势分析", text(first, R.id.tvIndustryTitle));
        assertEquals("陈老师", text(first, R.id.tvIndustryName));

        first.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayBackDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is shared; type 0 selects industry analysis. The other tests use 1 for
        // playbacks and 2 for laws.
        assertEquals(0, next.getIntExtra("type", -1));

        PlayBackDetailsActivity detail = Robolectric.buildActivity(PlayBackDetailsActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tvCaseDetailsTitle);
        // The title fills in only after the detail reply, so it is awaited before the header
        // checks.
        StandIn.idleUntil(() -> title.length() > 0);
        assertEquals("2024年长三角园区招商趋势分析", title.getText().toString());
        assertEquals("行业分析", text(detail.getWindow().getDecorView(), R.id.tvTitleContent));
        CheckBox follow = detail.findViewById(R.id.ckCaseDetailsFocusOn);
        assertEquals("已关注", follow.getText().toString());//种子账号已关注陈老师
        follow.performClick();
        // Each click waits for the text to flip before the next one. The second click restores the
        // followed state for later runs.
        StandIn.idleUntil(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        StandIn.idleUntil(() -> "已关注".equals(follow.getText().toString()));
    }
}
