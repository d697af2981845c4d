/*
 * Runs the settlement page on orders placed with Orders.create, opening it with the extras the
 * list's pay action uses. Coin payment needs the balance to cover the coin price, 499 for ¥49.9,
 * which is ten coins per yuan. With 1000 coins the order completes, the balance drops to 501 and
 * the transaction list shows the purchase. With 0 or 100 coins the coin option stays hidden.
 * WeChat and Alipay leave the order unpaid. The balance loads asynchronously, so coin checks first
 * wait for a visibility or text change.
 */
package com.garlelor.ui.activity.settlement;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.order.Orders;
import com.garlelor.ui.activity.wallet.MyWalletActivity;
import com.garlelor.ui.activity.wallet.TransactionListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 结算页用微信、支付宝、资源币付款 */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 像订单列表的“去支付”那样打开结算页 */
    private static ActivityController<SettlementActivity> open(String orderId) {
        // The shown name and price come from these extras, not the created order: the WeChat test
        // creates a 19.9 order yet the page shows 49.9.
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("productName", "项目信息查询包")
                .putExtra("productPrice", 49.9).putExtra("unit", "元");
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup();
    }

    @Test
    public void coinPayWithEnoughCoinsCompletesOrder() {
        String phone = "13900000931";
        // Coins are set before login and before the page opens, so its first balance load already
        // sees 1000.
        StandIn.start().state().setCoins(phone, 1000);
        TestSupport.login(phone);
        String code = Orders.create("G1002", 1, 49.9);
        SettlementActivity activity = open(code).get();
        assertEquals("¥49.9", ((TextView) activity.findViewById(R.id.txt_product_price)).getText().toString());
        CheckBox coins = activity.findViewById(R.id.cb_coinpay);
        // The coin option stays hidden until the balance has loaded and covers the coin price.
        StandIn.idleUntil(() -> coins.getVisibility() == View.VISIBLE);

        coins.setChecked(true);
        TextView pay = activity.findViewById(R.id.txt_pay);
        // ¥49.9 times ten coins per yuan gives the 499.0 shown once coins are chosen.
        assertEquals("资源币支付 499.0", pay.getText().toString());
        pay.performClick();
        StandIn.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(1, StandIn.start().state().orderStatus(code));
        // 1000 - 499 = 501; the delta allows for the balance being a double.
        assertEquals(501, StandIn.start().state().coins(phone), 0.001);

        // A new list for the same logged-in account must show exactly one record, this purchase.
        TransactionListActivity records = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rvSearchList);
        StandIn.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("项目信息查询包", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
    }

    @Test
    public void tooFewCoins() {
        String phone = "13900000932";
        TestSupport.login(phone);
        String code = Orders.create("G1002", 1, 49.9);
        // The controller is kept so the test can pause and resume the same page later.
        ActivityController<SettlementActivity> controller = open(code);
        SettlementActivity activity = controller.get();
        TextView count = activity.findViewById(R.id.txt_wallet_count);
        StandIn.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        // A zero balance is shown as 0.0 in the insufficient-balance text.
        assertEquals("余额不足：剩余0.0资源币", count.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cb_coinpay).getVisibility());
        activity.findViewById(R.id.txt_go_wallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 余额高于人民币价格、低于资源币价格（499）：仍不能用资源币付
        StandIn.start().state().setCoins(phone, 100);
        // Pausing and resuming makes the page reload the balance the backend now holds.
        controller.pause().resume();
        // 100 coins is more than the 49.9 yuan price but less than 499 coins, so the balance is
        // still too low.
        StandIn.idleUntil(() -> "余额不足：剩余100.0资源币".equals(count.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.cb_coinpay).getVisibility());
    }

    @Test
    public void weChatAndAlipayEndUnpaid() {
        TestSupport.login("13900000933");
        String code = Orders.create("G1003", 1, 19.9);
        SettlementActivity activity = open(code).get();
        TextView pay = activity.findViewById(R.id.txt_pay);
        // WeChat is the default method, so the first tap goes to the not-installed toast.
        pay.performClick();
        StandIn.idleUntil(() -> "请安装微信客户端后，进行支付".equals(ShadowToast.getTextOfLatestToast()));

        ((CheckBox) activity.findViewById(R.id.cb_alipay)).setChecked(true);
        // The Alipay label uses 49.9 from the extras, although this order was created at 19.9.
        assertEquals("支付宝支付 49.9", pay.getText().toString());
        pay.performClick();
        StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Status 0 confirms neither channel paid the order.
        assertEquals(0, StandIn.start().state().orderStatus(code));
    }
}
