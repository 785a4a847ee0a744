/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * User / account: login, register, SMS codes, passwords, profile, certification, wallet.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static easypay.server.EP_Server.ok;

public class AccountApi {

    static void register(EP_Server s) {
        s.on("POST", "/user/login", AccountApi::login);
        s.on("POST", "/user/register", AccountApi::signUp);
        s.on("GET", "/user/sendcode/{phone}", AccountApi::sendCode);
        s.on("POST", "/user/setpassword", AccountApi::setPassword);
        s.on("POST", "/user/resetpassword", AccountApi::resetPassword);
        s.on("POST", "/user/checkcode", AccountApi::checkCode);
        s.on("POST", "/user/setpaypwd", AccountApi::setPayPwd);
        s.on("POST", "/user/checkpaypwd", AccountApi::checkPayPwd);
        s.on("GET", "/user/info/{userId}", AccountApi::info);
        s.on("POST", "/user/idcard", AccountApi::idcard);
        s.on("GET", "/user/wallet/{userId}", AccountApi::wallet);
        s.on("GET", "/broker/randomcode", AccountApi::randomCode);
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的11位手机号");
    }

    static void checkPassword(String password) {
        if (password.length() < 8) throw new Fail(400, "密码长度不能少于8位");
    }

    static Object login(Req r) {
        User u = r.st.byPhone(r.p("phone"));
        if (u == null || !u.password.equals(Store.hash(r.p("password")))) throw new Fail(401, "手机号或密码错误");
        return ok("userId", u.id);
    }

    static Object signUp(Req r) {
        String phone = r.p("phone");
        checkPhone(phone);
        if (r.st.byPhone(phone) != null) throw new Fail(400, "该手机号已注册，请直接登录");
        checkPassword(r.p("password"));
        if (r.p("inviteCode").isEmpty()) throw new Fail(400, "请输入邀请码");
        User ref = r.st.byInvite(r.p("inviteCode"));
        if (ref == null) throw new Fail(400, "邀请码不存在，请核对后重新输入");
        r.st.useCode(phone, r.p("code"));
        User u = new User();
        u.id = r.st.nextId("user");
        u.phone = phone;
        u.password = Store.hash(r.p("password"));
        u.inviteCode = r.st.newInviteCode();
        u.referrerId = ref.id;
        u.imgUrl = Json.str(r.st.seed.get("avatar"));
        r.st.users.put(u.id, u);
        return ok("userId", u.id);
    }

    static Object sendCode(Req r) {
        checkPhone(r.p("phone"));
        r.st.sendCode(r.p("phone"));
        return ok("msg", "验证码已发送");
    }

    /** Forgot password: code + new password, logs the user in. */
    static Object setPassword(Req r) {
        User u = r.st.byPhone(r.p("phone"));
        if (u == null) throw new Fail(404, "该手机号未注册");
        checkPassword(r.p("password"));
        r.st.useCode(u.phone, r.p("code"));
        u.password = Store.hash(r.p("password"));
        return ok("userId", u.id);
    }

    static Object resetPassword(Req r) {
        User u = r.st.user(r.p("userId"));
        if (!u.password.equals(Store.hash(r.p("oldPassword")))) throw new Fail(401, "原密码错误");
        checkPassword(r.p("password"));
        u.password = Store.hash(r.p("password"));
        return ok();
    }

    /** Step 1 of resetting the pay password: the code allows one /user/setpaypwd within 10 minutes. */
    static Object checkCode(Req r) {
        User u = r.st.byPhone(r.p("phone"));
        if (u == null) throw new Fail(404, "该手机号未注册");
        r.st.useCode(u.phone, r.p("code"));
        u.payPwdCodeAt = System.currentTimeMillis();
        return ok();
    }

    static Object setPayPwd(Req r) {
        User u = r.st.user(r.p("userId"));
        if (!r.p("paypwd").matches("\\d{6}")) throw new Fail(400, "支付密码须为6位数字");
        if (u.payPwd != null && System.currentTimeMillis() - u.payPwdCodeAt > 10 * 60 * 1000L) {
            throw new Fail(403, "请先验证手机号后再重置支付密码");
        }
        u.payPwd = Store.hash(r.p("paypwd"));
        u.payPwdCodeAt = 0;
        return ok();
    }

    static Object checkPayPwd(Req r) {
        User u = r.st.users.get(r.p("userId"));
        if (u == null || r.p("paypwd").isEmpty()) throw new Fail(404, "参数错误");
        if (u.payPwd == null) throw new Fail(404, "尚未设置支付密码");
        if (!u.payPwd.equals(Store.hash(r.p("paypwd")))) throw new Fail(401, "支付密码不正确");
        return ok();
    }

    static Object info(Req r) {
        User u = r.st.user(r.p("userId"));
        Map<String, Object> level = r.st.find("userLevels", u.levelId);
        List<Object> menus = new ArrayList<>();
        for (Object m : r.st.list("menus")) menus.add(r.abs(m, "url", "imgUrl"));
        return ok("data", Json.obj(
                "phone", u.phone,
                "name", level == null ? null : level.get("name"),
                "wallet", Store.money(u.wallet),
                "profits", Store.money(u.profits),
                "bankCount", r.st.cardsOf(u.id).size(),
                "imgUrl", r.url(u.imgUrl),
                "realName", u.realName,
                "idcard", u.idcard,
                "upImg", r.url(u.upImg),
                "downImg", r.url(u.downImg),
                "faceImg", r.url(u.faceImg),
                "menus", menus));
    }

    /** Real-name certification; a faceImg completes it. */
    static Object idcard(Req r) {
        User u = r.st.user(r.p("userId"));
        String name = r.p("realName"), id = r.p("idcard").toUpperCase();
        if (name.isEmpty()) throw new Fail(400, "请输入真实姓名");
        if (!id.matches("\\d{17}[\\dX]")) throw new Fail(400, "身份证号码格式不正确");
        for (User o : r.st.users.values()) {
            if (o != u && id.equals(o.idcard)) throw new Fail(403, "该身份证号已绑定其他账号，如有疑问请联系客服");
        }
        if (u.certified() && (!name.equals(u.realName) || !id.equals(u.idcard))) {
            throw new Fail(403, "当前用户已实名认证，不允许变更身份信息");
        }
        u.realName = name;
        u.idcard = id;
        if (!r.p("upImg").isEmpty()) u.upImg = r.p("upImg");
        if (!r.p("downImg").isEmpty()) u.downImg = r.p("downImg");
        if (!r.p("faceImg").isEmpty()) u.faceImg = r.p("faceImg");
        for (String k : new String[]{"sex", "nation", "birthday", "address", "sender", "validDate"}) {
            if (r.params.containsKey(k)) u.ocr.put(k, r.p(k));
        }
        return ok();
    }

    static Object wallet(Req r) {
        User u = r.st.user(r.p("userId"));
        return ok("data", Json.obj(
                "wallet", Store.money(u.wallet),
                "charge", r.st.seed.get("withdrawCharge"),
                "alipayName", u.alipayName,
                "hasPwd", u.payPwd == null ? 0 : 1));
    }

    /** Invite code of a broker, picked at random, for users who have no referrer. */
    static Object randomCode(Req r) {
        List<User> brokers = new ArrayList<>();
        for (User u : r.st.users.values()) if (u.brokerLevelId > 0) brokers.add(u);
        if (brokers.isEmpty()) throw new Fail(404, "暂无可分配的邀请码");
        return ok("code", brokers.get(r.st.rnd.nextInt(brokers.size())).inviteCode);
    }
}
