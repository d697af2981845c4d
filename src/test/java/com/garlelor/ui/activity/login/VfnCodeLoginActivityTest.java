/*
 * Tests SMS code login. requestCode builds a fresh page, requests a code for PHONE, waits for the
 * dialog to close and reads the issued code from server state. Each test then edits the phone
 * field or enters the code. After 61 seconds the resend control is enabled, and it checks the
 * phone number on the device before sending. Logging in needs both the right code and the
 * agreement box.
 */
package com.garlelor.ui.activity.login;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.home.HomeGuideActivity;
import com.zxh.net.util.SpUtils;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 验证码登录 */
@RunWith(RobolectricTestRunner.class)
public class VfnCodeLoginActivityTest {
    private static final String PHONE = "13800000001";
    /**
     * Set by requestCode; each test then reads views from the page it built.
     */
    private VfnCodeLoginActivity activity;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 输入手机号，获取验证码，等替身后端发出 */
    private String requestCode() {
        activity = Robolectric.buildActivity(VfnCodeLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etVfnCodeLoginEnterMobileNumber)).setText(PHONE);
        activity.findViewById(R.id.tvVfnCodeSendVfnCode).performClick();
        // The latest dialog closing is taken as the request having been answered, so the code can
        // be read from server state.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return StandIn.start().state().smsCode(PHONE);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void resendWithEmptyPhoneAsksForPhone() {
        requestCode();
        ((EditText) activity.findViewById(R.id.etVfnCodeLoginEnterMobileNumber)).setText("");
        // 61 seconds outlast the send countdown, after which the resend label reads 重新发送 and is
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView resend = activity.findViewById(R.id.tvVfnCodeResendVfnCode);
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isEnabled());

        resend.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    /** 号码格式不对（后端也收的 12 号段）时重新发送：提示，不发请求 */
    @Test
    public void resendWithMalformedPhoneSendsNothing() {
        requestCode();
        ((EditText) activity.findViewById(R.id.etVfnCodeLoginEnterMobileNumber)).setText("12000000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        activity.findViewById(R.id.tvVfnCodeResendVfnCode).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // The latest dialog staying closed shows that no request was started for the malformed
        // number.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rightCodeLogsInOnlyWithAgreement() {
        String code = requestCode();
        ((EditText) activity.findViewById(R.id.etVfnCodeLoginEnterVfnCode)).setText(code);
        TextView login = activity.findViewById(R.id.tvVfnCodeLoginBtn);
        // Login is enabled once a code is entered, before agreement is ticked, so the first click
        // reaches the agreement check.
        assertTrue(login.isEnabled());
        // Each one-second idle separates clicks on the login control.
        idle();
        login.performClick();
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cbAgreeProtocol)).setChecked(true);
        idle();
        login.performClick();
        StandIn.idleUntil(activity::isFinishing);
        assertTrue(!SpUtils.getString("access_token").isEmpty());
        assertEquals(HomeGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
