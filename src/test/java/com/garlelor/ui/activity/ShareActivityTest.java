/*
 * Launches ShareActivity with a course title, page count, course id and video id, and expects a
 * share dialog to appear. It then taps the dialog's friend option and checks the intent sent to
 * the com.tencent.mm package. Finally it taps cancel and expects the activity to finish.
 */
package com.garlelor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zxh.net.net.H5ApiMethods;
import com.garlelor.R;
import com.garlelor.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 分享学习视频 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * StandIn is started once for the whole class, before any test logs in.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void sharesStudyVideoToWeChat_cancelFinishes() {
        TestSupport.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "客户沟通技巧").putExtra("totalPages", "3")
                .putExtra("courseId", "701").putExtra("videoId", "12");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvWechatChum).performClick();
        Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("客户沟通技巧", req.getStringExtra("_wxobject_title"));
        // The description comes from the totalPages extra: "3" yields "3节小课已开课！赶快学习吧。".
        assertEquals("3节小课已开课！赶快学习吧。", req.getStringExtra("_wxobject_description"));
        // The page URL joins BASE_H5_URL1 with the share path, using courseId 701 as id and
        // videoId 12 as videoid.
        assertEquals(H5ApiMethods.BASE_H5_URL1 + "/pages/sharePage/wxStudyVideoShare?id=701&videoid=12",
                req.getStringExtra("_wxwebpageobject_webpageUrl"));

        // Runs main-thread work scheduled up to one second ahead, so anything the share tap posted
        // has run before cancel is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.tvShareCancel).performClick();
        // Work posted by the cancel tap must run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
