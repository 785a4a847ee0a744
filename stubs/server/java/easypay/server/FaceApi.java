/*
 * A plain stand-in for the face and police check (Baidu's face service, which is not rebuilt), part of the
 * replacement server. It hands out the token the app's APIService asks for and passes the check when the
 * name and ID number match a user's record here; the picture is not read.
 */
package easypay.server;

import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FaceApi {

    static final long LIFE = 2592000L;

    static void register(EP_Server s) {
        s.on("POST", "/oauth/2.0/token", FaceApi::token);
        s.on("POST", "/rest/2.0/face/v3/person/verify", FaceApi::verify);
    }

    static Object token(Req r) {
        if (!"client_credentials".equals(r.p("grant_type"))) {
            return Json.obj("error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported");
        }
        if (r.p("client_id").isEmpty()) return Json.obj("error", "invalid_client", "error_description", "unknown client id");
        if (r.p("client_secret").isEmpty()) {
            return Json.obj("error", "invalid_client", "error_description", "Client authentication failed");
        }
        String t = "24." + Store.hash(r.p("client_id") + r.st.rnd.nextLong()).substring(0, 32) + "." + LIFE + "."
                + System.currentTimeMillis() / 1000 + ".282335-24680135";
        r.st.faceTokens.put(t, System.currentTimeMillis() + LIFE * 1000);
        return Json.obj("access_token", t, "expires_in", LIFE);
    }

    static Object verify(Req r) {
        Long exp = r.st.faceTokens.get(r.p("access_token"));
        if (exp == null || exp < System.currentTimeMillis()) return fail(110, "Access token invalid or no longer valid");
        Map<String, Object> b;
        try {
            b = Json.map(Json.parse(new String(r.body, StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException e) {
            return fail(222200, "request body should be json format");
        }
        if (Store.empty(Json.str(b.get("image")))) return fail(222200, "param[image] is empty");
        String name = Json.str(b.get("name")), id = Json.str(b.get("id_card_number"));
        for (User u : r.st.users.values()) {
            if (u.realName != null && u.realName.equals(name) && u.idcard != null && u.idcard.equalsIgnoreCase(id)) {
                return Json.obj("error_code", 0, "error_msg", "SUCCESS", "result", Json.obj("score", 95));
            }
        }
        return fail(222351, "id number and name not match");
    }

    static Map<String, Object> fail(int code, String msg) {
        return Json.obj("error_code", code, "error_msg", msg);
    }
}
