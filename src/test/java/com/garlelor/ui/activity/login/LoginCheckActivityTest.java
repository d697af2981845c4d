package com.garlelor.ui.activity.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.MainActivity;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J4 微信登录：WXEntryActivity 交来微信用户信息，未绑定的账号绑定手机号后登录，已绑定的直接登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static LoginCheckActivity open(String unionid) {
        String userInfo = "{\"headimgurl\":\"\",\"nickname\":\"微信用户\",\"sex\":1,\"province\":\"北京\",\"city\":\"北京\","
                + "\"country\":\"中国\",\"unionid\":\"" + unionid + "\"}";
        Intent intent = new Intent().putExtra("data", userInfo);
        return Robolectric.buildActivity(LoginCheckActivity.class, intent).setup().get();
    }

    @Test
    public void newWeChatUserBindsPhone() {
        String phone = "13900001201";
        LoginCheckActivity activity = open("wx-union-test-1201");
        StandIn.idleUntil(() -> "未绑定账号，需要绑定".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.etBindMobilePhoneMobNumber)).setText(phone);
        activity.findViewById(R.id.tvBindMobilePhoneVfnCode).performClick();
        StandIn.idleUntil(() -> StandIn.start().state().smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.etBindMobilePhoneVfnCode)).setText(StandIn.start().state().smsCode(phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvBindMobilePhoneLoginBtn).performClick();

        StandIn.idleUntil(activity::isFinishing);
        assertEquals("wx-union-test-1201", StandIn.start().state().account(phone).unionid);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boundWeChatUserLogsInDirectly() {
        LoginCheckActivity activity = open("wx-union-demo-0002");
        StandIn.idleUntil(activity::isFinishing);
        assertEquals(false, SpUtils.getString("access_token").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
