package com.garlelor.ui.activity.mine.setting;

import android.Manifest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 改昵称、性别和头像，提交成功后后端资料随之改变 */
    @Test
    public void changeNicknameGenderAndAvatar() throws Exception {
        MineTests.login("13900000025");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.tvEditorNickname);
        StandIn.idleUntil(() -> "用户0025".contentEquals(nickname.getText()));

        nickname.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etEditorContent)).setText("新昵称");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        activity.findViewById(R.id.tvGenderContent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderFemale).performClick();
        activity.findViewById(R.id.rivMyIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectAlbum).performClick();
        MineTests.answerPick(activity, MineTests.imageFile(activity, "avatar.png", new byte[]{1, 2, 3}));
        StandIn.idleUntil(MineTests.loaded("上传中"));

        activity.findViewById(R.id.tvPersonalConfirm).performClick();
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        State.Account account = StandIn.start().state().account("13900000025");
        assertEquals("新昵称", account.nickname);
        assertEquals("女", account.gender);
        assertTrue(account.avatarPath, account.avatarPath.contains("/files/"));
    }
}
