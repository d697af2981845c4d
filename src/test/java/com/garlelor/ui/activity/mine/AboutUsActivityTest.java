/*
 * Checks that the about page shows the version label and that its back control finishes the
 * activity, with the StandIn server started once for the class.
 */
package com.garlelor.ui.activity.mine;

import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void showsVersionAndBackFinishes() {
        TestSupport.login("13800000001");//已登录：无令牌时页面去刷新令牌，“登录已过期”的应答会落到下一个测试
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tv_version);
        // The whole label, prefix included, is compared, so changing either the wording or the
        // version number fails here.
        assertEquals("当前版本：V2.8.0", version.getText().toString());

        activity.findViewById(R.id.tvAboutUsBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
