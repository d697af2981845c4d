/*
 * Opens several simple pages in turn and checks that clicking each page's back control finishes
 * it. It also checks that AppCheckActivity stays open after setup. backFinishes fully sets up the
 * page, clicks the given view id, and uses the page's simple name as the assertion message.
 */
package com.garlelor.ui.activity.home;

import android.app.Activity;

import com.garlelor.R;
import com.garlelor.ui.activity.AppCheckActivity;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.mine.HistoricalRecordActivity;
import com.garlelor.ui.activity.mine.VipMembersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    private static void backFinishes(Class<? extends Activity> page, int backId) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        activity.findViewById(backId).performClick();
        // The simple class name is the assertion message, so a failure names the page that did not
        // close.
        assertTrue(page.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void pagesStartAndGoBack() {
        TestSupport.login("13800000001");//已登录：无令牌时页面去刷新令牌，“登录已过期”的应答会落到下一个测试
        backFinishes(ProfessionalGrowthActivity.class, R.id.tvProGrowthBack);
        // ProfessionalServiceActivity is checked with the same back id as
        // ProfessionalGrowthActivity, so both of their layouts must contain tvProGrowthBack.
        backFinishes(ProfessionalServiceActivity.class, R.id.tvProGrowthBack);
        backFinishes(LiveRoomActivity.class, R.id.tvLiveRoomBack);
        backFinishes(ServiceActivity.class, R.id.tvServiceBack);
        backFinishes(HistoricalRecordActivity.class, R.id.tvHistoricalRecordBack);
        backFinishes(VipMembersActivity.class, R.id.tvVipMembersBack);
        // AppCheckActivity gets no back click; it only must not finish itself during setup.
        assertFalse(Robolectric.buildActivity(AppCheckActivity.class).setup().get().isFinishing());
    }
}
