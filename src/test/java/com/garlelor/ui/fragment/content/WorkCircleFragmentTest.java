/*
 * Tests the work-circle fragment's tabs with data from the backend started by StandIn.start. The
 * first test finds the tab containing 招商, checks there are three pages, clicks that tab and waits
 * for page 2, then checks that all three page fragment types are present. The second test checks
 * at xhdpi that the tab title size is 15sp scaled only once.
 */
package com.garlelor.ui.fragment.content;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.fragment.workcircle.FamousEnterprisesFragment;
import com.garlelor.ui.fragment.workcircle.TalentShowFragment;
import com.garlelor.ui.fragment.workcircle.WorkCircleContentFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 工作圈顶部标签，依次是名企人气榜、展业动态、行业达人秀 */
@RunWith(RobolectricTestRunner.class)
public class WorkCircleFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void tabsHoldRankingPostsAndVideos() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WorkCircleFragment fragment = new WorkCircleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager vpWorkCircle = fragment.getView().findViewById(R.id.vpWorkCircle);
        // The adapter is set once the tab data arrives, so the test waits for it before looking
        // for tabs.
        StandIn.idleUntil(() -> vpWorkCircle.getAdapter() != null);

        MagicIndicator indicator = fragment.getView().findViewById(R.id.miWorkCircleNavigation);
        ArrayList<View> tabs = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches titles that contain 招商, and exactly one tab does.
        indicator.findViewsWithText(tabs, "招商", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tabs.size());
        assertEquals(3, vpWorkCircle.getAdapter().getCount());
        tabs.get(0).performClick();
        // Clicking that tab moves the pager to index 2, the third page.
        StandIn.idleUntil(() -> vpWorkCircle.getCurrentItem() == 2);
        // After moving to the last page, the child fragments include the ranking, posts and videos
        // pages; each assertion only checks that at least one of that type is present.
        List<Fragment> pages = fragment.getChildFragmentManager().getFragments();
        assertTrue(pages.stream().anyMatch(f -> f instanceof FamousEnterprisesFragment));
        assertTrue(pages.stream().anyMatch(f -> f instanceof WorkCircleContentFragment));
        assertTrue(pages.stream().anyMatch(f -> f instanceof TalentShowFragment));
    }

    /** 标题文字 15sp：高密度屏上不放大两次 */
    @Test
    @Config(qualifiers = "xhdpi")
    public void tabTitleIsFifteenSp() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WorkCircleFragment fragment = new WorkCircleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ArrayList<View> tabs = new ArrayList<>();
        StandIn.idleUntil(() -> {
            fragment.getView().findViewById(R.id.miWorkCircleNavigation).findViewsWithText(tabs, "招商", View.FIND_VIEWS_WITH_TEXT);
            return !tabs.isEmpty();
        });
        // The same 15sp check as the study tabs: at xhdpi, 15sp is about 30px, and a double-scaled
        // size would miss the 0.5px tolerance.
        assertEquals(host.getResources().getDimension(R.dimen.s_15sp), ((TextView) tabs.get(0)).getTextSize(), 0.5f);
    }
}
