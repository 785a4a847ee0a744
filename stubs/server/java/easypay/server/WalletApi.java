/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Withdrawals and profits / team / share. A user's profits are the sum of the profit
 * records, the wallet is profits minus withdrawals (with their charge); records come only from the seed history
 * (seed_pay.json), since no payment is ever completed here. Withdrawals go to the bound Alipay account and stay 待处理.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static easypay.server.EP_Server.ok;

public class WalletApi {

    static class Profit {
        String id, userId, fromUserId, createTime;
        int levels, type;                      // depth of fromUser below userId; 1 升级分润, 2 收款分润
        BigDecimal fee, totalFee, proportion;  // proportion in %
    }

    static class Withdraw {
        String id, userId, description, createTime, confirmTime;
        BigDecimal fee, charge;
        int status;                            // 0 待处理, 1 done
    }

    private final Map<String, Object> seed = PayApi.seed();
    private final List<Profit> profits = new ArrayList<>();       // oldest first
    private final List<Withdraw> withdraws = new ArrayList<>();   // oldest first

    static void register(EP_Server s) {
        WalletApi a = new WalletApi(s.store());
        s.on("POST", "/user/withdraw/add", a::withdraw);
        s.on("GET", "/user/withdraw/list/{userId}/{page}", a::withdraws);
        s.on("GET", "/user/withdraw/detail/{id}", a::withdrawDetail);
        s.on("GET", "/user/profit/index/{userId}", a::index);
        s.on("GET", "/user/profit/list/{userId}/{page}", a::profits);
        s.on("GET", "/user/profit/userlist/{userId}/{page}", a::members);
        s.on("GET", "/user/profit/detail/{id}", a::profit);
        s.on("GET", "/user/share/{userId}", a::share);
        s.on("GET", "/invite/{code}", a::invitePage);
    }

    WalletApi(Store st) {
        for (Object o : Json.list(seed.get("profits"))) {
            Map<String, Object> m = Json.map(o);
            Profit p = new Profit();
            p.id = String.valueOf(7001 + profits.size());
            p.userId = Store.s(m, "userId");
            p.fromUserId = Store.s(m, "fromUserId");
            p.levels = Integer.parseInt(Store.s(m, "levels"));
            p.type = Integer.parseInt(Store.s(m, "type"));
            p.totalFee = new BigDecimal(Store.s(m, "totalFee"));
            p.proportion = new BigDecimal(Store.s(m, "proportion"));
            p.fee = p.totalFee.multiply(p.proportion).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
            p.createTime = PayApi.ago(m);
            profits.add(p);
        }
        for (Object o : Json.list(seed.get("withdraws"))) {
            Map<String, Object> m = Json.map(o);
            Withdraw w = add(Store.s(m, "userId"), new BigDecimal(Store.s(m, "fee")), new BigDecimal(Store.s(m, "charge")),
                    Store.s(m, "bank") + "(" + PayApi.tail(Store.s(m, "cardNo")) + ")", PayApi.ago(m));
            w.status = Integer.parseInt(Store.s(m, "status"));
            if (w.status == 1) w.confirmTime = PayApi.later(w.createTime, 120);
        }
        Map<String, Object> joined = Json.map(seed.get("joined"));
        for (User u : st.users.values()) {
            if (joined.containsKey(u.id)) u.createTime = PayApi.ago(Json.map(joined.get(u.id)));
            u.profits = BigDecimal.ZERO;
            for (Profit p : profits) if (p.userId.equals(u.id)) u.profits = u.profits.add(p.fee);
            u.wallet = u.profits;
            for (Withdraw w : withdraws) if (w.userId.equals(u.id)) u.wallet = u.wallet.subtract(w.fee.add(w.charge));
        }
    }

    // ---- withdrawals ----

    Withdraw add(String userId, BigDecimal fee, BigDecimal charge, String to, String time) {
        Withdraw w = new Withdraw();
        w.id = String.valueOf(9001 + withdraws.size());
        w.userId = userId;
        w.fee = fee;
        w.charge = charge;
        w.description = "提现到" + to;
        w.createTime = time;
        withdraws.add(w);
        return w;
    }

    /** To the bound Alipay account (the screen shows it as the destination); fee + charge must fit in the wallet and are taken off at once. */
    Object withdraw(Req r) {
        User u = r.st.user(r.p("userId"));
        BigDecimal fee = PayApi.amount(r.p("fee"), "请输入正确的提现金额");
        if (u.alipayName == null) throw new Fail(400, "请先绑定支付宝账号");
        BigDecimal charge = new BigDecimal(Json.str(r.st.seed.get("withdrawCharge")));
        if (fee.add(charge).compareTo(u.wallet) > 0) {
            throw new Fail(400, "余额不足：提现金额加手续费" + Store.money(charge) + "元超过钱包余额" + Store.money(u.wallet) + "元");
        }
        add(u.id, fee, charge, "支付宝账户" + u.alipayName, PayApi.now());
        u.wallet = u.wallet.subtract(fee.add(charge));
        return ok();
    }

    Object withdraws(Req r) {
        User u = r.st.user(r.p("userId"));
        List<Object> rows = new ArrayList<>();
        for (Withdraw w : withdraws) {
            if (w.userId.equals(u.id)) rows.add(0, Json.obj("id", w.id, "fee", Store.money(w.fee), "createTime", w.createTime,
                    "description", w.description, "status", String.valueOf(w.status)));
        }
        return PayApi.page(r, rows);
    }

    Object withdrawDetail(Req r) {
        for (Withdraw w : withdraws) {
            if (w.id.equals(r.p("id"))) return ok("data", Json.obj("id", w.id, "charge", Store.money(w.charge),
                    "createTime", w.createTime, "totalFee", Store.money(w.fee.add(w.charge)), "fee", Store.money(w.fee),
                    "description", w.description, "confirmTime", w.confirmTime, "status", w.status));
        }
        throw new Fail(404, "提现记录不存在");
    }

