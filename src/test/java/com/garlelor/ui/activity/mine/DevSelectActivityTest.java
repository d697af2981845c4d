/*
 * Exercises the developer options page and the default page against the server StandIn starts once
 * for the class. The first test picks the test environment, then checks the stored settings, the
 * cleared token, the splash launch and the process kill. The second opens the page with contacts
 * readable and scans the captured log. The third recreates DefaultActivity and counts the
 * fragments left in its main container.
 */
package com.garlelor.ui.activity.mine;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.Login;
import com.garlelor.ui.activity.customer.ContactsListActivityTest;
import com.garlelor.ui.activity.customer.CustomerTestSupport;
import com.garlelor.ui.activity.login.SplashActivity;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 开发者选项：切换环境写入 devmode 与 Flutter baseUrl，清除登录数据并重启 App */
@RunWith(RobolectricTestRunner.class)
public class DevSelectActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void testEnvironmentRestartsApp() {
        Login.as("13800000001");
        DevSelectActivity activity = Robolectric.buildActivity(DevSelectActivity.class).setup().get();
        activity.findViewById(R.id.btnTest).performClick();
        assertEquals(3, SpUtils.getInt("devmode", 0));
        assertEquals("https://test-apis.service.example/apis", activity.getSharedPreferences("FlutterSharedPreferences",
                Context.MODE_PRIVATE).getString("flutter.baseUrl", ""));
        assertTrue(SpUtils.getString("access_token").isEmpty());

        // The splash intent and the process kill are checked only after the main looper has run
        // one second of posted work following the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void contactsStayOutOfLog() {
        Login.as("13800000001");//已登录：无令牌时页面去刷新令牌，“登录已过期”的应答会落到下一个测试
        // Registers the contacts provider declared in ContactsListActivityTest under the contacts
        // authority and grants READ_CONTACTS, so the page can read contacts while it is set up.
        Robolectric.setupContentProvider(ContactsListActivityTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildActivity(DevSelectActivity.class).setup();
        // Every captured log entry is scanned; String.valueOf turns a null message into the text
        // "null", so such entries pass instead of throwing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, String.valueOf(item.msg).contains("13911110002"));
    }

    /** 默认页（客户页）重建后容器里仍只有一个 */
    @Test
    public void defaultPageRecreatedKeepsOneFragment() {
        // Seeds one customer for the account Login.as returns before the page opens, so the list
        // has a reply to wait for.
        CustomerTestSupport.addCustomers(Login.as("13900000029"), "客户01");
        ActivityController<DefaultActivity> page = Robolectric.buildActivity(DefaultActivity.class).setup();
        RecyclerView list = page.get().findViewById(R.id.rv_list);
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() > 1);//等列表答完再重建
        page.recreate();
        // Only fragments attached to R.id.flMain are counted; a restored fragment plus a newly
        // added one would make this 2.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.flMain).count());
    }
}
