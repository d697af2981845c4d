/*
 * Robolectric test of the update dialog's download-then-install path, reusing checkVersion and
 * versionDialog from VersionDialogTest. It publishes a new version in StandIn, taps confirm, waits
 * for the package-install Intent, then checks again to see the dialog offer "更新". The @After step
 * clears the published version so later tests see no update.
 */
package com.garlelor.dialog;

import android.content.Intent;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garlelor.dialog.VersionDialogTest.checkVersion;
import static com.garlelor.dialog.VersionDialogTest.versionDialog;
import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogInstallTest {

    @After
    public void noUpdate() {
        // Clears the latest version after the test, so it does not carry over into other tests.
        StandIn.start().state().setLatestVersion(null, 0, 0, null);
    }

    @Test
    public void downloadThenInstall() {
        MainActivity host = checkVersion(0);
        versionDialog().findViewById(R.id.tvConfirm).performClick();
        // The download finishes asynchronously, so this polls with peek, which leaves the Intent
        // in place for the next line to take.
        StandIn.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through a content URI whose authority is
        // com.garlelor.fileprovider.
        assertEquals("com.garlelor.fileprovider", install.getData().getAuthority());

        // 已下载且校验通过：直接“更新”安装
        checkVersion(0);
        // On the second check the APK is already downloaded, so the confirm button reads "更新"
        // instead of "下载".
        assertEquals("更新", text(versionDialog(), R.id.tvConfirm));
    }
}
