/*
 * Switches the logged-in account to an enterprise role and back to personal on the role page,
 * checking both the saved userType and the defaultUserId the server records. open waits until
 * company rows are added, and submit waits for the success toast, so each step starts from a
 * settled page.
 */
package com.garlelor.ui.activity.mine;

import android.widget.LinearLayout;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.zxh.net.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoleActivityTest {
    private static final String PHONE = "13800000001";
    private StandInServer server;

    @Before
    public void login() {
        // Runs before every test and keeps the returned server, so state() can be read after each
        // switch.
        server = StandIn.start();
        TestSupport.login(PHONE);
    }

    private RoleActivity open() {
        RoleActivity activity = Robolectric.buildActivity(RoleActivity.class).setup().get();
        LinearLayout companies = activity.findViewById(R.id.ll_container);
        StandIn.idleUntil(() -> companies.getChildCount() > 0);
        return activity;
    }

    private void submit(RoleActivity activity) {
        // Toasts are reset first, so the wait cannot be satisfied by the toast from the previous
        // switch.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_submit).performClick();
        StandIn.idleUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchToEnterpriseAndBack() {
        RoleActivity activity = open();
        ((LinearLayout) activity.findViewById(R.id.ll_container)).getChildAt(0).performClick();
        submit(activity);
        assertEquals(2, SpUtils.getInt("userType", 0));
        assertEquals(20001, server.state().account(PHONE).defaultUserId);

        // A new page is opened for the way back instead of reusing the first activity.
        activity = open();
        activity.findViewById(R.id.tv_personnal).performClick();
        submit(activity);
        assertEquals(1, SpUtils.getInt("userType", 0));
        assertEquals(10001, server.state().account(PHONE).defaultUserId);
    }
}
