/*
 * Drives the personal-info page under Robolectric, with StandIn.start() called once per class, and
 * checks what the page saves or says. The first test logs in, grants the three permissions, then
 * edits nickname, gender and avatar through the dialog each tap opens. It submits and reads the
 * saved account back from StandIn.start().state(). The second leaves the permissions ungranted
 * with a rationale wanted, confirms the explanation dialog, answers the request with denials and
 * expects the refusal toast. Every dialog is fetched with ShadowDialog.getLatestDialog(), so the
 * taps must stay in this order or the wrong dialog is read.
 */
package com.garlelor.ui.activity.mine.setting;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.mine.MineTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * The avatar picker's permissions: the first test grants all three, the second marks all three
     * as needing a rationale, and the denial result it sends carries one entry per permission in
     * this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 改昵称、性别和头像，提交成功后后端资料随之改变 */
    @Test
    public void changeNicknameGenderAndAvatar() throws Exception {
        MineTests.login("13900000025");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.tvEditorNickname);
        // The profile arrives asynchronously; waiting until account 0025's current nickname shows
        // makes the edits start from the loaded profile instead of racing it.
        StandIn.idleUntil(() -> "用户0025".contentEquals(nickname.getText()));

        // The nickname tap opens an editor dialog; it is filled and confirmed before the gender
        // tap, because the next getLatestDialog call must return the gender dialog.
        nickname.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etEditorContent)).setText("新昵称");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        activity.findViewById(R.id.tvGenderContent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderFemale).performClick();
        activity.findViewById(R.id.rivMyIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectAlbum).performClick();
        // Answers the album pick with a three-byte image file made by MineTests, as if the user
        // chose it.
        MineTests.answerPick(activity, MineTests.imageFile(activity, "avatar.png", new byte[]{1, 2, 3}));
        // Waits on MineTests.loaded for the 上传中 step so the avatar upload has answered before the
        // form is submitted.
        StandIn.idleUntil(MineTests.loaded("上传中"));

        activity.findViewById(R.id.tvPersonalConfirm).performClick();
        // A successful submit finishes the activity; only after that are the toast and the backend
        // account checked.
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        State.Account account = StandIn.start().state().account("13900000025");
        assertEquals("新昵称", account.nickname);
        assertEquals("女", account.gender);
        // The avatar path is only required to contain /files/, and the path itself is the failure
        // message.
        assertTrue(account.avatarPath, account.avatarPath.contains("/files/"));
    }

    /** 没有权限时先说明，确认后申请；被拒绝（可再问）则提示权限不足 */
    @Test
    public void deniedPermissionIsExplainedThenRefused() {
        MineTests.login("13800000001");
        for (String p : PERMISSIONS) {
            // A rationale for every permission makes the page show its explanation dialog before
            // it asks.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        activity.findViewById(R.id.rivMyIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectAlbum).performClick();
        // Confirming the explanation dialog is what triggers the permission request read back
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric does not answer the request by itself, so the result is fed in directly: -1
        // is PackageManager.PERMISSION_DENIED for each of the three permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        // Idles the main looper so the toast posted while handling the denial is shown before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("摄像头或存储权限不足，暂无法获取图片～", ShadowToast.getTextOfLatestToast());
    }
}
