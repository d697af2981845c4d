/*
 * Fills in the feedback form and attaches a picture through the gallery choice of the picker
 * dialog. The test then waits for the upload to finish, submits, and expects a success toast as
 * the activity closes. Camera and storage permissions are granted before the page opens.
 */
package com.garlelor.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 写反馈、从相册选一张图上传，提交成功后关闭 */
    @Test
    public void submitFeedbackWithPicture() throws Exception {
        MineTests.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView submit = activity.findViewById(R.id.tvFeedBackSubmit);
        // Submit starts disabled while the description is empty.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.edEnterDescription)).setText("希望增加夜间模式");
        // After the eight-character description is typed, the counter reads 192.
        assertEquals("192字内", ((TextView) activity.findViewById(R.id.tvSignatureCount)).getText().toString());

        activity.findViewById(R.id.ivPicture).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvPicture).performClick();
        MineTests.answerPick(activity, MineTests.imageFile(activity, "feedback.png", new byte[]{1, 2, 3}));
        // loaded waits until the dialog with the 上传中 tip has appeared and been dismissed, so
        // submit is pressed only after the upload has answered.
        StandIn.idleUntil(MineTests.loaded("上传中"));

        submit.performClick();
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
