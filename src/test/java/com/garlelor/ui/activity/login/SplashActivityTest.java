/*
 * Covers the splash screen's first-run agreement dialog and its one-key login. Disagreeing shows a
 * second dialog, and cancelling it closes the page without storing agreement. Agreeing starts a
 * countdown that, after two seconds, stores agreement and opens the guide. When both flags are
 * already set and GYManager supplies a phone, the splash goes to one-key login. It then either
 * lands on MainActivity with a server account or, for a refused number, shows a toast and stores
 * no token. The After hook clears the phone for the next test.
 */
package com.garlelor.ui.activity.login;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.g.gysdk.GYManager;
import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.MainActivity;
import com.zxh.net.util.SpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首次启动的协议、倒计时；一键登录 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void noSim() {
        GYManager.setStandInPhone(null);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward so the countdown's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void disagreeShowsRefusalThenExits() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the agreement dialog is the latest dialog right after setup.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDisagree).performClick();

        Dialog refuse = ShadowDialog.getLatestDialog();
        assertEquals("用户服务协议及隐私政策能够有效的保护您的权益，同意后才能使用云帆APP，否则我们无法为您提供服务。",
                ((TextView) refuse.findViewById(R.id.tvDialogTitle)).getText().toString());
        refuse.findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SpUtils.getBoolean("str_agree_permission_key"));
    }

    @Test
    public void agreeCountsDownToGuide() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree).performClick();
        idle(1);
        // One second after agreeing, the label reads 跳过 1; the next second ends the countdown.
        assertEquals("跳过 1", ((TextView) activity.findViewById(R.id.tvTimeCount)).getText().toString());

        idle(1);
        assertTrue(SpUtils.getBoolean("str_agree_permission_key"));
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneKeyLoginLandsOnMain() {
        SpUtils.putBoolean("str_agree_permission_key", true);
        SpUtils.putBoolean("str_guide_key", true);
        GYManager.setStandInPhone("13900001101");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of idle let the splash move on to one-key login.
        idle(3);

        StandIn.idleUntil(() -> !SpUtils.getString("access_token").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Afterwards the server must hold an account for the number used in the one-key login.
        assertTrue(StandIn.start().state().account("13900001101") != null);
    }

    /** 后端拒绝一键登录：提示，不进主页面 */
    @Test
    public void refusedOneKeyLoginStaysOffMain() {
        SpUtils.putBoolean("str_agree_permission_key", true);
        SpUtils.putBoolean("str_guide_key", true);
        GYManager.setStandInPhone("12345");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3);

        StandIn.idleUntil(() -> "一键登录失败，请使用其他方式登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login must leave no access token stored.
        assertTrue(SpUtils.getString("access_token").isEmpty());
    }
}
