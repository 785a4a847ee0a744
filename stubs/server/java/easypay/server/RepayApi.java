/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Repay plans "智能还款": each plan's consumption and repayment tasks are computed from its
 * inputs and kept. No task is run against a bank, so new tasks stay pending; failures come from the seed history.
 * A card must open quick pay once (the page at /repay/quickpay/{bankId}) before its first plan.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Raw;
import easypay.server.EP_Server.Req;
import easypay.server.Store.Card;
import easypay.server.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static easypay.server.EP_Server.ok;

public class RepayApi {

    static final int PAGE = 10;
    static final BigDecimal MIN = new BigDecimal("10");  // least average principal of one consumption
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Task {
        String orderNo, createTime, isRepay, productName = "", status = "0", confirmTime = "";
        BigDecimal totalFee, charge = BigDecimal.ZERO;
    }

    static class Plan {
        String id, userId, bankId, type, mode = "", capital, repayModelId = "", billDate, repayDate;
        String levelsRate, levelsCharge, createTime, completeTime, closeTime;
        BigDecimal totalFee, charge;
        int payNum, repayNum, repayDays, status;
        boolean started;                      // false: a preview from add/copy, not in the lists
        Map<String, Object> error;            // the last failure
        final List<Task> tasks = new ArrayList<>();
    }

    private final Map<String, Object> seed = Json.map(Json.parse(Store.resource("seed_mall.json")));
    private final List<Plan> plans = new ArrayList<>();              // oldest first
    private final Set<String> quickPay = new HashSet<>();             // cards that opened quick pay
    private final Map<String, String[]> dates = new HashMap<>();      // card → {billDate, repayDate} last used
    private int seq;

    static void register(EP_Server s) {
        RepayApi a = new RepayApi(s.store());
        s.on("GET", "/repay/model/list", a::models);
        s.on("POST", "/repay/plan/add", a::add);
        s.on("POST", "/repay/plan/start", a::start);
        s.on("GET", "/repay/plan/detail/{planId}", a::detail);
        s.on("GET", "/repay/plan/list/{userId}/{bankId}", a::billDates);
        s.on("GET", "/repay/plan/history/list/{userId}/{bankId}/{page}", a::history);
        s.on("GET", "/repay/plan/copy/{planId}", a::copy);
        s.on("GET", "/repay/plan/close/{planId}", a::close);
        s.on("GET", "/repay/plan/restart/{planId}", a::restart);
        s.on("GET", "/repay/plan/delete/{planId}", a::delete);
        s.on("GET", "/repay/plan/error/list/{userId}", a::errors);
        s.on("GET", "/repay/plan/error/detail/{id}", a::error);
        s.on("GET", "/repay/quickpay/{bankId}", a::quickPayPage);
        s.on("POST", "/repay/quickpay/{bankId}", a::quickPayOpen);
    }

    /** Seed history: plans laid out from their start day, then done / closed / failed as the seed says. */
    RepayApi(Store st) {
        for (Object o : Json.list(seed.get("quickPay"))) quickPay.add((String) o);
        for (Object o : Json.list(seed.get("repayPlans"))) {
            Map<String, Object> m = Json.map(o);
            Plan p = new Plan();
            p.id = Store.s(m, "id");
            p.userId = Store.s(m, "userId");
            p.bankId = Store.s(m, "bankId");
            p.type = Store.s(m, "type");
            if (m.get("mode") != null) p.mode = Store.s(m, "mode");
            if (m.get("repayModelId") != null) p.repayModelId = Store.s(m, "repayModelId");
            p.capital = Store.s(m, "capital");
            p.billDate = Store.s(m, "billDate");
            p.repayDate = Store.s(m, "repayDate");
            p.totalFee = new BigDecimal(Store.s(m, "totalFee"));
            p.repayDays = Integer.parseInt(Store.s(m, "repayDays"));
            model(p, find("repayModels", Store.s(m, "modelId")));
            rates(p, st.user(p.userId));
            Random rnd = new Random(Long.parseLong(p.id));
            LocalDate start = LocalDate.now().minusDays(Long.parseLong(Store.s(m, "daysAgo")));
            schedule(p, start, rnd);
            p.createTime = start.minusDays(1).atTime(20, 15).format(TIME);
            p.started = true;
            p.status = Integer.parseInt(Store.s(m, "status"));
            int done = p.status == 2 ? p.tasks.size() : Integer.parseInt(Store.s(m, "doneTasks"));
            for (int i = 0; i < done; i++) {
                Task t = p.tasks.get(i);
                t.status = "2";
                t.confirmTime = later(t.createTime, 1 + rnd.nextInt(3));
            }
            String last = p.tasks.get(Math.max(done - 1, 0)).confirmTime;
            if (p.status == 2) p.completeTime = last;
            if (p.status == 4) {
                p.closeTime = later(last, 30);
                for (int i = done; i < p.tasks.size(); i++) p.tasks.get(i).status = "4";
            }
            if (p.status == 3) {
                Task t = p.tasks.get(done);
                t.status = "3";
                Card c = st.card(p.bankId);
                p.error = Json.obj("planId", p.id, "bank", c.bankname + "(" + c.cardNo.substring(c.cardNo.length() - 4) + ")",
                        "createTime", later(t.createTime, 1));
                p.error.putAll(Json.map(m.get("error")));
            }
            plans.add(p);
            dates.put(p.bankId, new String[]{p.billDate, p.repayDate});
            seq = Math.max(seq, Integer.parseInt(p.id));
        }
    }

