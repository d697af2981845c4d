/*
 * Checks three switch pages under Robolectric, each built with setup() and toggled through its
 * cbSelect CheckBox with performClick, so the page's own click handling runs. The push and
 * recommendation switches must keep their new state when fresh activity instances are built. The
 * share-radar switch must follow the backend's radarFlag and write the change back.
 */
package com.garlelor.ui.activity.mine.setting;

import android.widget.CheckBox;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.mine.MineTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwitchSettingTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 新消息通知与个性化推荐：打开后再进页面仍是打开 */
    @Test
    public void pushAndRecommendSwitchesPersist() {
        MineTests.login("13800000001");
        SendMsgSettingActivity push = Robolectric.buildActivity(SendMsgSettingActivity.class).setup().get();
        assertEquals("接受新消息通知", ((TextView) push.findViewById(R.id.tvSetContent)).getText().toString());
        push.findViewById(R.id.cbSelect).performClick();
        RecommendSettingActivity recommend = Robolectric.buildActivity(RecommendSettingActivity.class).setup().get();
        // Recommendation starts unchecked for this account; after the click the page shows the
        // note about what turning it off means.
        assertFalse(((CheckBox) recommend.findViewById(R.id.cbSelect)).isChecked());
        recommend.findViewById(R.id.cbSelect).performClick();
        assertEquals("注：关闭后，将不再享受个性化推荐服务", ((TextView) recommend.findViewById(R.id.tvSetDes)).getText().toString());

        // Fresh instances read the stored settings, so both being checked proves the clicks
        // persisted rather than only changing the old views.
        push = Robolectric.buildActivity(SendMsgSettingActivity.class).setup().get();
        recommend = Robolectric.buildActivity(RecommendSettingActivity.class).setup().get();
        assertTrue(((CheckBox) push.findViewById(R.id.cbSelect)).isChecked());
        assertTrue(((CheckBox) recommend.findViewById(R.id.cbSelect)).isChecked());
    }

    /** 分享雷达：开关跟随后端，关掉后后端也关 */
    @Test
    public void shareRadarFollowsServer() {
        MineTests.login("13900000033");
        ShareSettingActivity activity = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
        CheckBox cb = activity.findViewById(R.id.cbSelect);
        // The switch is checked only after the backend's flag for account 0033 has arrived.
        StandIn.idleUntil(cb::isChecked);
        StandIn.idleUntil(MineTests.loaded("玩命加载中"));   // 页面勾上开关时会回写一次 radarFlag 1，等它应答再点
        cb.performClick();
        StandIn.idleUntil(MineTests.loaded("玩命加载中"));
        // radarFlag 0 on the backend after the click proves turning the switch off was sent, not
        // just shown.
        assertEquals(0, StandIn.start().state().account("13900000033").radarFlag);
        assertFalse(cb.isChecked());
    }
}
