/*
 * Tests the last step of the guide. finishGuide moves to index 3, waits until more than two
 * fragments exist, and clicks the content view of the fragment whose arguments mark it as the last
 * page. With no phone set, the guide-seen flag is stored and code login opens. With a phone set
 * through GYManager, one-key login is tried, and a refusal leaves the user on the guide with a
 * toast. The After hook clears the phone so it cannot carry into the next test.
 */
package com.garlelor.ui.activity.login;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.g.gysdk.GYManager;
import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.fragment.guide.GuideFragment;
import com.zxh.net.util.SpUtils;

import org.junit.After;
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

/** 引导页：最后一页的按钮进入登录 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void noSim() {
        GYManager.setStandInPhone(null);
    }

    /** 翻到最后一页，点它的按钮 */
    private static GuideActivity finishGuide() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vpGuideContent)).setCurrentItem(3);
        // Having more than two fragments is taken as the sign that the pager has built the pages
        // near index 3.
        StandIn.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() > 2);

        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Only the fragment flagged isLastPage has its button clicked; the other guide pages
            // are left alone.
            if (page instanceof GuideFragment && page.requireArguments().getBoolean("isLastPage")) {
                page.requireView().findViewById(R.id.tvContent).performClick();
            }
        }
        return activity;
    }

    @Test
    public void lastPageLeadsToLogin() {
        GuideActivity activity = finishGuide();
        assertTrue(SpUtils.getBoolean("str_guide_key"));
        assertEquals(VfnCodeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** 后端拒绝一键登录：提示，不进首页 */
    @Test
    public void refusedOneKeyLoginStaysOffHome() {
        // The server refuses one-key login for this number, which produces the failure toast
        // awaited below.
        GYManager.setStandInPhone("12345");
        GuideActivity activity = finishGuide();
        StandIn.idleUntil(() -> "一键登录失败，请使用其他方式登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
