package com.garlelor.ui.activity.mine;

import android.app.Activity;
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
public class PlaceholderScreensTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 浏览历史与会员页：打开后显示，返回关闭 */
    @Test
    public void historyAndVipOpenAndGoBack() {
        MineTests.login("13800000001");
        HistoricalRecordActivity history = Robolectric.buildActivity(HistoricalRecordActivity.class).setup().get();
        assertEquals("暂无浏览记录", ((TextView) history.findViewById(R.id.tvEmpty)).getText().toString());
        history.findViewById(R.id.tvHistoricalRecordBack).performClick();
        Activity vip = Robolectric.buildActivity(VipMembersActivity.class).setup().get();
        vip.findViewById(R.id.tvVipMembersBack).performClick();
        assertTrue(history.isFinishing() && vip.isFinishing());
    }
}
