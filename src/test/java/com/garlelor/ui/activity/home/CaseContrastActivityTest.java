/*
 * A Robolectric test for case comparison. It waits for the list and the hot cover to load, checks
 * which case ids the cover and a list row send on, then opens that row's detail screen and follows
 * and unfollows its author, checking the button text after each reply.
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
public class CaseContrastActivityTest {

    /**
     * Runs once for the class, before any login or screen.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 案例对比（热门封面 + 列表），打开详情并关注作者 */
    @Test
    public void listsCasesAndOpensDetail() {
        CaseContrastActivity activity = Robolectric.buildActivity(CaseContrastActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvHistoryCase);
        TextView hotVolume = activity.findViewById(R.id.tvHotBrowseNumber);
        // Waits until the list shows at least two rows, then takes the one at position 1.
        View second = HomeTestSupport.item(rv, 2, 1);
        // The hot cover's view count fills in when its reply arrives. Clicking the cover before
        // that would not carry id 501.
        StandIn.idleUntil(() -> hotVolume.length() > 0);
        assertEquals("2024-05-10 08:00:00", text(second, R.id.tvCaseTime));

        activity.findViewById(R.id.ivHotPicture).performClick();
        // The hot cover opens case 501; the second list row opens case 502.
        assertEquals(501, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
        second.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(502, next.getIntExtra("id", 0));

        // The captured intent is used to build the detail screen, so the detail loads case 502.
        CaseContrastDetailsActivity detail = Robolectric.buildActivity(CaseContrastDetailsActivity.class, next).setup().get();
        TextView digest = detail.findViewById(R.id.tvTitleContent);
        StandIn.idleUntil(() -> digest.length() > 0);
        assertEquals("改造后园区能耗下降18%", digest.getText().toString());
        assertEquals("智能化改造前后能耗对比", text(detail.getWindow().getDecorView(), R.id.tvCaseDetailsTitle));
        CheckBox follow = detail.findViewById(R.id.ckCaseDetailsFocusOn);
        follow.performClick();
        // Each click waits for the button text to change, which shows the follow or unfollow reply
        // was handled before the next click.
        StandIn.idleUntil(() -> "已关注".equals(follow.getText().toString()));
        follow.performClick();
        StandIn.idleUntil(() -> "+关注".equals(follow.getText().toString()));
    }
}
