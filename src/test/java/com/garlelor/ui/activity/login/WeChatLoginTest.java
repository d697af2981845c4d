/*
 * Plays the WeChat app's part in login. authorize packs a SendAuth.Resp into the bundle the SDK
 * would send, delivers it with MMessageActV2.send, and builds WXEntryActivity from the resulting
 * intent. check waits for that entry page to finish and builds LoginCheckActivity from the intent
 * it started. weChatCode gets codes from server state and ties each one to a union id and an
 * optional nickname; a spent code cannot be reused. Tests cover binding a new user's phone, direct
 * login of a bound user, reuse of a spent code, and cancelled authorization.
 */
package com.garlelor.ui.activity.login;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 微信登录：微信 App 把授权 code 交给 WXEntryActivity，它向微信开放平台（替身）换取用户信息，交给 LoginCheckActivity */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Each call goes through StandIn.start(), which the tests also use elsewhere to reach the
     * server's state.
     */
    private static State state() {
        return StandIn.start().state();
    }

    /** 微信 App 的部分：像微信 SDK 那样把带 code 的 SendAuth.Resp 发给本应用的 WXEntryActivity；code 为 null 即用户取消了授权 */
    private static WXEntryActivity authorize(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // send() starts an activity in this app; Robolectric records that intent, and it is
        // replayed into WXEntryActivity below.
        MMessageActV2.send(app, args);
        // Only create() runs, so any handling the checks observe happens in onCreate without the
        // page being resumed.
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    /** WXEntryActivity 取到微信用户信息后打开的 LoginCheckActivity */
    private static LoginCheckActivity check(WXEntryActivity wx) {
        // The entry page finishing marks the hand-off, after which its started intent is read.
        StandIn.idleUntil(wx::isFinishing);
        Intent next = shadowOf(wx).getNextStartedActivity();
        assertEquals(LoginCheckActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginCheckActivity.class, next).setup().get();
    }

    @Test
    public void newWeChatUserBindsPhone() {
        String phone = "13900001201";
        // weChatCode registers a new union id and nickname and returns a code that can be spent
        // once.
        LoginCheckActivity activity = check(authorize(state().weChatCode("wx-union-test-1201", "微信新用户")));
        StandIn.idleUntil(() -> "未绑定账号，需要绑定".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.etBindMobilePhoneMobNumber)).setText(phone);
        activity.findViewById(R.id.tvBindMobilePhoneVfnCode).performClick();
        // The SMS code is polled from server state until one is stored for this phone.
        StandIn.idleUntil(() -> state().smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.etBindMobilePhoneVfnCode)).setText(state().smsCode(phone));
        // One-second idle before the login click, as elsewhere before a follow-up click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvBindMobilePhoneLoginBtn).performClick();

        StandIn.idleUntil(activity::isFinishing);
        // Binding must write the WeChat union id and nickname onto the phone's account.
        assertEquals("wx-union-test-1201", state().account(phone).unionid);
        assertEquals("微信新用户", state().account(phone).nickname);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boundWeChatUserLogsInDirectlyAndCodeIsSpent() {
        // A null nickname is passed here; this union id belongs to an account that already logs in
        // directly, as the test expects.
        String code = state().weChatCode("wx-union-demo-0002", null);
        LoginCheckActivity activity = check(authorize(code));
        StandIn.idleUntil(activity::isFinishing);
        assertFalse(SpUtils.getString("access_token").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 用过的 code：微信开放平台回错误，WXEntryActivity 提示并关闭，谁也没登录
        WXEntryActivity again = authorize(code);
        // Reusing the code must end with the entry page closing after a toast and starting
        // nothing.
        StandIn.idleUntil(again::isFinishing);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** 用户在微信里取消授权：没有 code，不去换 token，直接关闭 */
    @Test
    public void cancelledAuthorizationClosesAtOnce() {
        // A cancelled authorization is finished by create() alone, without any wait.
        assertTrue(authorize(null).isFinishing());
    }
}