    static String later(String time, int minutes) {
        return LocalDateTime.parse(time, TIME).plusMinutes(minutes).format(TIME);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private Map<String, Object> find(String key, String id) {
        for (Object o : Json.list(seed.get(key))) {
            if (String.valueOf(Json.map(o).get("id")).equals(id)) return Json.map(o);
        }
        return null;
    }

    private static void model(Plan p, Map<String, Object> m) {
        p.payNum = Integer.parseInt(Store.s(m, "payNum"));
        p.repayNum = Integer.parseInt(Store.s(m, "repayNum"));
    }

    /** The fee of the user's level: levelsRate per ten thousand plus levelsCharge per consumption. */
    private void rates(Plan p, User u) {
        Map<String, Object> m = find("repayRates", String.valueOf(u.levelId));
        if (m == null) m = Json.map(Json.list(seed.get("repayRates")).get(0));
        p.levelsRate = Store.s(m, "levelsRate");
        p.levelsCharge = Store.s(m, "levelsCharge");
    }

    /** a cut into n parts of 80%–120% of the mean; the last takes what is left. */
    static List<BigDecimal> split(BigDecimal a, int n, Random rnd) {
        double[] w = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) sum += w[i] = 0.8 + 0.4 * rnd.nextDouble();
        List<BigDecimal> l = new ArrayList<>();
        BigDecimal left = a;
        for (int i = 0; i < n - 1; i++) {
            BigDecimal part = a.multiply(BigDecimal.valueOf(w[i] / sum)).setScale(2, RoundingMode.DOWN);
            l.add(part);
            left = left.subtract(part);
        }
        l.add(left);
        return l;
    }

    /**
     * repayDays days from start, 09:00–21:00: each day payNum consumptions in repayNum runs, each run followed by
     * its repayment. A consumption of principal x charges c = (x + levelsCharge) / (1 - levelsRate/10000).
     */
    private void schedule(Plan p, LocalDate start, Random rnd) {
        p.tasks.clear();
        p.charge = BigDecimal.ZERO;
        BigDecimal rate = new BigDecimal(p.levelsRate).movePointLeft(4), fix = new BigDecimal(p.levelsCharge);
        List<Object> names = Json.list(seed.get("products"));
        List<BigDecimal> days = split(p.totalFee, p.repayDays, rnd);
        int slot = 720 / (p.payNum + p.repayNum);
        for (int d = 0; d < p.repayDays; d++) {
            LocalDateTime nine = start.plusDays(d).atTime(9, 0);
            List<BigDecimal> runs = split(days.get(d), p.repayNum, rnd);
            int k = 0;
            for (int g = 0; g < p.repayNum; g++) {
                int pays = p.payNum / p.repayNum + (g < p.payNum % p.repayNum ? 1 : 0);
                for (BigDecimal x : split(runs.get(g), pays, rnd)) {
                    Task t = task(p, nine.plusMinutes(k++ * slot + rnd.nextInt(slot * 2 / 3)), "0");
                    t.totalFee = x.add(fix).divide(BigDecimal.ONE.subtract(rate), 2, RoundingMode.UP);
                    t.charge = t.totalFee.subtract(x);
                    t.productName = (String) names.get(rnd.nextInt(names.size()));
                    p.charge = p.charge.add(t.charge);
                }
                task(p, nine.plusMinutes(k++ * slot + rnd.nextInt(slot * 2 / 3)), "1").totalFee = runs.get(g);
            }
        }
    }

    private static Task task(Plan p, LocalDateTime at, String isRepay) {
        Task t = new Task();
        t.orderNo = "T" + at.format(DateTimeFormatter.BASIC_ISO_DATE) + p.id + String.format("%02d", p.tasks.size() + 1);
        t.createTime = at.format(TIME);
        t.isRepay = isRepay;
        p.tasks.add(t);
        return t;
    }

