// 云帆 App 后端的替身（stand-in）的一部分：订单、支付单（微信/支付宝，创建后保持未支付）、资源币余额与资源币支付、交易记录。
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.i;
import static server.StandInServer.m;
import static server.StandInServer.s;

final class OrderApi {
    private OrderApi() {}

    static void routes(StandInServer srv) {
        State st = srv.state;

        srv.get("/iomsApi/order/list", true, q -> {
            Integer status = q.integer("orderStatus");
            String kw = q.text("keyWord");
            Integer goodsType = q.integer("goodsType");
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Order o : mine(st, q.me())) {
                if (status != null && o.orderStatus != status) continue;
                if (goodsType != null && o.goodsType != goodsType) continue;
                if (!StandInServer.matches(kw, o.goodsName, o.orderCode)) continue;
                all.add(m("orderCode", o.orderCode, "orderStatus", o.orderStatus, "goodsName", o.goodsName,
                        "goodsImg", o.goodsImg, "goodsNum", o.goodsNum, "goodsType", o.goodsType,
                        "goodsUniqueCode", o.goodsUniqueCode, "goodsPayAmount", o.paidPrice,
                        "unit", o.unit, "orderTimeExpire", st.remaining(o), "goodsAscription", o.goodsAscription,
                        "createTime", State.fmt(o.createdAt)));
            }
            return StandInServer.pageOf(all, q.page("pageNum"), q.size());
        });
        srv.get("/iomsApi/order/{orderCode}", true, q -> {
            State.Order o = own(st, q, q.path.substring("/iomsApi/order/".length()));
            return m("orderCode", o.orderCode, "orderStatus", o.orderStatus, "createTime", State.fmt(o.createdAt),
                    "payDateTime", o.paidAt == 0 ? "" : State.fmt(o.paidAt), "goodsName", o.goodsName, "goodsImg", o.goodsImg,
                    "goodsNum", o.goodsNum, "goodsType", o.goodsType, "goodsUniqueCode", o.goodsUniqueCode, "mobile", o.mobile,
                    "orderTimeExpire", st.remaining(o), "termOfValidity", o.orderStatus == 1 ? o.termOfValidity : "",
                    "paidPrice", o.paidPrice, "totalPrice", o.totalPrice, "unit", o.unit, "refundSuccess", o.refundSuccess,
                    "goodsAscription", o.goodsAscription, "payChannel", o.payChannel);
        });
        srv.post("/iomsApi/order/createOrder", true, q -> {
            JsonObject g = st.goods(q.text("goodsUniqueCode"));
            if (g == null) throw fail("商品不存在或已下架");
            int num = q.num(1, "goodsNum");
            if (num < 1 || num > 99) throw fail("购买数量不正确");
            int type = q.num(i(g, "goodsType"), "goodsType");
            int orderType = q.num(type == 2 ? 2 : 1, "orderType");
            if (type != i(g, "goodsType") || (orderType == 2) != (type == 2)) throw fail("商品类型不匹配");
            double price = g.get("price").getAsDouble() * num;
            Double amount = q.dbl("orderAmount");
            if (amount != null && Math.abs(amount - price) > 0.005) throw fail("订单金额有误，请刷新后重试");
            State.Order o = st.newOrder(q.me(), g, num, System.currentTimeMillis());
            return m("orderCode", o.orderCode, "goodsImg", o.goodsImg, "goodsName", o.goodsName, "price", o.totalPrice,
                    "unit", o.unit, "orderTimeExpire", String.valueOf(st.remaining(o)));
        });
        srv.post("/iomsApi/order/cancelOrder", true, q -> {
            State.Order o = own(st, q, q.text("orderCode"));
            if (o.orderStatus != 0) throw fail("当前订单状态不能取消");
            o.orderStatus = 2;
            return true;
        });
        srv.delete("/iomsApi/order/appOrder", true, q -> {
            List<State.Order> del = new ArrayList<>();
            for (JsonElement e : q.array("ids")) del.add(own(st, q, e.getAsString()));
            if (del.isEmpty()) throw fail("请选择要删除的订单");
            for (State.Order o : del) if (o.orderStatus == 0) throw fail("待支付的订单不能删除");
            for (State.Order o : del) o.deleted = true;
            return true;
        });
        srv.get("/iomsApi/order/coinBalance", true, q -> m("balance", q.me().coins,
                "coinCode", st.cfg("coinCode", "ZYB"), "coinName", st.cfg("coinName", "资源币")));
        srv.get("/iomsApi/order/getGoodsList", false, q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject g : st.list("goods")) {
                if (i(g, "goodsType") != 2) continue;
                out.add(m("goodsUniqueCode", s(g, "goodsUniqueCode"), "cny", g.get("price").getAsDouble(),
                        "coinPrice", g.get("coinPrice").getAsDouble(), "coinName", st.cfg("coinName", "资源币")));
            }
            return out;
        });
        srv.post("/iomsApi/order/createPayOrder", true, q -> {
            State.Order o = unpaid(st, q);
            int channel = q.num(0, "payChannel");
            if (channel != 1 && channel != 2) throw fail("请选择支付方式");
            String no = "PAY" + o.orderCode + st.payOrders.size();
            st.payOrders.put(no, m("payOrderNo", no, "orderCode", o.orderCode, "payChannel", channel,
                    "amount", o.totalPrice, "paid", false, "createTime", State.now()));
            String amount = String.format("%.2f", o.totalPrice);
            if (channel == 1) {
                String biz = StandInServer.GSON.toJson(m("out_trade_no", no, "total_amount", amount, "subject", o.goodsName,
                        "product_code", "QUICK_MSECURITY_PAY"));
                // Unlike a real Alipay app-pay string, this one has no sign_type, and its sign is
                // an MD5 of the pay number and amount rather than an RSA signature.
                return m("orderString", "app_id=" + st.cfg("alipayAppId", "2021000000000000") + "&biz_content=" + biz
                        + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + State.now() + "&version=1.0&sign="
                        + State.md5(no + amount));
            }
            String nonce = State.md5(no + System.nanoTime()).substring(0, 16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            // Neither the prepay id nor the paySign comes from WeChat Pay: both are built locally
            // from the pay number, so no WeChat order exists behind them.
            return m("orderString", StandInServer.GSON.toJson(m("prepayId", "wx" + no, "packages", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", ts, "paySign", State.md5("wx" + no + nonce + ts))));
        });
        srv.post("/iomsApi/order/coinPay", true, q -> {
            State.Order o = unpaid(st, q);
            if (o.goodsType == 2) throw fail("充值订单不能使用资源币支付");
            double cost = o.totalPrice * st.coinRate();
            State.Account a = q.me();
            if (a.coins + 1e-9 < cost) throw fail("资源币余额不足，请先充值");
            a.coins = Math.round((a.coins - cost) * 100) / 100.0;
            st.pay(o, 4, System.currentTimeMillis());
            st.addMessage(a.userId, 2, "订单支付成功", "您的订单" + o.orderCode + "（" + o.goodsName + "）已使用" + State.plain(cost)
                    + st.cfg("coinName", "资源币") + "支付成功。");
            return m("orderCode", o.orderCode, "payChannel", 4, "amount", cost, "balance", a.coins);
        });
        srv.get("/iomsApi/order/transactionRecord", true, q -> {
            List<State.Txn> all = new ArrayList<>();
            for (State.Txn t : st.txns) if (t.ownerId == q.me().userId) all.add(t);
            return StandInServer.pageOf(all, q.page("pageNum"), q.size());
        });
    }

    static List<State.Order> mine(State st, State.Account a) {
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : st.orders.values()) if (o.ownerId == a.userId && !o.deleted) out.add(st.refresh(o));
        out.sort(Comparator.comparingLong((State.Order o) -> o.createdAt).reversed());
        return out;
    }

    static State.Order own(State st, StandInServer.Req q, String code) {
        State.Order o = st.orders.get(code);
        if (o == null || o.deleted || o.ownerId != q.me().userId) throw fail("订单不存在");
        return st.refresh(o);
    }

    static State.Order unpaid(State st, StandInServer.Req q) {
        State.Order o = own(st, q, q.text("orderCode"));
        if (o.orderStatus == 4) throw fail("订单已超时关闭，请重新下单");
        if (o.orderStatus != 0) throw fail("订单不是待支付状态");
        return o;
    }
}
