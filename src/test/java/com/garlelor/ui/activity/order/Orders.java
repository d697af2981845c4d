/*
 * Shared helpers for the order, payment and settlement tests. create posts a createOrder request
 * through Kalle, as the goods page does, and waits until the callback has stored the returned
 * order code. click searches a view tree depth-first for a shown TextView with exactly the given
 * text and clicks it.
 */
package com.garlelor.ui.activity.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelor.StandIn;
import com.google.gson.JsonParser;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.net.ApiMethods;

/** 订单类测试的准备：像商品页那样下单、按文字点视图 */
public final class Orders {
    private Orders() {
    }

    /** 下单（商品类型 1 普通商品，2 资源币充值），返回订单号 */
    public static String create(String goodsUniqueCode, int goodsType, double amount) {
        // A one-element array lets the callback hand back the code; it stays null until a response
        // has been parsed.
        String[] code = new String[1];
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createOrder")
                .body(new JsonBody("{\"goodsNum\":1,\"goodsType\":" + goodsType + ",\"goodsUniqueCode\":\"" + goodsUniqueCode
                        + "\",\"orderAmount\":" + amount + ",\"orderType\":" + goodsType + "}"))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // The code is read from result.orderCode in the succeeded body.
                        code[0] = JsonParser.parseString(response.succeed()).getAsJsonObject()
                                .getAsJsonObject("result").get("orderCode").getAsString();
                    }
                });
        // Waits until the callback has run, so callers always get the code of the order just
        // created.
        StandIn.idleUntil(() -> code[0] != null);
        return code[0];
    }

    /** 在 root 里找到显示 text 的视图并点击 */
    public static boolean click(View root, String text) {
        // The match is exact and hidden views are skipped; the result is performClick's, which is
        // true only when a click listener ran.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root.performClick();
        }
        // Children are searched in order and the first successful click ends the search; a
        // matching view without a listener returns false, so the search moves on to later views.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
