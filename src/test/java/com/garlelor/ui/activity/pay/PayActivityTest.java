/*
 * Opens the pay page for a coin-recharge order (goods type 2, amount 6) created on the backend,
 * logging the same account in again before each test. Both tests must end with the order still at
 * status 0 and the page still open. In one, WeChat pay stops on the not-installed toast. In the
 * other, submitting with no method toasts first, and Alipay then ends on the payment-failed toast.
 */
package com.garlelor.ui.activity.pay;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.order.Orders;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 充值订单在支付页付款；微信未安装、支付宝回答未支付，订单保持待支付 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private static final String PHONE = "13900000901";

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login(PHONE);
    }

    private PayActivity open(String orderId) {
        // goodsPrice 6.0 matches the amount the order was created with and is what the submit
        // button shows.
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("goodsPrice", 6.0);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void weChatPayNeedsWeChatInstalled() {
        String orderId = Orders.create("R001", 2, 6);
        PayActivity activity = open(orderId);
        TextView submit = activity.findViewById(R.id.tv_submit);
        // WeChat is preselected, so the button is labelled for it before anything is touched.
        assertEquals("微信支付 6.0", submit.getText().toString());

        submit.performClick();
        StandIn.idleUntil(() -> "请安装微信客户端后，进行支付".equals(ShadowToast.getTextOfLatestToast()));
        // Status 0 shows the order stayed unpaid after the failed WeChat attempt.
        assertEquals(0, StandIn.start().state().orderStatus(orderId));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noChannelThenAlipayEndsUnpaid() {
        String orderId = Orders.create("R001", 2, 6);
        PayActivity activity = open(orderId);
        TextView submit = activity.findViewById(R.id.tv_submit);
        ((CheckBox) activity.findViewById(R.id.check_wechat)).setChecked(false);
        submit.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.check_alipay)).setChecked(true);
        // Checking Alipay relabels the button before any click.
        assertEquals("支付宝支付 6.0", submit.getText().toString());
        submit.performClick();
        StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StandIn.start().state().orderStatus(orderId));
        assertFalse(activity.isFinishing());
    }
}
