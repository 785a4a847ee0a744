/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Mall: goods from seed_mall.json, orders, one shipping address per user.
 * Payment goes through outside billing services that are not rebuilt: every order made here stays unpaid
 * (status 0); its payment url is a page on this server that says so, and UnionPay gets a transaction number
 * that no plug-in here can pay.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Raw;
import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static easypay.server.EP_Server.ok;

public class MallApi {

    static final int PAGE = 10;
    static final String[] STATUS = {"未支付", "已支付", "已发货", "已收货", "已退款"};

    private final Map<String, Object> seed = Json.map(Json.parse(Store.resource("seed_mall.json")));
    private final List<Map<String, Object>> orders = new ArrayList<>();          // newest first
    private final Map<String, Map<String, Object>> addresses = new HashMap<>();  // userId → address
    private int orderSeq, addressSeq;

    static void register(EP_Server s) {
        MallApi a = new MallApi();
        s.on("GET", "/goods/type/list", a::types);
        s.on("GET", "/goods/list/", a::goodsList);
        s.on("GET", "/goods/detail/{goodsId}", a::goods);
        s.on("POST", "/goods/order/pay", a::pay);
        s.on("GET", "/goods/order/cashier/{orderNo}", a::cashier);
        s.on("GET", "/goods/order/tn/{orderNo}", a::tn);
        s.on("GET", "/goods/order/list/{userId}", a::orderList);
        s.on("GET", "/goods/order/detail/{orderNo}", a::order);
        s.on("GET", "/user/address/detail/{userId}", a::address);
        s.on("POST", "/user/address/edit", a::editAddress);
    }

    /** Seed addresses, then the seed orders (paid, sent, received as the seed says). */
    MallApi() {
        for (Object o : Json.list(seed.get("addresses"))) {
            Map<String, Object> m = Json.map(o);
            Map<String, Object> a = Json.obj("id", "" + ++addressSeq);
            a.putAll(m);
            addresses.put((String) a.remove("userId"), a);
        }
        for (Object o : Json.list(seed.get("goodsOrders"))) {
            Map<String, Object> m = Json.map(o);
            Map<String, Object> g = find(Store.s(m, "goodsId"));
            LocalDateTime at = LocalDate.now().minusDays(Long.parseLong(Store.s(m, "daysAgo"))).atTime(10, 30);
            Map<String, Object> ord = order(g, spec(g, Store.s(m, "specId")), Integer.parseInt(Store.s(m, "num")),
                    Store.s(m, "userId"), Store.s(m, "payType"), at);
            int st = Integer.parseInt(Store.s(m, "status"));
            ord.put("status", st);
            if (st >= 1) ord.put("payTime", at.plusMinutes(1).format(RepayApi.TIME));
            if (st >= 2) ord.put("sendTime", at.plusDays(1).format(RepayApi.TIME));
            if (st >= 3) ord.put("receiveTime", at.plusDays(3).format(RepayApi.TIME));
        }
    }

    private Map<String, Object> find(String goodsId) {
        for (Object o : Json.list(seed.get("goods"))) {
            if (Json.map(o).get("id").equals(goodsId)) return Json.map(o);
        }
        throw new Fail(404, "商品不存在或已下架");
    }

    private static Map<String, Object> spec(Map<String, Object> g, String specId) {
        for (Object o : Json.list(g.get("specs"))) {
            if (Json.map(o).get("id").equals(specId)) return Json.map(o);
        }
        throw new Fail(400, "请先选择产品规格");
    }

