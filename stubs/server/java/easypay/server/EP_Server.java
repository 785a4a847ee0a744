/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * A small HTTP server (JDK only, in-memory state) answering the paths the app calls.
 *
 * Start: java -cp <classes and resources> easypay.server.EP_Server [port]   (default port 8086)
 * Tests: EP_Server s = EP_Server.start(0); ... s.store().lastCode(phone) ... s.stop();
 *
 * Seed users (seed.json):
 *   10001  13800000001 / 12345678, pay password 123456, certified (王建国), invite code A8K2P9, two cards
 *   10002  13800000002 / 12345678, not certified, invite code M3Q7T5, no cards
 * SMS codes are printed on the console (no SMS gateway); they last 5 minutes and serve once.
 * Payments go through outside billing services that are not rebuilt: nothing here is ever marked paid.
 */
package easypay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EP_Server {

    /** One endpoint: returns a Map (written as JSON) or a Raw body. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** Thrown by handlers: answered as {status, msg}. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A non-JSON answer (served files). */
    public static class Raw {
        final int code;
        final String type;
        final byte[] body;

        public Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: path variables, query + form + multipart fields, the first uploaded file. */
    public static class Req {
        public final Store st;
        public final String method, path, host;
        public final Map<String, String> vars = new HashMap<>(), params = new HashMap<>();
        public byte[] body = new byte[0], file;
        public String fileName;

        Req(Store st, String method, String path, String host) {
            this.st = st;
            this.method = method;
            this.path = path;
            this.host = host;
        }

        /** Path variable or parameter, "" when absent. */
        public String p(String key) {
            String v = vars.containsKey(key) ? vars.get(key) : params.get(key);
            return v == null ? "" : v.trim();
        }

        /** Page number (from 1). */
        public int page(String key) {
            try {
                return Math.max(1, Integer.parseInt(p(key)));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** Absolute URL on this server for a path starting with "/", other values as they are. */
        public String url(String v) {
            return v != null && v.startsWith("/") ? "http://" + host + v : v;
        }

        /** Copy of a seed item with the given keys made absolute URLs. */
        public Map<String, Object> abs(Object item, String... keys) {
            Map<String, Object> m = new LinkedHashMap<>(Json.map(item));
            for (String k : keys) {
                if (m.get(k) instanceof String) m.put(k, url((String) m.get(k)));
            }
            return m;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Api api;

        Route(String method, String pattern, Api api) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.api = api;
        }

        boolean match(String method, String[] segs, Map<String, String> vars) {
            if (!this.method.equals(method) || segs.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), dec(segs[i]));
                } else if (!parts[i].equals(segs[i])) {
                    vars.clear();
                    return false;
                }
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store = new Store();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        EP_Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("EasyPay replacement server listening on http://127.0.0.1:" + s.port() + "/");
    }

    public static EP_Server start(int port) throws IOException {
        EP_Server s = new EP_Server();
        // 各模块的接口
        AccountApi.register(s);
        BankApi.register(s);
        ContentApi.register(s);
        AlipayApi.register(s);
        FaceApi.register(s);
        RepayApi.register(s);
        MallApi.register(s);
        YunApi.register(s);
        PayApi.register(s);
        LevelApi.register(s);
        WalletApi.register(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void on(String method, String pattern, Api api) {
        routes.add(new Route(method, pattern, api));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** {status:200, msg:"ok", k1, v1, ...} */
    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("status", 200, "msg", "ok");
        m.putAll(Json.obj(kv));
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Object res;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(store, ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    host != null ? host : "127.0.0.1:" + port());
            form(ex.getRequestURI().getRawQuery(), r.params);
            r.body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(r.body, StandardCharsets.UTF_8), r.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            res = Json.obj("status", 404, "msg", "接口不存在：" + r.path);
            String[] segs = r.path.split("/", -1);
            for (Route rt : routes) {
                if (rt.match(r.method, segs, r.vars)) {
                    synchronized (store) {
                        res = rt.api.call(r);
                    }
                    break;
                }
            }
        } catch (Fail f) {
            res = Json.obj("status", f.status, "msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = Json.obj("status", 500, "msg", "系统繁忙，请稍后再试");
        }
        Raw raw = res instanceof Raw ? (Raw) res
                : new Raw(200, "application/json;charset=utf-8", Json.write(res).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(raw.body);
        out.close();
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            else if (!kv.isEmpty()) into.put(dec(kv), "");
        }
    }

    /** Text parts go to params; the first part with a filename is the file. */
    private static void multipart(Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                if (r.file == null) {
                    r.file = bytes;
                    r.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            } else if (name != null) {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
