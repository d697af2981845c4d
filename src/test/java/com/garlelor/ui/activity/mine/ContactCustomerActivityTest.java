/*
 * Verifies that tapping the customer service number on the contact page starts an ACTION_DIAL
 * intent carrying that number as a tel: URI.
 */
package com.garlelor.ui.activity.mine;

import android.content.Intent;

import com.garlelor.R;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactCustomerActivityTest {

    @Test
    public void numberOpensDialer() {
        TestSupport.login("13800000001");//已登录：无令牌时页面去刷新令牌，“登录已过期”的应答会落到下一个测试
        ContactCustomerActivity activity = Robolectric.buildActivity(ContactCustomerActivity.class).setup().get();
        activity.findViewById(R.id.tvContactCustomerNumber).performClick();

        // getNextStartedActivity removes the first intent the activity started, so the dial intent
        // must be the first one launched after setup.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