    private static int num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).intValue();
    }

    /** {saleNum, stock} of all specs. */
    private static int[] sums(Map<String, Object> g) {
        int[] n = new int[2];
        for (Object o : Json.list(g.get("specs"))) {
            n[0] += num(Json.map(o), "saleNum");
            n[1] += num(Json.map(o), "stock");
        }
        return n;
    }

    /** A new unpaid order, with goods, spec, prices and the user's address as they are now. */
    private Map<String, Object> order(Map<String, Object> g, Map<String, Object> sp, int n, String userId,
                                      String payType, LocalDateTime at) {
        Map<String, Object> a = addresses.get(userId);
        BigDecimal price = new BigDecimal(Store.s(sp, "sellingPrice")), freight = new BigDecimal(Store.s(g, "freight"));
        Map<String, Object> o = Json.obj(
                "orderNo", "G" + at.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", ++orderSeq % 1000),
                "userId", userId, "goodsId", g.get("id"), "specId", sp.get("id"),
                "goodsName", g.get("name"), "specName", sp.get("name"), "imgUrl", g.get("imgUrl"),
                "sellingPrice", Store.money(price), "originalPrice", sp.get("original_price"), "num", "" + n,
                "freight", Store.money(freight), "totalFee", Store.money(price.multiply(new BigDecimal(n)).add(freight)),
                "description", g.get("name") + " " + sp.get("name") + " ×" + n, "payType", payType, "status", 0,
                "createTime", at.format(RepayApi.TIME), "payTime", null, "sendTime", null, "receiveTime", null,
                "addressName", a.get("name"), "addressPhone", a.get("phone"), "addressProvince", a.get("province"),
                "addressCity", a.get("city"), "addressCounty", a.get("county"), "addressDetail", a.get("detail"));
        orders.add(0, o);
        return o;
    }

    private Map<String, Object> byNo(String orderNo) {
        for (Map<String, Object> o : orders) if (o.get("orderNo").equals(orderNo)) return o;
        throw new Fail(404, "订单不存在");
    }

    private static Map<String, Object> view(Req r, Map<String, Object> o) {
        Map<String, Object> m = r.abs(o, "imgUrl");
        m.remove("userId");
        return m;
    }

    Object types(Req r) {
        List<Object> data = new ArrayList<>();
        for (Object o : Json.list(seed.get("goodsTypes"))) data.add(r.abs(o, "imgUrl"));
        return ok("data", data);
    }

    /** Goods of a category ("" = all), paged. */
    Object goodsList(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object o : Json.list(seed.get("goods"))) {
            if (r.p("typeId").isEmpty() || r.p("typeId").equals(Json.map(o).get("typeId"))) all.add(Json.map(o));
        }
        int from = (r.page("page") - 1) * PAGE;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + PAGE; i++) {
            Map<String, Object> g = all.get(i);
            int[] n = sums(g);
            data.add(Json.obj("id", g.get("id"), "name", g.get("name"), "imgUrl", r.url((String) g.get("imgUrl")),
                    "sellingPrice", g.get("sellingPrice"), "original_price", g.get("originalPrice"),
                    "saleNum", n[0], "stock", n[1]));
        }
        return ok("next", from + PAGE < all.size(), "data", data);
    }

    Object goods(Req r) {
        Map<String, Object> g = find(r.p("goodsId"));
        List<Object> content = new ArrayList<>();
        for (Object o : Json.list(g.get("content"))) {
            Map<String, Object> b = r.abs(o, "content");
            if (b.get("content") instanceof Map) b.put("content", r.abs(b.get("content"), "imageUrl"));
            content.add(b);
        }
        int[] n = sums(g);
        return ok("data", Json.obj("id", g.get("id"), "name", g.get("name"), "imgUrl", r.url((String) g.get("imgUrl")),
                "sellingPrice", g.get("sellingPrice"), "originalPrice", g.get("originalPrice"), "saleNum", n[0],
                "stock", n[1], "freight", g.get("freight"), "conditions", g.get("conditions"), "content", content,
                "specs", g.get("specs")));
    }

    /** Makes the unpaid order: Alipay and WeChat get its payment page, UnionPay (controller "1") the url of its TN. */
    Object pay(Req r) {
        User u = r.st.user(r.p("userId"));
        Map<String, Object> g = find(r.p("goodsId")), sp = spec(g, r.p("specId"));
        if (!r.p("num").matches("\\d{1,5}") || Integer.parseInt(r.p("num")) < 1) throw new Fail(400, "请选择购买数量");
        int n = Integer.parseInt(r.p("num"));
        if (n > num(sp, "stock") - num(sp, "saleNum")) throw new Fail(400, "库存不足");
        if (!r.p("payType").matches("alipay|wxpay|chinapay")) throw new Fail(400, "请选择支付方式");
        if (addresses.get(u.id) == null) throw new Fail(400, "请先添加收货地址");
        Map<String, Object> o = order(g, sp, n, u.id, r.p("payType"), LocalDateTime.now());
        boolean up = r.p("payType").equals("chinapay");
        return ok("orderNo", o.get("orderNo"), "url", r.url((up ? "/goods/order/tn/" : "/goods/order/cashier/") + o.get("orderNo")),
                "body", o.get("description"), "controller", "1");
    }

    /** UnionPay transaction number of an unpaid order, as plain digits (the app fetches it itself). */
    Object tn(Req r) {
        String tn = ((String) byNo(r.p("orderNo")).get("orderNo")).substring(1);
        return new Raw(200, "text/plain;charset=utf-8", tn.getBytes(StandardCharsets.UTF_8));
    }

    /** The page an order's payment url opens (or its QR code leads to). */
    Object cashier(Req r) {
        Map<String, Object> o = byNo(r.p("orderNo"));
        int st = (Integer) o.get("status");
        return RepayApi.html("订单支付", "<p>订单号：" + o.get("orderNo") + "</p><p>" + o.get("description")
                + "</p><p>应付金额：￥" + o.get("totalFee") + "</p><p>订单状态：" + STATUS[st] + "</p>"
                + (st == 0 ? "<p>支付通道属于外部计费服务，本服务器未接入，订单保持未支付。</p>" : ""));
    }

    Object orderList(Req r) {
        User u = r.st.user(r.p("userId"));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (o.get("userId").equals(u.id) && (r.p("status").isEmpty() || r.p("status").equals("" + o.get("status")))) {
                mine.add(o);
            }
        }
        int from = (r.page("page") - 1) * PAGE;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < mine.size() && i < from + PAGE; i++) data.add(view(r, mine.get(i)));
        return ok("next", from + PAGE < mine.size(), "data", data);
    }

    Object order(Req r) {
        return ok("data", view(r, byNo(r.p("orderNo"))));
    }

    /** data is an empty object while the user has no address. */
    Object address(Req r) {
        User u = r.st.user(r.p("userId"));
        return ok("data", addresses.getOrDefault(u.id, Json.obj()));
    }

    Object editAddress(Req r) {
        User u = r.st.user(r.p("userId"));
        if (r.p("name").isEmpty()) throw new Fail(400, "请输入收货人姓名");
        if (!r.p("phone").matches("1\\d{10}")) throw new Fail(400, "请输入正确的11位手机号");
        if (r.p("province").isEmpty() || r.p("city").isEmpty() || r.p("county").isEmpty()) {
            throw new Fail(400, "请选择所在地区");
        }
        if (r.p("detail").isEmpty()) throw new Fail(400, "请输入详细地址");
        Map<String, Object> old = addresses.get(u.id);
        addresses.put(u.id, Json.obj("id", old == null ? "" + ++addressSeq : old.get("id"), "name", r.p("name"),
                "phone", r.p("phone"), "province", r.p("province"), "city", r.p("city"), "county", r.p("county"),
                "detail", r.p("detail")));
        return ok();
    }
}
