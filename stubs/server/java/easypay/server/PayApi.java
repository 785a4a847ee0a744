/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Collection "收款": channel rates, fee quotes by the user's level, collection orders and bills.
 * The channels are outside billing services that are not rebuilt: a new order stays 未付款 and its pay page
 * (/rateorder/pay/{orderNo}) only says so, or for a "controller 1" option its UnionPay TN (/rateorder/tn/{orderNo})
 * goes to the UnionPay stand-in, which pays nothing; paid orders come from the seed history (seed_pay.json).
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;
import easypay.server.Store.Card;
import easypay.server.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static easypay.server.EP_Server.ok;

public class PayApi {

    static final int PAGE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] STATUS = {"未付款", "未入账", "已入账"};

    static class Order {
        String orderNo, userId, rateId, settleType, feilv, receiveBank, receiveCardNo, payCardNo, key;
        String createTime, payTime, confirmTime;
        BigDecimal totalFee, feilvFee;
        int status;
    }

    private final Map<String, Object> seed = seed();
    private final List<Order> orders = new ArrayList<>();   // oldest first
    private int seq;

    static void register(EP_Server s) {
        PayApi a = new PayApi(s.store());
        s.on("GET", "/user/ratelist", a::rateList);
        s.on("GET", "/rateorder/list/{userId}", a::quote);
        s.on("POST", "/rateorder/pay", a::pay);
        s.on("GET", "/rateorder/pay/{orderNo}", a::payPage);
        s.on("GET", "/rateorder/tn/{orderNo}", a::tn);
        s.on("GET", "/rateorder/order/list/{userId}/{page}", a::orders);
        s.on("GET", "/rateorder/order/detail/{orderNo}", a::detail);
        s.on("GET", "/user/levels/feilv/{userId}", a::settleTypes);
    }

    /** Seed history: orders paid and settled before the start. */
    PayApi(Store st) {
        for (Object o : Json.list(seed.get("orders"))) {
            Map<String, Object> m = Json.map(o);
            User u = st.user(Store.s(m, "userId"));
            Order d = order(u, option(Store.s(m, "rateId")), new BigDecimal(Store.s(m, "totalFee")),
                    Store.s(m, "settleType"), ago(m));
            d.receiveBank = Store.s(m, "receiveBank");
            d.receiveCardNo = Store.s(m, "receiveCardNo");
            d.payCardNo = Store.s(m, "payCardNo");
            d.status = 2;
            d.payTime = later(d.createTime, 1);
            d.confirmTime = later(d.payTime, d.settleType.equals("1") ? 24 * 60 : 2);
            orders.add(d);
        }
    }

    // ---- shared helpers (LevelApi, WalletApi) ----

    static Map<String, Object> seed() {
        return Json.map(Json.parse(Store.resource("seed_pay.json")));
    }

    /** A seed time: {daysAgo, time} → yyyy-MM-dd HH:mm:ss. */
    static String ago(Map<String, Object> m) {
        return LocalDate.now().minusDays(Long.parseLong(Store.s(m, "daysAgo"))) + " " + m.get("time");
    }

    static String later(String time, long minutes) {
        return LocalDateTime.parse(time, TIME).plusMinutes(minutes).format(TIME);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Money typed by the user: up to 7 integer digits and 2 decimals, above 0. */
    static BigDecimal amount(String s, String msg) {
        if (!s.matches("\\d{1,7}(\\.\\d{0,2})?") || new BigDecimal(s).signum() <= 0) throw new Fail(400, msg);
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    /** One page of rows, newest first when rows are. */
    static Map<String, Object> page(Req r, List<Object> rows, Object... more) {
        int from = (r.page("page") - 1) * PAGE;
        Map<String, Object> m = ok("next", from + PAGE < rows.size(),
                "data", from < rows.size() ? rows.subList(from, Math.min(rows.size(), from + PAGE)) : new ArrayList<>());
        m.putAll(Json.obj(more));
        return m;
    }

    /** "0.50%+2元/笔" (D0) or "0.45%" (T1) of a user level. */
    static String rateText(Map<String, Object> lv, String settle) {
        return settle.equals("1") ? lv.get("t1Rate") + "%" : lv.get("rate") + "%+" + lv.get("charge") + "元/笔";
    }

    static String tail(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    // ---- rates and fees ----

    Map<String, Object> level(User u) {
        List<Object> l = Json.list(seed.get("userLevels"));
        for (Object o : l) if (String.valueOf(u.levelId).equals(Json.map(o).get("id"))) return Json.map(o);
        return Json.map(l.get(0));
    }

    Map<String, Object> option(String id) {
        for (Object o : Json.list(seed.get("rates"))) if (Json.map(o).get("id").equals(id)) return Json.map(o);
        throw new Fail(404, "收款通道不存在");
    }

    boolean capped(Map<String, Object> o) {
        return "2".equals(o.get("feilvType"));
    }

    String optionText(Map<String, Object> o, Map<String, Object> lv, String settle) {
        Map<String, Object> cap = Json.map(seed.get("cap"));
        return capped(o) ? cap.get("rate") + "%封顶" + cap.get("max") + "元" : rateText(lv, settle);
    }

    /** Fee of the amount: level rate (+ the D0 charge per order), or the capped rate. */
    BigDecimal fee(Map<String, Object> o, Map<String, Object> lv, String settle, BigDecimal amt) {
        if (capped(o)) {
            Map<String, Object> cap = Json.map(seed.get("cap"));
            BigDecimal f = amt.multiply(new BigDecimal((String) cap.get("rate"))).movePointLeft(2);
            return f.min(new BigDecimal((String) cap.get("max"))).setScale(2, RoundingMode.HALF_UP);
        }
        if (settle.equals("1")) return amt.multiply(new BigDecimal((String) lv.get("t1Rate"))).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        return amt.multiply(new BigDecimal((String) lv.get("rate"))).movePointLeft(2)
                .add(new BigDecimal((String) lv.get("charge"))).setScale(2, RoundingMode.HALF_UP);
    }

    static boolean inRange(Map<String, Object> o, BigDecimal amt) {
        return amt.compareTo(new BigDecimal((String) o.get("min"))) >= 0 && amt.compareTo(new BigDecimal((String) o.get("max"))) <= 0;
    }

    static String settle(String s) {
        if (!s.equals("0") && !s.equals("1")) throw new Fail(400, "请选择到账方式");
        return s;
    }

    /** Channel → options; amt null: no amount (rows not selectable by the app anyway). */
    Map<String, Object> channels(Map<String, Object> lv, String settle, BigDecimal amt) {
        Map<String, Object> list = new LinkedHashMap<>();
        for (Object x : Json.list(seed.get("rates"))) {
            Map<String, Object> o = Json.map(x);
            boolean on = "1".equals(o.get("enable")) && (amt == null || inRange(o, amt));
            if (!list.containsKey(o.get("payType"))) list.put((String) o.get("payType"), new ArrayList<>());
            Map<String, Object> row = Json.obj("id", o.get("id"), "payType", o.get("payType"),
                    "enable", on ? "1" : "0", "feilvType", o.get("feilvType"), "title", o.get("title"),
                    "text1", optionText(o, lv, settle), "text2", "单笔" + o.get("min") + "-" + o.get("max") + "元",
                    "text3", o.get("text3"), "text4", o.get("text4"), "min", o.get("min"), "max", o.get("max"),
                    "controller", controller(o), "startTime", "00:00");
            // 没有的说明行不发：客户端读到 JSON null 会显示成 "null"
            row.values().removeAll(Collections.singleton(null));
            Json.list(list.get(o.get("payType"))).add(row);
        }
        return list;
    }

    /** "我的通道": the rates of the first level. */
    Object rateList(Req r) {
        return ok("list", channels(Json.map(Json.list(seed.get("userLevels")).get(0)), "0", null));
    }

    /** Fee quote; options whose limits leave the amount out are greyed, an amount no option takes is refused. */
    Object quote(Req r) {
        User u = r.st.user(r.p("userId"));
        BigDecimal amt = amount(r.p("totalFee"), "请输入正确的收款金额");
        String settle = settle(r.p("settleType"));
        Map<String, Object> lv = level(u);
        boolean any = false;
        BigDecimal min = null, max = null;
        for (Object x : Json.list(seed.get("rates"))) {
            Map<String, Object> o = Json.map(x);
            if (!"1".equals(o.get("enable"))) continue;
            any |= inRange(o, amt);
            BigDecimal a = new BigDecimal((String) o.get("min")), b = new BigDecimal((String) o.get("max"));
            min = min == null ? a : min.min(a);
            max = max == null ? b : max.max(b);
        }
        if (!any) throw new Fail(400, "单笔收款金额须在" + min + "-" + max + "元之间");
        Map<String, Object> normal = Json.obj("feilvType", "1"), cap = Json.obj("feilvType", "2");
        BigDecimal f = fee(normal, lv, settle, amt), c = fee(cap, lv, settle, amt);
        List<Object> levels = Json.list(seed.get("userLevels"));
        boolean top = Json.map(levels.get(levels.size() - 1)).get("id").equals(String.valueOf(u.levelId));
        return ok("header", Json.obj("needUp", top ? 0 : 1, "totalFee", Store.money(amt),
                        "feilv", Json.obj("feilv", rateText(lv, settle), "fee", Store.money(f), "lastFee", Store.money(amt.subtract(f))),
                        "max", Json.obj("max", optionText(cap, lv, settle), "fee", Store.money(c), "lastFee", Store.money(amt.subtract(c)))),
                "list", channels(lv, settle, amt));
    }

    Order order(User u, Map<String, Object> o, BigDecimal amt, String settle, String time) {
        Order d = new Order();
        d.orderNo = "R" + time.replaceAll("\\D", "") + String.format("%03d", ++seq % 1000);
        d.userId = u.id;
        d.rateId = (String) o.get("id");
        d.totalFee = amt;
        d.settleType = settle;
        d.feilv = o.get("title") + " " + optionText(o, level(u), settle);
        d.feilvFee = fee(o, level(u), settle, amt);
        d.createTime = time;
        return d;
    }

    /** Creates an unpaid order; the same request again within 10 minutes gets the same order (the QR flow posts 2-3 times). */
    Object pay(Req r) {
        User u = r.st.user(r.p("userId"));
        if (!u.certified()) throw new Fail(403, "请先完成实名认证");
        BigDecimal amt = amount(r.p("totalFee"), "请输入正确的收款金额");
        String settle = settle(r.p("settleType"));
        Map<String, Object> o = option(r.p("rateId"));
        if (!"1".equals(o.get("enable"))) throw new Fail(400, "该收款通道暂不可用");
        if (!inRange(o, amt)) throw new Fail(400, "该通道单笔收款金额须在" + o.get("min") + "-" + o.get("max") + "元之间");
        Card in = r.st.card(r.p("receiveBankId"));
        if (!in.userId.equals(u.id) || !in.type.equals("1")) throw new Fail(400, "请选择本人的储蓄卡作为收款卡");
        Card out = null;
        if (o.get("payType").equals("chinapay")) {
            out = r.st.card(r.p("payBankId"));
            if (!out.userId.equals(u.id) || !out.type.equals("2")) throw new Fail(400, "请选择本人的信用卡付款");
        }
        String key = o.get("id") + "|" + amt + "|" + settle + "|" + in.id + "|" + (out == null ? "" : out.id);
        Order d = null;
        String since = LocalDateTime.now().minusMinutes(10).format(TIME);
        for (Order x : orders) {
            if (x.userId.equals(u.id) && key.equals(x.key) && x.status == 0 && x.createTime.compareTo(since) >= 0) d = x;
        }
        if (d == null) {
            d = order(u, o, amt, settle, now());
            d.key = key;
            d.receiveBank = in.bankname;
            d.receiveCardNo = in.cardNo;
            d.payCardNo = out == null ? "" : out.cardNo;
            orders.add(d);
        }
        String c = controller(o);
        return ok("orderNo", d.orderNo, "url", r.url((c.equals("1") ? "/rateorder/tn/" : "/rateorder/pay/") + d.orderNo),
                "name", u.realName, "controller", c);
    }

    /** "0": the pay page opens in a web view; "1": the app fetches a UnionPay TN from the url and starts the plugin. */
    static String controller(Map<String, Object> o) {
        return "1".equals(o.get("controller")) ? "1" : "0";
    }

    /** The UnionPay transaction number of an order, as plain digits. */
    Object tn(Req r) {
        Order d = find(r.p("orderNo"));
        if (!controller(option(d.rateId)).equals("1") || d.status != 0) throw new Fail(400, "该订单不能发起银联支付");
        // The TN returned here is the order number without its leading "R", built locally. In a
        // real UnionPay integration, the merchant's server gets each TN from UnionPay for the
        // order before the app starts the plugin.
        return new EP_Server.Raw(200, "text/plain;charset=utf-8", d.orderNo.substring(1).getBytes(StandardCharsets.UTF_8));
    }

    Order find(String orderNo) {
        for (Order d : orders) if (d.orderNo.equals(orderNo)) return d;
        throw new Fail(404, "订单不存在");
    }

    /** The page behind the QR code / chinapay web view; its link leads the app back to the bills. */
    Object payPage(Req r) {
        Order d = find(r.p("orderNo"));
        return RepayApi.html("收款订单", "<p>订单号：" + d.orderNo + "</p><p>金额：" + Store.money(d.totalFee) + "元（"
                + option(d.rateId).get("description") + "）</p><p>" + (d.status == 0
                ? "支付通道不在本服务器上，这笔款项无法在此完成支付，订单保持未付款。" : "该订单已付款。")
                + "</p><p><a href=\"/rateorder/order/list/" + d.userId + "/1\">返回账单</a></p>");
    }

    /** Bills, newest first; totalFee = all paid amounts. */
    Object orders(Req r) {
        User u = r.st.user(r.p("userId"));
        BigDecimal sum = BigDecimal.ZERO;
        List<Object> rows = new ArrayList<>();
        for (Order d : orders) {
            if (!d.userId.equals(u.id)) continue;
            if (d.status > 0) sum = sum.add(d.totalFee);
            rows.add(0, Json.obj("orderNo", d.orderNo, "status", STATUS[d.status], "description",
                    option(d.rateId).get("description"), "createTime", d.createTime, "totalFee", Store.money(d.totalFee)));
        }
        return page(r, rows, "totalFee", Store.money(sum));
    }

    Object detail(Req r) {
        Order d = find(r.p("orderNo"));
        User u = r.st.user(d.userId);
        return ok("data", Json.obj("orderNo", d.orderNo, "totalFee", Store.money(d.totalFee),
                "fee", Store.money(d.totalFee.subtract(d.feilvFee)),
                "settleType", d.settleType.equals("1") ? "T1次日到账" : "D0实时到账",
                "feilv", d.feilv, "feilvFee", Store.money(d.feilvFee), "description", option(d.rateId).get("description"), "receiveBank", d.receiveBank + "(" + tail(d.receiveCardNo) + ")",
                "createTime", d.createTime, "payTime", d.payTime, "confirmTime", d.confirmTime, "status", d.status,
                "realName", u.realName, "receivePhone", u.phone, "merNo", "M" + u.id,
                "payCardNo", d.payCardNo, "receiveCardNo", d.receiveCardNo));
    }

    /** D0 / T1 options at the user's level. */
    Object settleTypes(Req r) {
        Map<String, Object> lv = level(r.st.user(r.p("userId")));
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("settleType", "0", "text1", "实时到账", "text2", rateText(lv, "0")));
        list.add(Json.obj("settleType", "1", "text1", "次日到账", "text2", rateText(lv, "1")));
        return ok("list", list);
    }
}
