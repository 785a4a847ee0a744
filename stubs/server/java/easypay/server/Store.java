/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * The in-memory state: catalogues from seed.json, users, SMS codes, cards, uploaded files.
 * Handlers run one at a time (EP_Server locks the store).
 */
package easypay.server;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public String id, phone, password, payPwd, inviteCode, referrerId;
        public String realName, idcard, upImg, downImg, faceImg, imgUrl, alipayName, alipayCode;
        public int levelId = 1, brokerLevelId;
        public BigDecimal wallet = BigDecimal.ZERO, profits = BigDecimal.ZERO;
        public String createTime = PayApi.now();                  // 注册时间
        public final Map<String, String> ocr = new HashMap<>();  // sex, nation, birthday, address, sender, validDate
        long payPwdCodeAt;                                        // when /user/checkcode last passed

        /** All three pictures present. */
        public boolean certified() {
            return !empty(upImg) && !empty(downImg) && !empty(faceImg);
        }
    }

    public static class Card {
        public String id, userId, type, bankname, cardNo, phone, upImg = "", downImg = "", cvn2 = "", expdate = "";
        public boolean isDefault;
    }

    private static class Code {
        String code;
        long expires;
        boolean used;
    }

    static final long CODE_LIFE = 5 * 60 * 1000L;

    public final Map<String, Object> seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Card> cards = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();     // "userId/name" → bytes
    public final Map<String, Long> faceTokens = new HashMap<>();  // Baidu face token → expiry
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Integer> seqs = new HashMap<>();
    public final SecureRandom rnd = new SecureRandom();

    Store() {
        seed = Json.map(Json.parse(resource("seed.json")));
        for (Object o : list("users")) {
            Map<String, Object> m = Json.map(o);
            User u = new User();
            u.id = s(m, "id");
            u.phone = s(m, "phone");
            u.password = hash(s(m, "password"));
            u.payPwd = m.get("payPassword") == null ? null : hash(s(m, "payPassword"));
            u.inviteCode = s(m, "inviteCode");
            u.referrerId = s(m, "referrerId");
            u.levelId = Integer.parseInt(s(m, "levelId"));
            u.brokerLevelId = Integer.parseInt(s(m, "brokerLevelId"));
            u.realName = s(m, "realName");
            u.idcard = s(m, "idcard");
            u.upImg = s(m, "upImg");
            u.downImg = s(m, "downImg");
            u.faceImg = s(m, "faceImg");
            u.imgUrl = s(m, "imgUrl");
            u.alipayName = s(m, "alipayName");
            users.put(u.id, u);
            seqAtLeast("user", Integer.parseInt(u.id));
        }
        for (Object o : list("cards")) {
            Map<String, Object> m = Json.map(o);
            Card c = new Card();
            c.id = s(m, "id");
            c.userId = s(m, "userId");
            c.type = s(m, "type");
            c.bankname = s(m, "bankname");
            c.cardNo = s(m, "cardNo");
            c.phone = s(m, "phone");
            if (m.get("cvn2") != null) c.cvn2 = s(m, "cvn2");
            if (m.get("expdate") != null) c.expdate = s(m, "expdate");
            c.isDefault = Boolean.TRUE.equals(m.get("default"));
            cards.add(c);
            seqAtLeast("card", Integer.parseInt(c.id));
        }
    }

    // ---- catalogues ----

    /** A seed list, e.g. list("banks"). */
    public List<Object> list(String key) {
        return Json.list(seed.get(key));
    }

    /** The item of a seed list whose "id" equals id, or null. */
    public Map<String, Object> find(String key, Object id) {
        for (Object o : list(key)) {
            if (String.valueOf(Json.map(o).get("id")).equals(String.valueOf(id))) return Json.map(o);
        }
        return null;
    }

    static String resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("缺少资源 easypay/server/" + name);
            return new String(EP_Server.read(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ----

    /** The user with this id; 404 for unknown ids ("-1", "null", …). */
    public User user(String id) {
        User u = users.get(id);
        if (u == null) throw new EP_Server.Fail(404, "用户不存在或未登录");
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User byInvite(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    /** A fresh 6-character invite code. */
    String newInviteCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(abc.charAt(rnd.nextInt(abc.length())));
            if (byInvite(sb.toString()) == null) return sb.toString();
        }
    }

    public List<Card> cardsOf(String userId) {
        List<Card> l = new ArrayList<>();
        for (Card c : cards) if (c.userId.equals(userId)) l.add(c);
        return l;
    }

    public Card card(String id) {
        for (Card c : cards) if (c.id.equals(id)) return c;
        throw new EP_Server.Fail(404, "银行卡不存在");
    }

    // ---- SMS codes ----

    /** Makes a 6-digit code for the phone and "sends" it: prints it on the console. */
    String sendCode(String phone) {
        Code c = new Code();
        c.code = String.format("%06d", rnd.nextInt(1000000));
        c.expires = System.currentTimeMillis() + CODE_LIFE;
        codes.put(phone, c);
        System.out.println("[短信] " + phone + " 验证码 " + c.code + "（5分钟内有效）");
        return c.code;
    }

    /** The last code sent to the phone (for tests), or null. */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Checks the code for the phone and uses it up; call it after the other checks. */
    void useCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null) throw new EP_Server.Fail(400, "请先获取验证码");
        if (c.used || System.currentTimeMillis() > c.expires) throw new EP_Server.Fail(400, "验证码已失效，请重新获取");
        if (!c.code.equals(code)) throw new EP_Server.Fail(400, "验证码错误");
        c.used = true;
    }

    // ---- helpers ----

    /** Next id of a kind ("user", "card", …), above every seeded one. */
    public String nextId(String kind) {
        int n = (seqs.containsKey(kind) ? seqs.get(kind) : 0) + 1;
        seqs.put(kind, n);
        return String.valueOf(n);
    }

    private void seqAtLeast(String kind, int n) {
        if (!seqs.containsKey(kind) || seqs.get(kind) < n) seqs.put(kind, n);
    }

    public static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Money as text with 2 decimals. */
    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** 138****0001 */
    public static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String s(Map<String, Object> m, String key) {
        return Json.str(m.get(key));
    }
}
