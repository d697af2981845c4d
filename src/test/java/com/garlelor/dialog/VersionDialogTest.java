/*
 * Tests the update dialog that MainActivity shows when StandIn reports a newer version.
 * checkVersion logs in, marks the home location tip as shown, publishes version 2.9.0 (code 43),
 * then opens MainActivity and waits until versionDialog() finds a showing dialog with tvConfirm.
 * One test checks that an optional update offers "下载" and "取消", with cancel leaving the activity
 * running. The other checks that a forced update's cancel button reads "退出" and finishes the host.
 * @After clears the published version.
 */
package com.garlelor.dialog;

import android.view.View;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.TestSupport;
import com.zxh.net.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 检查更新：替身后端有新版本时，MainActivity 一打开就弹出更新框 */
@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {

    @After
    public void noUpdate() {
        // Resets StandIn to report no new version once each test ends.
        StandIn.start().state().setLatestVersion(null, 0, 0, null);
    }

    /** 替身后端发布新版本（isMust 是否强制更新），登录后像 App 一样打开 MainActivity，等它弹出更新框 */
    static MainActivity checkVersion(int isMust) {
        TestSupport.login("13800000001");
        SpUtils.putInt("show_location_tip", 1); // 首页的定位提示框已出过（它也有 tvConfirm）
        // isMust 0 publishes an optional update and 1 a forced one; "修复已知问题" is the release note.
        StandIn.start().state().setLatestVersion("2.9.0", 43, isMust, "修复已知问题");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check runs asynchronously after the activity opens, so this polls until a
        // matching dialog is showing.
        StandIn.idleUntil(() -> versionDialog() != null);
        return host;
    }

    /** 正在显示的更新框的视图（没有则 null） */
    static View versionDialog() {
        // Takes the first dialog that is still showing and contains tvConfirm, which excludes
        // dialogs shown earlier but since closed, and returns its decor view so text() and
        // findViewById work on it.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvConfirm) != null)
                .map(d -> d.getWindow().getDecorView()).findFirst().orElse(null);
    }

    @Test
    public void newVersionOffersDownload() {
        MainActivity host = checkVersion(0);
        View dialog = versionDialog();
        assertEquals("下载", text(dialog, R.id.tvConfirm));
        assertEquals("取消", text(dialog, R.id.tvCancel));
        // Cancelling an optional update closes the dialog and must not finish MainActivity.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertNull(versionDialog());
        assertFalse(host.isFinishing());
    }

    @Test
    public void forcedUpdateExitsApp() {
        MainActivity host = checkVersion(1);
        View dialog = versionDialog();
        assertEquals("退出", text(dialog, R.id.tvCancel));
        // For a forced update, the cancel button finishes the host activity.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(host.isFinishing());
    }
}
