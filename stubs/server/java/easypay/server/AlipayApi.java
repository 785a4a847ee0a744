/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Alipay account binding. The auth string is signed (RSA2) with a key made at start;
 * Alipay itself is not reached, so the auth code is taken as given and bound to the user's wallet.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import static easypay.server.EP_Server.ok;

public class AlipayApi {

    private static KeyPair key;

    static void register(EP_Server s) {
        s.on("GET", "/alipay/auth", AlipayApi::auth);
        s.on("POST", "/alipay/userinfo", AlipayApi::userInfo);
        s.on("GET", "/alipay/unbind/{userId}", AlipayApi::unbind);
    }

    /** The auth info string for AuthTask.authV2: sorted params, then &sign=. */
    static Object auth(Req r) throws Exception {
        Map<String, Object> a = Json.map(r.st.seed.get("alipay"));
        Map<String, String> p = new TreeMap<>();
        p.put("apiname", "com.alipay.account.auth");
        p.put("app_id", (String) a.get("appId"));
        p.put("app_name", "mc");
        p.put("auth_type", "AUTHACCOUNT");
        p.put("biz_type", "openservice");
        p.put("method", "alipay.open.auth.sdk.code.get");
        p.put("pid", (String) a.get("pid"));
        p.put("product_id", "APP_FAST_LOGIN");
        p.put("scope", "kuaijie");
        p.put("sign_type", "RSA2");
        p.put("target_id", System.currentTimeMillis() + r.st.nextId("alipay"));
        String raw = raw(p);
        return ok("info", raw + "&sign=" + URLEncoder.encode(sign(raw), "UTF-8"));
    }

    /** k=v&... of the (sorted) parameters, as Alipay signs them. */
    static String raw(Map<String, String> p) {
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            raw.append(raw.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return raw.toString();
    }

    /** RSA2 signature with this server's key. */
    static synchronized String sign(String raw) throws Exception {
        if (key == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            key = g.generateKeyPair();
        }
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(key.getPrivate());
        sig.update(raw.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(sig.sign());
    }

    static Object userInfo(Req r) {
        User u = r.st.user(r.p("userId"));
        if (r.p("code").isEmpty()) throw new Fail(400, "支付宝授权码为空，请重新授权");
        if (u.alipayName != null) throw new Fail(400, "已绑定支付宝账号，请先解绑");
        u.alipayCode = r.p("code");
        u.alipayName = (u.realName == null ? "" : u.realName) + "(" + Store.mask(u.phone) + ")";
        return ok("alipayName", u.alipayName);
    }

    static Object unbind(Req r) {
        User u = r.st.user(r.p("userId"));
        if (u.alipayName == null) throw new Fail(400, "尚未绑定支付宝账号");
        u.alipayName = null;
        u.alipayCode = null;
        return ok();
    }
}
