package com.garlelor.ui.activity.mine;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.Login;
import com.garlelor.ui.activity.login.SplashActivity;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36 开发者选项：切换环境写入 devmode 与 Flutter baseUrl，清除登录数据并重启 App */
@RunWith(RobolectricTestRunner.class)
public class DevSelectActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void testEnvironmentRestartsApp() {
        Login.as("13800000001");
        DevSelectActivity activity = Robolectric.buildActivity(DevSelectActivity.class).setup().get();
        activity.findViewById(R.id.btnTest).performClick();
        assertEquals(3, SpUtils.getInt("devmode", 0));
        assertEquals("https://test-apis.service.example/apis", activity.getSharedPreferences("FlutterSharedPreferences",
                Context.MODE_PRIVATE).getString("flutter.baseUrl", ""));
        assertTrue(SpUtils.getString("access_token").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** 默认页（客户页）重建后容器里仍只有一个 */
    @Test
    public void defaultPageRecreatedKeepsOneFragment() {
        Login.as("13800000001");
        DefaultActivity page = Robolectric.buildActivity(DefaultActivity.class).setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.flMain).count());
    }
}
