package com.garlelor.ui.activity.mine;

import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;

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
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tv_version);
        assertEquals("当前版本：V2.8.0", version.getText().toString());

        activity.findViewById(R.id.tvAboutUsBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