    /** Started and not yet closed or failed: 进行中 once the first task time has come. */
    static int status(Plan p) {
        if (p.status == 0 && p.started && p.tasks.get(0).createTime.compareTo(now()) <= 0) p.status = 1;
        return p.status;
    }

    Map<String, Object> json(Plan p, Object status) {
        BigDecimal repaid = BigDecimal.ZERO;
        for (Task t : p.tasks) if (t.isRepay.equals("1") && t.status.equals("2")) repaid = repaid.add(t.totalFee);
        return Json.obj("id", p.id, "status", status, "type", p.type, "totalFee", Store.money(p.totalFee),
                "alreadyRepayFee", Store.money(repaid), "capital", p.capital, "billDate", p.billDate,
                "repayDate", p.repayDate, "payNum", "" + p.payNum, "repayNum", "" + p.repayNum,
                "repayDays", "" + p.repayDays, "levelsRate", p.levelsRate, "levelsCharge", p.levelsCharge,
                "charge", Store.money(p.charge), "reallyCharge", Store.money(p.charge),
                "startDate", p.tasks.get(0).createTime.substring(0, 10),
                "endDate", p.tasks.get(p.tasks.size() - 1).createTime.substring(0, 10),
                "createTime", p.createTime, "completeTime", p.completeTime, "closeTime", p.closeTime);
    }

    static List<Object> tasks(Plan p) {
        List<Object> l = new ArrayList<>();
        for (Task t : p.tasks) {
            l.add(Json.obj("orderNo", t.orderNo, "createTime", t.createTime, "isRepay", t.isRepay,
                    "totalFee", Store.money(t.totalFee), "charge", Store.money(t.charge), "productName", t.productName,
                    "product", "", "status", t.status, "confirmTime", t.confirmTime,
                    "levelsRate", p.levelsRate, "levelsCharge", p.levelsCharge));
        }
        return l;
    }

    Plan plan(String id) {
        for (Plan p : plans) if (p.id.equals(id)) return p;
        throw new Fail(404, "还款计划不存在");
    }

    static boolean hasSavings(Store st, String userId) {
        for (Card c : st.cardsOf(userId)) if (c.type.equals("1")) return true;
        return false;
    }