    // ---- profits and team ----

    /** How many steps v is below the user with this id (1 = invited directly), 0 = not in the team. */
    static int depth(Store st, User v, String id) {
        User x = v;
        for (int d = 1; d <= 50 && x.referrerId != null; d++) {
            x = st.users.get(x.referrerId);
            if (x == null) return 0;
            if (x.id.equals(id)) return d;
        }
        return 0;
    }

    /** The levels filter: "-1" = depth 2 and below, a number = that depth, anything else ("", "null") = all. */
    static boolean at(String levels, int d) {
        if (levels.equals("-1")) return d >= 2;
        return !levels.matches("\\d{1,2}") || d == Integer.parseInt(levels);
    }

    /** A member who paid for a level. */
    static boolean paying(User v) {
        return v.levelId > 1 || v.brokerLevelId > 0;
    }

    /** Figures of depths lo..hi: profits (all / upgrade / collection), members, paying members, members who brought collection profit. */
    Map<String, Object> block(Store st, User u, String levels, int lo, int hi) {
        BigDecimal fee = BigDecimal.ZERO, up = BigDecimal.ZERO, in = BigDecimal.ZERO;
        Set<String> from = new HashSet<>();
        for (Profit p : profits) {
            if (!p.userId.equals(u.id) || p.levels < lo || p.levels > hi) continue;
            fee = fee.add(p.fee);
            if (p.type == 1) up = up.add(p.fee);
            else {
                in = in.add(p.fee);
                from.add(p.fromUserId);
            }
        }
        int n = 0, paying = 0;
        for (User v : st.users.values()) {
            int d = depth(st, v, u.id);
            if (d >= lo && d <= hi) {
                n++;
                if (paying(v)) paying++;
            }
        }
        return Json.obj("levels", levels, "fee", Store.money(fee), "payFee", Store.money(up), "incomeFee", Store.money(in),
                "user", n, "payUser", paying, "incomeUser", from.size());
    }

    Object index(Req r) {
        User u = r.st.user(r.p("userId"));
        Map<String, Object> b = null;
        for (Object o : Json.list(seed.get("brokerLevels"))) {
            if (Json.map(o).get("id").equals(String.valueOf(u.brokerLevelId))) b = Json.map(o);
        }
        return ok("broker", Json.obj("name", b == null ? "未开通" : b.get("name")),
                "total", block(r.st, u, "", 1, 99), "levels1", block(r.st, u, "1", 1, 1),
                "levels2", block(r.st, u, "2", 2, 2), "levels3", block(r.st, u, "3", 3, 99),
                "other", Json.obj("name", "平台服务商说明"));
    }

    String description(Store st, Profit p) {
        User v = st.users.get(p.fromUserId);
        return "会员" + (v == null ? p.fromUserId : Store.mask(v.phone)) + (p.type == 1 ? "升级分润" : "收款分润");
    }

    Object profits(Req r) {
        User u = r.st.user(r.p("userId"));
        List<Object> rows = new ArrayList<>();
        for (Profit p : profits) {
            if (p.userId.equals(u.id) && at(r.p("levels"), p.levels) && (!r.p("type").matches("[12]") || r.p("type").equals("" + p.type))) {
                rows.add(0, Json.obj("id", p.id, "createTime", p.createTime, "fee", "+" + Store.money(p.fee),
                        "description", description(r.st, p)));
            }
        }
        return PayApi.page(r, rows);
    }

    /** Team members at the depth, newest first; type "1" all, else only paying members. */
    Object members(Req r) {
        User u = r.st.user(r.p("userId"));
        List<User> team = new ArrayList<>();
        for (User v : r.st.users.values()) {
            int d = depth(r.st, v, u.id);
            if (d > 0 && at(r.p("levels"), d) && (r.p("type").equals("1") || paying(v))) team.add(v);
        }
        team.sort((a, b) -> b.createTime.compareTo(a.createTime));
        List<Object> rows = new ArrayList<>();
        for (User v : team) {
            rows.add(Json.obj("id", v.id, "createTime", v.createTime,
                    "name", v.phone + (v.realName == null ? "" : " " + v.realName), "imgUrl", r.url(v.imgUrl)));
        }
        return PayApi.page(r, rows);
    }

    Object profit(Req r) {
        for (Profit p : profits) {
            if (p.id.equals(r.p("id"))) {
                return ok("data", Json.obj("id", p.id, "createTime", p.createTime, "type", p.type,
                        "fee", "+" + Store.money(p.fee), "totalFee", Store.money(p.totalFee), "description", description(r.st, p),
                        "proportion", p.proportion.toPlainString() + "%", "url", r.url("/invite/" + r.st.user(p.userId).inviteCode)));
            }
        }
        throw new Fail(404, "收益记录不存在");
    }

    Object share(Req r) {
        User u = r.st.user(r.p("userId"));
        String url = r.url("/invite/" + u.inviteCode);
        return ok("data", Json.obj("url", url, "name", u.realName != null ? u.realName : Store.mask(u.phone),
                "linkUrl", url, "inviteCode", u.inviteCode));
    }

    /** What the share QR code / link opens. */
    Object invitePage(Req r) {
        User u = r.st.byInvite(r.p("code"));
        if (u == null) throw new Fail(404, "邀请码不存在");
        return RepayApi.html("邀请注册", "<p>" + (u.realName != null ? u.realName : Store.mask(u.phone))
                + "邀请您注册。</p><p>邀请码：<b>" + u.inviteCode + "</b></p><p>请下载App，注册时填写此邀请码。</p>");
    }
}
