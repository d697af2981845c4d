/*
 * Tests the study centre fragment. The first test waits for the tabs from the backend started by
 * StandIn.start, then checks that the only tab is 职场好课 and its page is a GoodCourseFragment. The
 * second test checks at xhdpi that the tab text is 15sp scaled only once. The third test builds a
 * ViewPager around StudyContentAdapter directly with two tab beans, so it can check a second page
 * without the backend.
 */
package com.garlelor.ui.fragment.content;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.response.WorkCircleTitleBean;
import com.garlelor.ui.adapter.StudyContentAdapter;
import com.garlelor.ui.fragment.workcircle.GoodCourseFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学习中心的顶部标签与第一页（职场好课）。替身后端的 customFuncs 只有一项 */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void listsTabs_firstPageIsGoodCourse() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StudyFragment fragment = new StudyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager vpStudy = fragment.getView().findViewById(R.id.vpStudy);
        // The adapter is set only after the tab list arrives, so a non-null adapter means the tabs
        // have loaded.
        StandIn.idleUntil(() -> vpStudy.getAdapter() != null);

        MagicIndicator indicator = fragment.getView().findViewById(R.id.miStudyNavigation);
        ArrayList<View> tabs = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains 职场好课, so exactly one match means
        // a single tab carries that title.
        indicator.findViewsWithText(tabs, "职场好课", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tabs.size());
        assertEquals(1, vpStudy.getAdapter().getCount());
        // With one tab, the first child fragment is that tab's page.
        assertTrue(fragment.getChildFragmentManager().getFragments().get(0) instanceof GoodCourseFragment);
    }

    /** 标题文字 15sp：高密度屏上不放大两次 */
    @Test
    @Config(qualifiers = "xhdpi")
    public void tabTitleIsFifteenSp() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StudyFragment fragment = new StudyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ArrayList<View> tabs = new ArrayList<>();
        // The search runs again on each pass because the indicator builds its title views only
        // after the data arrives; the loop stops at the first non-empty result.
        StandIn.idleUntil(() -> {
            fragment.getView().findViewById(R.id.miStudyNavigation).findViewsWithText(tabs, "职场好课", View.FIND_VIEWS_WITH_TEXT);
            return !tabs.isEmpty();
        });
        // At xhdpi, 15sp is about 30px with a scaled density of 2; scaling twice would give about
        // 60px, well outside the 0.5px tolerance.
        assertEquals(host.getResources().getDimension(R.dimen.s_15sp), ((TextView) tabs.get(0)).getTextSize(), 0.5f);
    }

    /** 标签有两项时，第二页也有内容 */
    @Test
    public void secondTabHasAPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A bare ViewPager with two empty WorkCircleTitleBean objects tests the adapter alone.
        ViewPager pager = new ViewPager(host);
        // The pager needs a view id because its fragment pages are attached to the fragment
        // manager against that container id.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new StudyContentAdapter(host.getSupportFragmentManager(),
                Arrays.asList(new WorkCircleTitleBean(), new WorkCircleTitleBean())));
        // Draining the looper lets the pager populate and commit its page fragments.
        shadowOf(Looper.getMainLooper()).idle();
        // Both pages are created, because the default offscreen limit keeps the page next to the
        // current one, and each is a GoodCourseFragment.
        assertEquals(2, host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GoodCourseFragment).count());
    }
}
