/*
 * Covers the settings page against the server StandIn starts: the cache size shown and cleared,
 * logging out, and developer options. open logs in with Login.as and sets the page up. It then
 * waits until the latest dialog is dismissed before returning, so each test starts after the
 * initial load.
 */
package com.garlelor.ui.activity.mine;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.Login;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 清理缓存；退出登录；连点标题进入开发者选项 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static SettingActivity open() {
        Login.as("13800000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); //用户类型列表加载完
        return activity;
    }

    @Test
    public void clearCacheEmptiesCacheDir() throws Exception {
        // The activity is only built, not set up, to reach a context; the cache file is written
        // before open so the page measures it when created.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).get();
        try (FileOutputStream out = new FileOutputStream(new File(activity.getApplicationContext().getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        activity = open();
        TextView size = activity.findViewById(R.id.tvClearCacheContext);
        // The 2048 bytes written above show as 2.00KB: 2048 / 1024 = 2, with two decimals.
        assertEquals("2.00KB", size.getText().toString());

        activity.findViewById(R.id.rlCleanCache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Idling the looper lets the work posted by the confirm click run before the toast and
        // size are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() {
        SettingActivity activity = open();
        activity.findViewById(R.id.tvExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The checks follow the clicks with no idling, so the token is already empty and the login
        // intent already started when the click returns.
        assertTrue(SpUtils.getString("access_token").isEmpty());
        assertEquals(VfnCodeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixTapsOnTitleOpenDevMenu() {
        SettingActivity activity = open();
        // Each tap is followed by 500 ms of looper time; the developer options intent is checked
        // only after the sixth tap.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.txSetting).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(DevSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
