/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Rate upgrade (user levels) and broker levels, one family per path prefix /user or /broker.
 * Payment is an outside billing service that is not rebuilt: a new level order stays unpaid and the level unchanged.
 * An Alipay order also carries the app-pay parameters for the Alipay SDK, signed (RSA2) with a key made at start.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static easypay.server.EP_Server.ok;

public class LevelApi {

    static class Order {
        String orderNo, userId, levelId, payType, createTime;
        boolean broker, paid;
        BigDecimal fee;
    }

    private final Map<String, Object> seed = PayApi.seed();
    private final List<Order> orders = new ArrayList<>();   // oldest first
    private int seq;

    static void register(EP_Server s) {
        LevelApi a = new LevelApi();
        for (String f : new String[]{"/user", "/broker"}) {
            s.on("GET", f + "/levels/list/{userId}", a::list);
            s.on("POST", f + "/levels/pay", a::pay);
            s.on("GET", f + "/levels/order/list/{userId}", a::orders);
            s.on("GET", f + "/levels/order/detail/{orderNo}", a::detail);
        }
        s.on("GET", "/levels/pay/{orderNo}", a::payPage);
    }

    /** Seed history: the paid orders behind the seed users' levels. */
    LevelApi() {
        for (Object o : Json.list(seed.get("levelOrders"))) {
            Map<String, Object> m = Json.map(o);
            Order d = order(Store.s(m, "userId"), Boolean.TRUE.equals(m.get("broker")), Store.s(m, "levelId"),
                    new BigDecimal(Store.s(m, "fee")), Store.s(m, "payType"), PayApi.ago(m));
            d.paid = true;
        }
    }

    static boolean broker(Req r) {
        return r.path.startsWith("/broker/");
    }

    /** The family's levels, each with name and text filled in. */
    List<Map<String, Object>> levels(Store st, boolean broker) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : Json.list(seed.get(broker ? "brokerLevels" : "userLevels"))) {
            Map<String, Object> m = new LinkedHashMap<>(Json.map(o));
            if (!broker) {
                m.put("name", st.find("userLevels", m.get("id")).get("name"));
                m.put("text", "D0 " + PayApi.rateText(m, "0") + "，T1 " + PayApi.rateText(m, "1"));
            }
            l.add(m);
        }
        return l;
    }

    Map<String, Object> level(Store st, boolean broker, String id) {
        for (Map<String, Object> m : levels(st, broker)) if (m.get("id").equals(id)) return m;
        return null;
    }

    static int current(User u, boolean broker) {
        return broker ? u.brokerLevelId : u.levelId;
    }

    static BigDecimal price(Map<String, Object> lv) {
        return lv == null ? BigDecimal.ZERO : new BigDecimal((String) lv.get("price"));
    }

    Object list(Req r) {
        User u = r.st.user(r.p("userId"));
        boolean b = broker(r);
        int cur = current(u, b);
        Map<String, Object> lv = level(r.st, b, String.valueOf(cur));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : levels(r.st, b)) {
            list.add(Json.obj("id", m.get("id"), "name", m.get("name"),
                    "price", price(m).signum() == 0 ? "0" : Store.money(price(m)), "text", m.get("text"),
                    "needUp", Integer.parseInt((String) m.get("id")) > cur ? "1" : "0", "imgUrl", r.url((String) m.get("imgUrl"))));
        }
        return ok("current", lv == null ? null : Json.obj("name", lv.get("name"), "price", Store.money(price(lv)), "text", lv.get("text")),
                "wxpay", "1", "alipay", "1", "list", list);
    }

    Order order(String userId, boolean broker, String levelId, BigDecimal fee, String payType, String time) {
        Order d = new Order();
        d.orderNo = (broker ? "B" : "U") + time.replaceAll("\\D", "") + String.format("%03d", ++seq % 1000);
        d.userId = userId;
        d.broker = broker;
        d.levelId = levelId;
        d.fee = fee;
        d.payType = payType;
        d.createTime = time;
        orders.add(d);
        return d;
    }

    /** An unpaid order for the step from the current level; the page at url says it can't be paid here. */
    Object pay(Req r) throws Exception {
        User u = r.st.user(r.p("userId"));
        boolean b = broker(r);
        Map<String, Object> lv = level(r.st, b, r.p("levelsId"));
        if (lv == null) throw new Fail(404, "等级不存在");
        if (!r.p("payType").equals("alipay") && !r.p("payType").equals("wxpay")) throw new Fail(400, "请选择支付方式");
        int cur = current(u, b);
        if (Integer.parseInt((String) lv.get("id")) <= cur) throw new Fail(400, b ? "您已开通该服务商等级" : "当前等级已不低于该等级，无需升级");
        BigDecimal fee = price(lv).subtract(price(level(r.st, b, String.valueOf(cur))));
        Order d = order(u.id, b, (String) lv.get("id"), fee, r.p("payType"), PayApi.now());
        return ok("orderNo", d.orderNo, "url", r.url("/levels/pay/" + d.orderNo), "name", description(r.st, d),
                "payParams", d.payType.equals("alipay") ? payParams(r, d) : null);
    }

    /** alipay.trade.app.pay parameters with their sign over the sorted key=value pairs. */
    Map<String, String> payParams(Req r, Order d) throws Exception {
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", (String) Json.map(r.st.seed.get("alipay")).get("appId"));
        p.put("biz_content", Json.write(Json.obj("out_trade_no", d.orderNo, "total_amount", Store.money(d.fee),
                "subject", description(r.st, d), "product_code", "QUICK_MSECURITY_PAY")));
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", r.url("/levels/pay/" + d.orderNo));
        p.put("sign_type", "RSA2");
        p.put("timestamp", d.createTime);
        p.put("version", "1.0");
        p.put("sign", AlipayApi.sign(AlipayApi.raw(p)));
        return p;
    }

    String description(Store st, Order d) {
        return (d.broker ? "开通" : "升级") + level(st, d.broker, d.levelId).get("name") + (d.paid ? "" : "（未付款）");
    }

    Order find(Req r, boolean anyFamily) {
        for (Order d : orders) {
            if (d.orderNo.equals(r.p("orderNo")) && (anyFamily || d.broker == broker(r))) return d;
        }
        throw new Fail(404, "订单不存在");
    }

    Object orders(Req r) {
        User u = r.st.user(r.p("userId"));
        List<Object> data = new ArrayList<>();
        for (Order d : orders) {
            if (d.userId.equals(u.id) && d.broker == broker(r)) {
                data.add(0, Json.obj("orderNo", d.orderNo, "fee", Store.money(d.fee), "createTime", d.createTime,
                        "description", description(r.st, d)));
            }
        }
        return ok("data", data);
    }

    Object detail(Req r) {
        Order d = find(r, false);
        return ok("data", Json.obj("orderNo", d.orderNo, "fee", Store.money(d.fee), "createTime", d.createTime,
                "description", description(r.st, d), "payType", d.payType.equals("alipay") ? "支付宝" : "微信"));
    }

    Object payPage(Req r) {
        Order d = find(r, true);
        return RepayApi.html("订单支付", "<p>订单号：" + d.orderNo + "</p><p>" + description(r.st, d) + "，金额："
                + Store.money(d.fee) + "元</p><p>" + (d.paid ? "该订单已付款。"
                : "支付通道不在本服务器上，这笔订单无法在此完成支付，等级保持不变。") + "</p>");
    }
}
