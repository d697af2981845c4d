/*
 * Tests the search entry point on the industry analysis page. Clicking its search icon must start
 * SearchActivity and finish the industry page. In the search box, pressing Enter shows a toast
 * when the query is empty, or starts SearchDetailsDemoActivity with the keyword in the "data"
 * extra. StandIn is started once for the class, and each test first logs in the same account so
 * pages that need a session can load.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 搜索入口：行业分析的搜索图标 → 搜索页，回车进入搜索结果页；空内容提示“请输入搜索内容” */
    @Test
    public void searchIconLeadsToResults() {
        IndustryAnalysisActivity industry = Robolectric.buildActivity(IndustryAnalysisActivity.class).setup().get();
        industry.findViewById(R.id.ivIndustrysearch).performClick();
        Intent toSearch = shadowOf(industry).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());
        // The industry page must finish once it hands off to search.
        assertTrue(industry.isFinishing());

        // SearchActivity is built from the captured intent, so it receives exactly the extras the
        // industry page sent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        EditText box = search.findViewById(R.id.etSearchInput);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The null check shows the empty query only produced the toast and did not also open the
        // results page.
        assertNull(shadowOf(search).getNextStartedActivity());

        // The keyword typed here must arrive unchanged as the "data" extra of the results page.
        box.setText("园区");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent toResults = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDetailsDemoActivity.class.getName(), toResults.getComponent().getClassName());
        assertEquals("园区", toResults.getStringExtra("data"));
    }
}
