/*
 * A Robolectric test for the home guide. It checks that the shown flag is saved as soon as the
 * screen is set up. It then taps the visible page four times, letting one second of main-looper
 * time pass after each tap, and expects the screen to start MainActivity and finish.
 */
package com.garlelor.ui.activity.home;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.TestSupport;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页引导：点四次图片进入首页，之后不再显示 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void tapThroughFourPagesToMain() {
        TestSupport.login("13800000001");//已登录：无令牌时页面去刷新令牌，“登录已过期”的应答会落到下一个测试
        HomeGuideActivity activity = Robolectric.buildActivity(HomeGuideActivity.class).setup().get();
        // The flag is already stored right after setup, before any page is tapped.
        assertTrue(SpUtils.getBoolean("str_home_guide_key"));
        ViewGroup pager = activity.findViewById(R.id.vpGuideContent);
        for (int page = 0; page < 4; page++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // The pager lays its pages side by side, each one pager width wide. The page whose
                // left edge equals current index × width is the one on screen; for page 2 at width
                // 1080, that is left 2160.
                if (child.getLeft() == ((ViewPager) pager).getCurrentItem() * pager.getWidth()) { //当前显示的一页
                    child.performClick();
                    break;
                }
            }
            // One second of main-looper time lets the page change and any delayed work run before
            // the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The guide finishes itself after starting the main screen, so it does not stay on the
        // back stack.
        assertTrue(activity.isFinishing());
    }
}
