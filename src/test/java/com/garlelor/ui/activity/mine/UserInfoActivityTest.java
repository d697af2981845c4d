/*
 * Checks the mine page for an enterprise login. Profile fields come from the server, the orders
 * entry opens OrderListActivity with a status extra, and the expert entry opens WebActivity with
 * the apply page. The second test holds server replies, so the expert tap lands before the profile
 * has answered. Login.personal runs after each test, so later tests do not inherit the enterprise
 * role.
 */
package com.garlelor.ui.activity.mine;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.Login;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.customer.CustomerTestSupport;
import com.garlelor.ui.activity.order.OrderListActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的：资料来自替身后端，订单按状态打开，我是专家按申请状态打开 H5 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @After
    public void personal() {
        Login.personal();
    }

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void showsProfileAndOpensOrdersByStatus() {
        Login.asEnterprise();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tvMineName);
        // The name field stays empty until the profile reply arrives, so its length serves as the
        // wait signal.
        StandIn.idleUntil(() -> name.length() > 0);
        assertEquals("云帆演示", name.getText().toString());
        assertEquals("客户经理", ((TextView) activity.findViewById(R.id.tvJobsName)).getText().toString());
        assertEquals("云帆示例科技有限公司", ((TextView) activity.findViewById(R.id.tvMineCompany)).getText().toString());
        assertEquals("专注企业服务", ((TextView) activity.findViewById(R.id.MineSignature)).getText().toString());

        activity.findViewById(R.id.tvCanclePay).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // This control must pass orderStatus 2; -1 is only the fallback used if the extra is
        // missing.
        assertEquals(2, orders.getIntExtra("orderStatus", -1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvMineExperts).performClick();
        // The web page is started only after the expert request answers, so the test waits for a
        // started activity before taking it.
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent expert = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals("https://h5.yunfan.example/expert/apply", expert.getStringExtra("data"));
    }

    /** 资料还没答时点我是专家：按未申请打开 H5 */
    @Test
    public void expertsWithoutProfile() {
        Login.asEnterprise();
        CustomerTestSupport.holdRequests();//资料请求先不答
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvMineExperts).performClick();
        CustomerTestSupport.answer(3);//广告、资料、我是专家
        // The intent is taken right after answer(3) with no further idling, so the web page must
        // already have been started while those replies were handled.
        assertEquals("https://h5.yunfan.example/expert/apply", shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
    }
}