    /** A positive amount with at most 2 decimals. */
    static BigDecimal money(String v, String msg) {
        BigDecimal b;
        try {
            b = new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, msg);
        }
        if (b.signum() <= 0 || b.scale() > 2) throw new Fail(400, msg);
        return b.setScale(2, RoundingMode.UNNECESSARY);
    }

    static int number(String v, int max, String msg) {
        if (!v.matches("\\d{1,3}") || Integer.parseInt(v) < 1 || Integer.parseInt(v) > max) throw new Fail(400, msg);
        return Integer.parseInt(v);
    }

    static LocalDate on(LocalDate month, int day) {
        return month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
    }

    Object models(Req r) {
        return ok("data", Json.list(seed.get("repayModels")));
    }

    Object add(Req r) {
        Plan p = new Plan();
        p.userId = r.p("userId");
        p.bankId = r.p("bankId");
        p.type = r.p("type");
        if (!p.type.matches("[123]")) throw new Fail(400, "请选择定制模式");
        p.billDate = r.p("billDate");
        p.repayDate = r.p("repayDate");
        p.totalFee = money(r.p("totalFee"), "请输入正确的还款金额");
        if (p.type.equals("1")) p.mode = r.p("mode").isEmpty() ? "2" : r.p("mode");
        if (p.type.equals("2")) p.capital = Store.money(money(r.p("capital"), "请输入正确的本金"));
        if (p.type.equals("3")) {
            p.repayModelId = r.p("repayModelId");
            p.repayDays = number(r.p("repayDays"), 999, "请输入还款天数");
        }
        return build(r, p, r.p("cvn2"), r.p("expdate"));
    }

    /** Same inputs as a finished or closed plan, laid out again from tomorrow. */
    Object copy(Req r) {
        Plan src = plan(r.p("planId"));
        int st = status(src);
        if (st != 2 && st != 4) throw new Fail(400, "只有已完成或已关闭的计划可以复制");
        Plan p = new Plan();
        p.userId = src.userId;
        p.bankId = src.bankId;
        p.type = src.type;
        p.mode = src.mode;
        p.capital = src.capital;
        p.repayModelId = src.repayModelId;
        p.repayDays = src.repayDays;
        p.billDate = src.billDate;
        p.repayDate = src.repayDate;
        p.totalFee = src.totalFee;
        Card c = r.st.card(p.bankId);
        return build(r, p, c.cvn2, c.expdate);
    }

    /** Checks the inputs, computes the plan from tomorrow to the due date and keeps it as a preview. */
    Object build(Req r, Plan p, String cvn2, String expdate) {
        User u = r.st.user(p.userId);
        Card c = r.st.card(p.bankId);
        if (!c.userId.equals(u.id) || !c.type.equals("2")) throw new Fail(400, "请选择本人名下的信用卡");
        if (!hasSavings(r.st, u.id)) throw new Fail(405, "请先添加一张储蓄卡");
        if (!cvn2.matches("\\d{3}")) throw new Fail(400, "请输入信用卡背面的3位安全码");
        if (!expdate.matches("(0[1-9]|1[0-2])\\d{2}")) throw new Fail(400, "有效期格式为月月年年，如0928");
        if (!c.cvn2.isEmpty() && !c.cvn2.equals(cvn2) || !c.expdate.isEmpty() && !c.expdate.equals(expdate)) {
            throw new Fail(400, "安全码或有效期与该卡不符");
        }
        YearMonth exp = YearMonth.of(2000 + Integer.parseInt(expdate.substring(2)), Integer.parseInt(expdate.substring(0, 2)));
        if (exp.isBefore(YearMonth.now())) throw new Fail(400, "该信用卡已过有效期");
        p.billDate = "" + number(p.billDate, 31, "请输入正确的账单日（1-31）");
        int due = number(p.repayDate, 31, "请输入正确的还款日（1-31）");
        p.repayDate = "" + due;
        LocalDate start = LocalDate.now().plusDays(1), end = on(start, due);
        if (end.isBefore(start)) end = on(start.plusMonths(1), due);
        int left = (int) ChronoUnit.DAYS.between(start, end) + 1;

        Map<String, Object> oneKey = Json.map(Json.map(seed.get("repayOneKey")).get(p.type.equals("1") ? p.mode : "2"));
        Map<String, Object> m = find("repayModels", p.type.equals("3") ? p.repayModelId : Store.s(oneKey, "modelId"));
        if (m == null) throw new Fail(400, p.type.equals("3") ? "请选择还款模式" : "请选择还款速度");
        model(p, m);
        int most = Math.min(left, p.totalFee.divide(MIN.multiply(new BigDecimal(p.payNum)), 0, RoundingMode.DOWN).intValue());
        if (most < 1) throw new Fail(400, "还款金额过小，每笔消费不能少于" + MIN + "元");
        if (p.type.equals("3") && p.repayDays > left) throw new Fail(400, "距还款日仅剩" + left + "天，请减少还款天数");
        if (p.type.equals("3") && p.repayDays > most) throw new Fail(400, "每笔消费不能少于" + MIN + "元，请减少还款天数");
        if (p.type.equals("1")) {
            int days = p.totalFee.divide(new BigDecimal(Store.s(oneKey, "dayMax")), 0, RoundingMode.UP).intValue();
            p.repayDays = Math.max(1, Math.min(days, most));
        }
        rates(p, u);
        p.id = String.valueOf(seq + 1);
        if (p.type.equals("2")) {
            // 最少的天数，使所需余额（手续费 + 单日最大一段还款）不超过本金
            BigDecimal capital = new BigDecimal(p.capital), need = null;
            for (p.repayDays = 1; p.repayDays <= most; p.repayDays++) {
                schedule(p, start, r.st.rnd);
                need = BigDecimal.ZERO;
                for (Task t : p.tasks) if (t.isRepay.equals("1")) need = need.max(t.totalFee);
                if (need.add(p.charge).compareTo(capital) <= 0) break;
            }
            if (p.repayDays > most) throw new Fail(400, "本金不足，请提高本金或减少还款金额");
        } else {
            schedule(p, start, r.st.rnd);
        }
        if (!quickPay.contains(c.id)) {
            return Json.obj("status", 406, "msg", "新卡首次使用此功能，需要先开通快捷支付",
                    "url", r.url("/repay/quickpay/" + c.id));
        }
        if (c.cvn2.isEmpty()) c.cvn2 = cvn2;
        if (c.expdate.isEmpty()) c.expdate = expdate;
        seq++;
        p.createTime = now();
        plans.add(p);
        dates.put(c.id, new String[]{p.billDate, p.repayDate});
        return ok("plan", json(p, 0), "data", tasks(p));
    }

    Object start(Req r) {
        Plan p = plan(r.p("planId"));
        if (!hasSavings(r.st, p.userId)) throw new Fail(405, "请先添加一张储蓄卡");
        if (p.started || p.status != 0) throw new Fail(400, "该计划已启动或已关闭");
        if (p.tasks.get(0).createTime.compareTo(now()) <= 0) throw new Fail(400, "计划预览已过期，请重新制定计划");
        p.started = true;
        return ok();
    }

    Object detail(Req r) {
        Plan p = plan(r.p("planId"));
        return ok("plan", json(p, status(p)), "data", tasks(p));
    }

    /** Statement and due day last used for the card, for the plan form. */
    Object billDates(Req r) {
        r.st.user(r.p("userId"));
        String[] d = dates.get(r.p("bankId"));
        return ok("data", d == null ? Json.obj() : Json.obj("billDate", d[0], "repayDate", d[1]));
    }

    /** The user's started plans of one card, newest first. */
    Object history(Req r) {
        User u = r.st.user(r.p("userId"));
        List<Plan> mine = new ArrayList<>();
        for (int i = plans.size() - 1; i >= 0; i--) {
            Plan p = plans.get(i);
            if (p.started && p.userId.equals(u.id) && p.bankId.equals(r.p("bankId"))) mine.add(p);
        }
        int from = (r.page("page") - 1) * PAGE;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < mine.size() && i < from + PAGE; i++) data.add(json(mine.get(i), "" + status(mine.get(i))));
        return ok("next", from + PAGE < mine.size(), "data", data);
    }

    Object close(Req r) {
        Plan p = plan(r.p("planId"));
        int st = status(p);
        if (st != 0 && st != 1 && st != 3) throw new Fail(400, "该计划已结束，无需关闭");
        for (Task t : p.tasks) if (t.status.equals("0") || t.status.equals("3")) t.status = "4";
        p.status = 4;
        p.closeTime = now();
        return ok();
    }

    /** A failed plan goes on: its failed task waits again. */
    Object restart(Req r) {
        Plan p = plan(r.p("planId"));
        if (status(p) != 3) throw new Fail(400, "只有异常的计划可以恢复");
        for (Task t : p.tasks) if (t.status.equals("3")) t.status = "0";
        p.status = 0;
        status(p);
        return ok();
    }

    Object delete(Req r) {
        Plan p = plan(r.p("planId"));
        int st = status(p);
        if (st != 2 && st != 4) throw new Fail(400, "未结束的计划不能删除，请先关闭计划");
        plans.remove(p);
        return ok();
    }

    Object errors(Req r) {
        User u = r.st.user(r.p("userId"));
        List<Object> data = new ArrayList<>();
        for (int i = plans.size() - 1; i >= 0; i--) {
            Plan p = plans.get(i);
            if (p.userId.equals(u.id) && status(p) == 3) {
                Map<String, Object> e = Json.obj("id", p.id);
                e.putAll(p.error);
                data.add(e);
            }
        }
        return ok("data", data);
    }

    /** The last failure of a plan, by plan id or by one of its task numbers. */
    Object error(Req r) {
        for (Plan p : plans) {
            boolean hit = p.id.equals(r.p("id"));
            for (Task t : p.tasks) hit |= t.orderNo.equals(r.p("id"));
            if (hit && p.error != null) return ok("data", p.error);
            if (hit) throw new Fail(404, "该计划没有异常记录");
        }
        throw new Fail(404, "还款计划不存在");
    }

    static Raw html(String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head>"
                + "<body style=\"font-family:sans-serif;padding:16px\"><h3>" + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html;charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    /** The quick pay page a 406 points to. */
    Object quickPayPage(Req r) {
        Card c = r.st.card(r.p("bankId"));
        String card = "<p>" + c.bankname + " " + BankApi.label(c.type) + "（尾号" + c.cardNo.substring(c.cardNo.length() - 4)
                + "）</p><p>预留手机：" + Store.mask(c.phone) + "</p>";
        if (quickPay.contains(c.id)) return html("快捷支付已开通", card + "<p>请返回重新提交还款计划。</p>");
        return html("开通快捷支付", card + "<form method=\"post\" action=\"/repay/quickpay/" + c.id + "\">"
                + "<button type=\"submit\" style=\"width:100%;padding:12px\">确认开通</button></form>");
    }

    Object quickPayOpen(Req r) {
        Card c = r.st.card(r.p("bankId"));
        quickPay.add(c.id);
        return html("开通成功", "<p>" + c.bankname + "（尾号" + c.cardNo.substring(c.cardNo.length() - 4)
                + "）已开通快捷支付，请返回重新提交还款计划。</p>");
    }
}
