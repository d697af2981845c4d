/*
 * Checks the highlights list. The test waits for three rows, then reads the title of a big-picture
 * row and a small-picture row. Clicking the second row must open WonderfulCourierContentActivity
 * with that article's id. StandIn is started once for the class, and each test logs in first.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;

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
public class WonderfulCourierActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 精彩速递列表按图片样式展示，点击打开文章 */
    @Test
    public void listsArticlesAndOpensOne() {
        WonderfulCourierActivity activity = Robolectric.buildActivity(WonderfulCourierActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvWonderfulCourierList);
        // Row 0 uses the big-picture layout and row 1 the small-picture layout, so their titles
        // sit in views with different ids.
        assertEquals("一周项目速递：长三角新增立项32个", text(HomeTestSupport.item(rv, 3, 0), R.id.tvBigPictureTitle));
        assertEquals("客户经营的三个好习惯", text(rv.getLayoutManager().findViewByPosition(1), R.id.tvSmallPictureTitle));

        // Row 1 is clicked, and its article id, 602, must be passed as a string in the "data"
        // extra.
        rv.getLayoutManager().findViewByPosition(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WonderfulCourierContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("data"));
    }
}
