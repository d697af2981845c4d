/*
 * Tests rebinding the phone number and changing the password on the account setting pages. SMS
 * codes and account records are read from the State of the server StandIn starts. Each flow sends
 * a code, waits until the server holds a code for the target number, types it in and confirms,
 * then checks what was stored. One second of looper time passes before the later clicks in each
 * flow.
 */
package com.garlelor.ui.activity.mine.setting;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.mine.MineTests;
import com.garlelor.utils.Md5Util;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static void type(BindingAccountActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 换绑手机号：发验证码，填入后确认，保存新号并关闭 */
    @Test
    public void changePhoneWithSmsCode() {
        MineTests.login("13900000030");
        State state = StandIn.start().state();
        BindingAccountActivity activity = Robolectric.buildActivity(BindingAccountActivity.class).setup().get();
        type(activity, R.id.etModifyEnterNewMobileNumber, "13900000130");
        activity.findViewById(R.id.tvModifySendVfnCode).performClick();
        // smsCode stays null until the send request reaches the server, so the wait ends once a
        // code exists for the new number.
        StandIn.idleUntil(() -> state.smsCode("13900000130") != null);
        type(activity, R.id.etModifyVfnCodeEnter, state.smsCode("13900000130"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvModifyConfirm).performClick();
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("13900000130", SpUtils.getString("phone"));
        // The server account is now found under the new number, and the locally saved phone
        // matches it.
        assertEquals("13900000130", state.account("13900000130").phone);
    }

    /** 改错号码后等倒计时结束再重发：提示手机号格式错误 */
    @Test
    public void resendToMalformedPhoneIsRefused() {
        MineTests.login("13900000030");
        BindingAccountActivity activity = Robolectric.buildActivity(BindingAccountActivity.class).setup().get();
        type(activity, R.id.etModifyEnterNewMobileNumber, "13900000230");
        activity.findViewById(R.id.tvModifySendVfnCode).performClick();
        // The first code goes to a valid number; the field is then cut to seven digits, so the
        // resend has to check the current text.
        type(activity, R.id.etModifyEnterNewMobileNumber, "1390000");
        // Sixty-one seconds of looper time let the resend countdown finish, so the resend control
        // shows 重新发送.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView resend = activity.findViewById(R.id.tvModifyResendVfnCode);
        assertEquals("重新发送", resend.getText().toString());
        resend.performClick();
        // The toast is read right after the click with no idling, so the format check happens
        // within the click.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
    }

    /** 改密码：发验证码，输入两次新密码后确认，后端密码随之改变 */
    @Test
    public void changePassword() {
        MineTests.login("13900000031");
        State state = StandIn.start().state();
        PwdSettingActivity activity = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
        TextView confirm = activity.findViewById(R.id.tvNewPwdConfirm);
        // Confirming before any code has been entered is refused with the 请输入验证码 toast.
        confirm.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvModifyPwdSendVfnCode).performClick();
        StandIn.idleUntil(() -> state.smsCode("13900000031") != null);
        ((EditText) activity.findViewById(R.id.etModifyPwdVfnCodeEnter)).setText(state.smsCode("13900000031"));
        ((EditText) activity.findViewById(R.id.et_EnterNewPwd)).setText("abc12345");
        // With only the first password field filled, confirm stays disabled; the matching second
        // entry is typed before confirming.
        assertFalse(confirm.isEnabled());
        ((EditText) activity.findViewById(R.id.et_ConfirmPwd)).setText("abc12345");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm.performClick();
        StandIn.idleUntil(activity::isFinishing);
        // The server stores the upper-case hex MD5 of the new password, so the expected value is
        // Md5Util's digest upper-cased.
        assertEquals(Md5Util.getMd5("abc12345").toUpperCase(), state.account("13900000031").passwordMd5);
    }
}
