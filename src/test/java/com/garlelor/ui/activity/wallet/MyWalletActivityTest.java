/*
 * Checks the wallet's recharge flow for a fresh account. The page loads four recharge packages and
 * a 0.0 balance, and submitting with no package chosen only toasts. Choosing the second package
 * creates an unpaid order and starts PayActivity with that package's price. Marking the order paid
 * on the backend, then pausing and resuming the same controller, makes the page reload its balance
 * to 300.0 coins.
 */
package com.garlelor.ui.activity.wallet;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.pay.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 钱包里选充值套餐下单，打开支付页；支付到账后余额刷新 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void rechargeCreatesOrderAndOpensPay() {
        TestSupport.login("13900000941");
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gird_pay);
        TextView count = activity.findViewById(R.id.txt_count);
        // Waits for both the package grid and the balance, which load separately.
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == 4 && "0.0资源币".equals(count.getText().toString()));

        activity.findViewById(R.id.txt_submit).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        // Position 1 picks the second package, whose price is checked below; no row view is needed
        // for the click.
        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.txt_submit).performClick();
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The second package costs 30.0, passed as goodsPrice.
        assertEquals(30.0, pay.getDoubleExtra("goodsPrice", 0), 0.001);
        String orderId = pay.getStringExtra("orderId");
        // The order exists on the backend but is still unpaid (status 0) when the pay page opens.
        assertEquals(0, StandIn.start().state().orderStatus(orderId));

        // 支付平台回调到账后，回到钱包余额刷新
        StandIn.start().state().confirmPayment(orderId);
        controller.pause().resume();
        // Once the 30.0 payment is credited the balance reads 300.0 coins, ten coins per yuan as
        // on the settlement page.
        StandIn.idleUntil(() -> "300.0资源币".equals(count.getText().toString()));
    }
}
