/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Banner / notice / customer service, image upload and the files it serves.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Raw;
import easypay.server.EP_Server.Req;
import easypay.server.Store.User;

import java.io.InputStream;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static easypay.server.EP_Server.ok;

public class ContentApi {

    static void register(EP_Server s) {
        s.on("GET", "/banner", ContentApi::banner);
        s.on("GET", "/customer/list", ContentApi::customers);
        s.on("POST", "/upload/{userId}", ContentApi::upload);
        s.on("GET", "/files/{dir}/{name}", ContentApi::file);
        s.on("GET", "/html/{name}", ContentApi::page);
        s.on("GET", "/html/help/{name}", ContentApi::page);
    }

    /** The plain web pages that the seed's menus and activity rows link to. */
    static Object page(Req r) throws Exception {
        for (Object o : r.st.list("pages")) {
            Map<String, Object> p = Json.map(o);
            if (r.path.equals(p.get("path"))) return RepayApi.html((String) p.get("title"), "<p>" + p.get("text") + "</p>");
        }
        return new Raw(404, "text/plain;charset=utf-8", "页面不存在".getBytes("UTF-8"));
    }

    static Object banner(Req r) {
        Map<String, Object> n = Json.map(r.st.seed.get("notice"));
        List<Object> data = new ArrayList<>();
        for (Object b : r.st.list("banners")) data.add(r.abs(b, "imgUrl", "href"));
        return ok("noticeId", n.get("id"), "noticeTitle", n.get("title"), "notice", n.get("text"), "data", data);
    }

    /** Online = now within the agent's working hours, which are China times. */
    static Object customers(Req r) {
        String now = LocalTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("HH:mm"));
        List<Object> data = new ArrayList<>();
        for (Object o : r.st.list("customers")) {
            Map<String, Object> c = r.abs(o, "imgUrl");
            boolean on = now.compareTo((String) c.get("startTime")) >= 0 && now.compareTo((String) c.get("endTime")) < 0;
            c.put("online", on ? "1" : "0");
            data.add(c);
        }
        return ok("customerPhone", r.st.seed.get("customerPhone"), "data", data);
    }

    /** Stores the first file part under the user and answers its URL. */
    static Object upload(Req r) {
        User u = r.st.user(r.p("userId"));
        if (r.file == null || r.file.length == 0) throw new Fail(400, "请选择要上传的图片");
        String ext = r.fileName != null && r.fileName.matches(".*\\.(?i)(jpe?g|png|gif)") ?
                r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String key = u.id + "/" + System.currentTimeMillis() + r.st.nextId("file") + ext;
        r.st.files.put(key, r.file);
        return ok("urls", Collections.singletonList(r.url("/files/" + key)));
    }

    /** Uploaded files, and the seed pictures under /files/img/. */
    static Object file(Req r) throws Exception {
        String key = r.p("dir") + "/" + r.p("name");
        byte[] b = r.st.files.get(key);
        if (b == null && r.p("dir").equals("img") && r.p("name").matches("[\\w-]+\\.png")) {
            InputStream in = ContentApi.class.getResourceAsStream("img/" + r.p("name"));
            if (in != null) r.st.files.put(key, b = EP_Server.read(in));
        }
        if (b == null) return new Raw(404, "text/plain;charset=utf-8", "文件不存在".getBytes("UTF-8"));
        String n = key.toLowerCase();
        return new Raw(200, n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
    }
}
