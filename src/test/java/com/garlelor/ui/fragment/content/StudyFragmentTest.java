package com.garlelor.ui.fragment.content;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.fragment.workcircle.GoodCourseFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** U10：学习中心的顶部标签与第一页（职场好课）。StudyContentAdapter 只有第 0 页，替身后端的 customFuncs 需只有一项 */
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
        StandIn.idleUntil(() -> vpStudy.getAdapter() != null);

        MagicIndicator indicator = fragment.getView().findViewById(R.id.miStudyNavigation);
        ArrayList<View> tabs = new ArrayList<>();
        indicator.findViewsWithText(tabs, "职场好课", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tabs.size());
        assertEquals(1, vpStudy.getAdapter().getCount());
        assertTrue(fragment.getChildFragmentManager().getFragments().get(0) instanceof GoodCourseFragment);
    }
}
