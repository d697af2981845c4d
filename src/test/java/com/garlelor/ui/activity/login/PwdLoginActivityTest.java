/*
 * Walks the password login path. The code login screen's link must start PwdLoginActivity. A wrong
 * password then gets an error toast, and the right password stores an access token, finishes the
 * page and opens HomeGuideActivity. The page is built on its own rather than from the captured
 * intent.
 */
package com.garlelor.ui.activity.login;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.home.HomeGuideActivity;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 密码登录：验证码登录页的“密码登录”进入；密码以 MD5 大写上传 */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void wrongThenRightPassword() {
        VfnCodeLoginActivity codeLogin = Robolectric.buildActivity(VfnCodeLoginActivity.class).setup().get();
        codeLogin.findViewById(R.id.tvPwdLogin).performClick();
        assertEquals(PwdLoginActivity.class.getName(), shadowOf(codeLogin).getNextStartedActivity().getComponent().getClassName());

        PwdLoginActivity activity = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPwdLoginEnterMobileNumber)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.etPwdLoginEnterPwd)).setText("abc1234");
        ((CheckBox) activity.findViewById(R.id.cbAgreeProtocol)).setChecked(true);
        // The agreement box is ticked first, so the only thing that fails is the password; abc1234
        // differs from the accepted abc123.
        activity.findViewById(R.id.tvPwdLoginBtn).performClick();
        StandIn.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.etPwdLoginEnterPwd)).setText("abc123");
        // Advances the main looper one second before the second click, matching the pause used
        // before repeated clicks in the other login tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvPwdLoginBtn).performClick();
        // The page finishing is taken as the end of a successful login.
        StandIn.idleUntil(activity::isFinishing);
        assertTrue(!SpUtils.getString("access_token").isEmpty());
        assertEquals(HomeGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
