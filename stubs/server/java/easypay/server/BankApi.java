/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Bank cards. Kind "1" = 储蓄卡 (savings), "2" = 信用卡 (credit).
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;
import easypay.server.Store.Card;
import easypay.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static easypay.server.EP_Server.ok;

public class BankApi {

    static final int PAGE = 10;

    static void register(EP_Server s) {
        s.on("GET", "/user/bank/list/{userId}/{page}", BankApi::list);
        s.on("GET", "/user/bank/default/{userId}", BankApi::defaultCard);
        s.on("POST", "/user/bank/name", BankApi::name);
        s.on("GET", "/user/bank/namelist", BankApi::nameList);
        s.on("POST", "/user/bank/add", BankApi::add);
        s.on("POST", "/user/bank/edit", BankApi::edit);
        s.on("GET", "/user/bank/delete/{bankId}", BankApi::delete);
    }

    static String label(String type) {
        return "1".equals(type) ? "储蓄卡" : "信用卡";
    }

    /** {name, type "1"/"2"} of the catalogue bank whose BIN prefix is the longest match, or null. */
    static String[] bin(Store st, String cardNo) {
        String[] best = null;
        int len = 0;
        for (Object o : st.list("banks")) {
            Map<String, Object> b = Json.map(o);
            for (String kind : new String[]{"1", "2"}) {
                for (Object p : Json.list(b.get(kind.equals("1") ? "debit" : "credit"))) {
                    if (cardNo.startsWith((String) p) && ((String) p).length() > len) {
                        len = ((String) p).length();
                        best = new String[]{(String) b.get("name"), kind};
                    }
                }
            }
        }
        return best;
    }

    /** Default savings card first, then newest first. */
    static Object list(Req r) {
        User u = r.st.user(r.p("userId"));
        String type = r.p("type");
        List<Card> mine = new ArrayList<>();
        for (Card c : r.st.cardsOf(u.id)) {
            if (!type.equals("1") && !type.equals("2") || type.equals(c.type)) mine.add(0, c);
        }
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).isDefault) mine.add(0, mine.remove(i));
        }
        int from = (r.page("page") - 1) * PAGE;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < mine.size() && i < from + PAGE; i++) {
            Card c = mine.get(i);
            data.add(Json.obj("id", c.id, "bankname", c.bankname, "type", label(c.type), "cardNo", c.cardNo,
                    "cvn2", c.cvn2, "expdate", c.expdate));
        }
        return ok("next", from + PAGE < mine.size(), "data", data);
    }

    static Object defaultCard(Req r) {
        User u = r.st.user(r.p("userId"));
        for (Card c : r.st.cardsOf(u.id)) {
            if (c.isDefault) return ok("data", Json.obj("id", c.id, "name", c.bankname, "cardNo", c.cardNo));
        }
        return ok("data", Json.obj());
    }

    static Object name(Req r) {
        User u = r.st.user(r.p("userId"));
        String[] b = bin(r.st, r.p("cardNo"));
        return ok("data", Json.obj("name", b == null ? null : b[0], "type", b == null ? null : label(b[1]),
                "phone", u.phone));
    }

    static Object nameList(Req r) {
        List<Object> data = new ArrayList<>();
        for (Object o : r.st.list("banks")) {
            Map<String, Object> b = Json.map(o);
            if (!Json.list(b.get("debit")).isEmpty()) data.add(Json.obj("name", b.get("name"), "type", "储蓄卡"));
            if (!Json.list(b.get("credit")).isEmpty()) data.add(Json.obj("name", b.get("name"), "type", "信用卡"));
        }
        return ok("data", data);
    }

    static Object add(Req r) {
        User u = r.st.user(r.p("userId"));
        if (!u.certified()) throw new Fail(403, "请先完成实名认证");
        String no = r.p("cardNo").replace(" ", "");
        if (!no.matches("\\d{13,19}")) throw new Fail(400, "银行卡号格式不正确");
        if (!r.p("phone").matches("1\\d{10}")) throw new Fail(400, "请输入正确的银行预留手机号");
        for (Card c : r.st.cards) {
            if (c.cardNo.equals(no)) {
                throw new Fail(400, c.userId.equals(u.id) ? "该银行卡已添加" : "该银行卡已绑定其他账号");
            }
        }
        String[] b = bin(r.st, no);
        String type = r.p("type").isEmpty() && b != null ? b[1] : r.p("type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail(400, "请选择银行卡类型");
        String bank = r.p("bankname").isEmpty() && b != null ? b[0] : r.p("bankname");
        boolean known = false;
        for (Object o : r.st.list("banks")) known |= bank.equals(Json.map(o).get("name"));
        if (!known) throw new Fail(400, "系统暂不支持该发卡行银行卡");
        Card c = new Card();
        c.id = r.st.nextId("card");
        c.userId = u.id;
        c.type = type;
        c.bankname = bank;
        c.cardNo = no;
        c.phone = r.p("phone");
        c.upImg = r.p("upImg");
        c.downImg = r.p("downImg");
        c.cvn2 = r.p("cvn2");
        c.expdate = r.p("expdate");
        c.isDefault = type.equals("1") && defaultOf(r.st, u.id) == null;
        r.st.cards.add(c);
        return ok("bankId", c.id);
    }

    static Card defaultOf(Store st, String userId) {
        for (Card c : st.cardsOf(userId)) if (c.isDefault) return c;
        return null;
    }

    static Object edit(Req r) {
        Card c = r.st.card(r.p("bankId"));
        if (r.p("upImg").isEmpty() && r.p("downImg").isEmpty()) throw new Fail(400, "请上传银行卡照片");
        if (!r.p("upImg").isEmpty()) c.upImg = r.p("upImg");
        if (!r.p("downImg").isEmpty()) c.downImg = r.p("downImg");
        return ok();
    }

    /** Deletes the card; a deleted default passes to the newest other savings card. */
    static Object delete(Req r) {
        Card c = r.st.card(r.p("bankId"));
        r.st.cards.remove(c);
        if (c.isDefault) {
            Card next = null;
            for (Card o : r.st.cardsOf(c.userId)) if (o.type.equals("1")) next = o;
            if (next != null) next.isDefault = true;
        }
        return ok();
    }
}
