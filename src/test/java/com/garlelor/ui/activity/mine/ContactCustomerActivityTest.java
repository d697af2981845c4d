package com.garlelor.ui.activity.mine;

import android.content.Intent;

import com.garlelor.R;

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
        ContactCustomerActivity activity = Robolectric.buildActivity(ContactCustomerActivity.class).setup().get();
        activity.findViewById(R.id.tvContactCustomerNumber).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
