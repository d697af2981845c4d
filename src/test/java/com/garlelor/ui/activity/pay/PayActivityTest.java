package com.garlelor.ui.activity.pay;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.google.gson.JsonParser;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J40：充值订单在支付页付款；微信未安装、支付宝回答未支付，订单保持待支付 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private static final String PHONE = "13800000001";

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        SpUtils.putString("access_token", StandIn.start().state().login(PHONE));
        SpUtils.putLong("token_expires", System.currentTimeMillis() + 7 * 24 * 3600_000L);
        NetUtils.resetNetHeader();
    }

    /** 像钱包页那样下一个 6 元的充值订单 */
    private String createRechargeOrder() {
        String[] code = new String[1];
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createOrder")
                .body(new JsonBody("{\"goodsNum\":1,\"goodsType\":2,\"goodsUniqueCode\":\"R001\",\"orderAmount\":6,\"orderType\":2}"))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        code[0] = JsonParser.parseString(response.succeed()).getAsJsonObject()
                                .getAsJsonObject("result").get("orderCode").getAsString();
                    }
                });
        StandIn.idleUntil(() -> code[0] != null);
        return code[0];
    }

    private PayActivity open(String orderId) {
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("goodsPrice", 6.0);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void weChatPayNeedsWeChatInstalled() {
        String orderId = createRechargeOrder();
        PayActivity activity = open(orderId);
        TextView submit = activity.findViewById(R.id.tv_submit);
        assertEquals("微信支付 6.0", submit.getText().toString());

        submit.performClick();
        StandIn.idleUntil(() -> "请安装微信客户端后，进行支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StandIn.start().state().orderStatus(orderId));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noChannelThenAlipayEndsUnpaid() {
        String orderId = createRechargeOrder();
        PayActivity activity = open(orderId);
        TextView submit = activity.findViewById(R.id.tv_submit);
        ((CheckBox) activity.findViewById(R.id.check_wechat)).setChecked(false);
        submit.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.check_alipay)).setChecked(true);
        assertEquals("支付宝支付 6.0", submit.getText().toString());
        submit.performClick();
        StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StandIn.start().state().orderStatus(orderId));
        assertFalse(activity.isFinishing());
    }
}
