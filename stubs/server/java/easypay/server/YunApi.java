/*
 * Part of the replacement server that stands in for the app's backend, which can't be had.
 * Yun stores, the app's second base address: stores from seed_mall.json near a point.
 */
package easypay.server;

import easypay.server.EP_Server.Fail;
import easypay.server.EP_Server.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static easypay.server.EP_Server.ok;

public class YunApi {

    static final int PAGE = 10;

    private final Map<String, Object> seed = Json.map(Json.parse(Store.resource("seed_mall.json")));

    static void register(EP_Server s) {
        YunApi a = new YunApi();
        s.on("POST", "/index/near", a::near);
        s.on("GET", "/shop/detail/{id}", a::detail);
    }

    /** Metres between two points (haversine). */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double coord(String v, double max) {
        try {
            double d = Double.parseDouble(v);
            return Math.abs(d) <= max ? d : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Stores of the city (category type, keyword q), nearest first when a point is given, paged. */
    Object near(Req r) {
        double lng = coord(r.p("lng"), 180), lat = coord(r.p("lat"), 90);
        boolean at = !Double.isNaN(lng) && !Double.isNaN(lat) && !(lng == -1 && lat == -1);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : Json.list(seed.get("stores"))) {
            Map<String, Object> m = r.abs(o);
            String text = m.get("name") + " " + m.get("type") + " " + m.get("address");
            if (!r.p("cityName").isEmpty() && !((String) m.get("cityName")).startsWith(r.p("cityName"))) continue;
            if (!r.p("type").isEmpty() && !r.p("type").equals(m.get("type"))) continue;
            if (!r.p("q").isEmpty() && !text.contains(r.p("q"))) continue;
            double d = at ? metres(lng, lat, Double.parseDouble((String) m.get("lng")), Double.parseDouble((String) m.get("lat"))) : -1;
            m.put("metres", d);
            found.add(m);
        }
        found.sort((a, b) -> Double.compare((Double) a.get("metres"), (Double) b.get("metres")));
        int from = (r.page("page") - 1) * PAGE;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + PAGE; i++) {
            Map<String, Object> m = found.get(i);
            double d = (Double) m.get("metres");
            data.add(Json.obj("userId", m.get("id"), "name", m.get("name"), "type", m.get("type"),
                    "manAverage", m.get("manAverage"), "imgUrl", r.url((String) Json.list(m.get("imgUrls")).get(0)),
                    "address", m.get("address"), "lng", m.get("lng"), "lat", m.get("lat"),
                    "distance", d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000)));
        }
        return ok("next", from + PAGE < found.size(), "data", data);
    }

    Object detail(Req r) {
        for (Object o : Json.list(seed.get("stores"))) {
            Map<String, Object> m = Json.map(o);
            if (!m.get("id").equals(r.p("id"))) continue;
            List<Object> imgs = new ArrayList<>(), rec = new ArrayList<>();
            for (Object i : Json.list(m.get("imgUrls"))) imgs.add(r.url((String) i));
            for (Object i : Json.list(m.get("recommend"))) rec.add(r.abs(i, "imgUrl"));
            return ok("data", Json.obj("userId", m.get("id"), "name", m.get("name"), "type", m.get("type"),
                    "manAverage", m.get("manAverage"), "serviceTime", m.get("serviceTime"), "contact", m.get("contact"),
                    "lng", m.get("lng"), "lat", m.get("lat"), "address", m.get("address"), "imgUrls", imgs,
                    "recommend", rec));
        }
        throw new Fail(404, "商家不存在");
    }
}
