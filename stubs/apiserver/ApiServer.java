// Stands in for the service's HTTP API server (index.php/Api/...), which can't be had: a small in-memory
// replacement on 127.0.0.1 (users, SMS codes, areas, drivers, orders, accounts) answering what the app calls.
package apiserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final String BASE = "/index.php/Api/";
    private static final String[] IMGS = {"sfz_imga", "sfz_imgb", "jsimg", "xsimg_a", "xsimg_b"};
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, JsonObject>> api = new HashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(), drivers = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>();
    private final List<Map<String, String>> areas = new ArrayList<>(), enrolls = new ArrayList<>(), topups = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private int seq = 1000;

    private ApiServer() throws IOException {
        reset();
        user();
        driver();
        order();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Drops everything the app and the calls did and seeds the data anew. */
    public synchronized void reset() {
        for (Map<?, ?> d : Arrays.asList(users, drivers, orders, codes, files, calls)) d.clear();
        failing.clear();
        for (List<?> l : Arrays.asList(areas, enrolls, topups)) l.clear();
        seq = 1000;
        users.put("1", m("user_id", "1", "mobile", "13800000001", "password", "123456", "nickname", "老王", "user_type", "1",
                "alipay", "wang@alipay.example", "user_money", "50.00", "commission", "120.50", "frozen_money", "0.00", "fid", "1"));
        users.put("2", m("user_id", "2", "mobile", "13800000002", "password", "654321", "nickname", "小李", "user_type", "3",
                "alipay", "", "user_money", "0.00", "commission", "0.00", "frozen_money", "0.00", "fid", "2"));
        String[][] ar = {{"北京市", "北京市", "东城区", "1"}, {"北京市", "北京市", "朝阳区", "1"}, {"北京市", "北京市", "海淀区", "1"},
                {"北京市", "北京市", "顺义区", "0"}, {"天津市", "天津市", "河北区", "1"}};
        for (int i = 0; i < ar.length; i++)
            areas.add(m("province", ar[i][0], "city", ar[i][1], "district", ar[i][2], "fid", "" + (i + 1), "served", ar[i][3],
                    "kf_tel", "400800100" + (i + 1), "sprice", "39", "kilometres", "10", "uprice", "5"));
        // three drivers near 天安门 (300 m N, 900 m E, 2500 m S) in area 1, one ~500 m N of 国贸 in area 2
        String[][] dr = {{"张师傅", "39.906438", "116.397827", "1"}, {"刘师傅", "39.903740", "116.408379", "1"},
                {"陈师傅", "39.881257", "116.397827", "1"}, {"赵师傅", "39.913237", "116.460000", "2"}};
        for (int i = 0; i < dr.length; i++) {
            String id = "" + (i + 1);
            drivers.put(id, m("sj_id", id, "name", dr[i][0], "mobile", "1390000000" + id, "head_pic", "Uploads/head/" + id + ".png",
                    "sb_lat", dr[i][1], "sb_long", dr[i][2], "fid", dr[i][3], "free", "1"));
        }
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The next request to call (e.g. "User/login") is answered with HTTP 500, as a failing server does. */
    public synchronized void failNext(String call) {
        failing.add(call);
    }

    /** How many requests call has had. */
    public synchronized int calls(String call) {
        return calls.getOrDefault(call, 0);
    }

    public synchronized String userField(String mobile, String field) {
        Map<String, String> u = byMobile(mobile);
        return u == null ? null : u.get(field);
    }

    public synchronized String enrollField(String mobile, String field) {
        return enrolls.stream().filter(e -> mobile.equals(e.get("mobile"))).map(e -> e.get(field)).findFirst().orElse(null);
    }

    /** A copy of the order's fields (empty when there is none): what tests check the app sent. */
    public synchronized Map<String, String> order(String orderId) {
        return new HashMap<>(orders.getOrDefault(orderId, Map.of()));
    }

    public synchronized void acceptOrder(String orderId, String driverId) {
        orders.get(orderId).putAll(m("order_status", "1", "sj_id", driverId));
        drivers.get(driverId).put("free", "0");
    }

    /** The driver gives the accepted order back: it is dispatched again and he is free. */
    public synchronized void dropOrder(String orderId) {
        Map<String, String> o = orders.get(orderId);
        drivers.get(o.get("sj_id")).put("free", "1");
        o.putAll(m("order_status", "0", "sj_id", ""));
    }

    public void endTrip(String orderId, boolean paid) {
        endTrip(orderId, paid ? m("order_status", "4", "pay_status", "1") : m("order_status", "4", "pay_status", "0", "is_paypt", "1"));
    }

    /** Ends the trip with the order completed outright (2), as when the customer paid the driver directly. */
    public void endTrip(String orderId) {
        endTrip(orderId, m("order_status", "2", "pay_status", "1"));
    }

    private synchronized void endTrip(String orderId, Map<String, String> status) {
        Map<String, String> o = orders.get(orderId);
        o.putAll(status);
        Map<String, String> d = drivers.get(o.get("sj_id"));
        if (d != null) d.put("free", "1");
    }

    private void user() {
        api.put("User/sendIdenCode", p -> { // the server makes the code; no SMS is sent here, smsCode() reads it back
            codes.put(p.get("mobile"), "" + (1000 + new SecureRandom().nextInt(9000)));
            return ok(null);
        });
        api.put("User/register", p -> {
            String mob = p.get("mobile"), c = codes.get(mob);
            if (c == null) return res(203, "code not sent", null);
            if (!c.equals(p.get("code"))) return res(101, "code mismatch", null);
            if (byMobile(mob) != null) return res(102, "mobile registered", null);
            String id = "" + (users.size() + 1);
            while (users.containsKey(id)) id += "0";
            Map<String, String> u = m("user_id", id, "mobile", mob, "password", p.get("password"), "nickname", p.get("nickname"),
                    "user_type", "0", "alipay", p.getOrDefault("alipay", ""), "user_money", "0.00", "commission", "0.00",
                    "frozen_money", "0.00", "fid", "1");
            users.put(id, u);
            return ok(userJson(u));
        });
        api.put("User/login", p -> {
            Map<String, String> u = byMobile(p.get("mobile"));
            if (u == null) return res(1080, "no such user", null);
            if (!u.get("password").equals(p.get("password"))) return res(1081, "wrong password", null);
            return ok(userJson(u));
        });
        api.put("User/forgetPwd", p -> {
            String mob = p.get("mobile"), c = codes.get(mob);
            if (c == null) return res(203, "code not sent", null);
            if (!c.equals(p.get("code"))) return res(101, "code mismatch", null);
            Map<String, String> u = byMobile(mob);
            if (u == null) return res(1080, "no such user", null);
            u.put("password", p.get("password"));
            return ok(null);
        });
        for (String f : new String[]{"NickName", "Alipay"})
            api.put("User/update" + f, p -> {
                Map<String, String> u = users.get(p.get("user_id"));
                if (u == null) return res(201, "no such user", null);
                String k = f.toLowerCase();
                u.put(k, p.getOrDefault(k, ""));
                return ok(userJson(u));
            });
        api.put("User/getUserMoney", p -> {
            Map<String, String> u = users.get(p.get("user_id"));
            return u == null ? res(201, "no such user", null) : ok(pick(u, "user_money", "commission", "frozen_money"));
        });
        api.put("User/recharge", p -> {
            Map<String, String> u = users.get(p.get("user_id"));
            if (u == null) return res(201, "no such user", null);
            BigDecimal a = dec(p.get("money"));
            if (a == null || a.signum() <= 0) return res(401, "bad money", null);
            topups.add(m("user_id", u.get("user_id"), "money", money(a), "paid", "0"));
            return ok(payReq("tp" + topups.size()));
        });
        api.put("User/tiXian", p -> {
            Map<String, String> u = users.get(p.get("user_id"));
            if (u == null) return res(201, "no such user", null);
            BigDecimal a = dec(p.get("money")), c = new BigDecimal(u.get("commission"));
            if (a == null || a.signum() <= 0) return res(401, "bad money", null);
            if (a.compareTo(c) > 0) return res(402, "over commission", null);
            u.put("commission", money(c.subtract(a)));
            u.put("frozen_money", money(new BigDecimal(u.get("frozen_money")).add(a)));
            return ok(pick(u, "commission", "frozen_money"));
        });
    }

    private void driver() {
        api.put("Driver/loadCarType", p -> {
            JsonObject o = new JsonObject();
            String[] t = {"A1", "A2", "B1", "C1", "C2"};
            for (int i = 0; i < t.length; i++) o.addProperty("" + (i + 1), t[i]);
            return ok(o);
        });
        api.put("Driver/upImg", p -> {
            String fn = p.get("img");
            if (fn == null || !p.containsKey("img#data")) return res(401, "no img", List.of(""));
            String path = "Uploads/enroll/" + (++seq) + "_" + fn.substring(fn.lastIndexOf('/') + 1);
            files.put(path, p.get("img#data").getBytes(ISO_8859_1));
            return ok(List.of(path));
        });
        api.put("Driver/enroll", p -> {
            String mob = p.get("mobile");
            if (enrolls.stream().anyMatch(e -> Objects.equals(e.get("mobile"), mob))
                    || drivers.values().stream().anyMatch(d -> d.get("mobile").equals(mob))) return res(201, "enrolled", null);
            if (area(users.get(p.get("user_id"))) == null) return res(106, "no such area", null);
            for (String k : IMGS) if (!files.containsKey(p.get(k))) return res(401, "image not uploaded: " + k, null);
            enrolls.add(p);
            return ok(null);
        });
        api.put("Driver/getDriverLoc", p -> {
            Map<String, String> d = drivers.get(p.get("sj_id"));
            if (d == null) return res(201, "no such driver", null);
            JsonObject o = new JsonObject();
            o.addProperty("sb_lat", Double.parseDouble(d.get("sb_lat")));
            o.addProperty("sb_long", Double.parseDouble(d.get("sb_long")));
            return ok(o);
        });
        api.put("Index/location", p -> locate(p, false));
        api.put("Index/moveLocation", p -> locate(p, true));
    }

    private void order() {
        api.put("Order/getCharge", p -> {
            Map<String, String> u = users.get(p.get("user_id")), a = area(u);
            if (u == null) return res(201, "no such user", null);
            if (a == null) return res(106, "no such area", null);
            JsonObject o = pick(a, "kf_tel");
            for (String k : new String[]{"sprice", "uprice", "kilometres"}) o.addProperty(k, new BigDecimal(a.get(k)));
            return ok(o);
        });
        api.put("Order/makeOrder", p -> makeOrders(p, 1, null));
        api.put("Order/makeDOrder", p -> makeOrders(p, Math.max(1, Math.min(3, (int) num(p.get("driver_count")))), p.get("mobile")));
        api.put("Order/pushOrder", p -> {
            Map<String, String> u = users.get(p.get("user_id"));
            if (u == null) return res(201, "no such user", null);
            List<Map<String, String>> ws = new ArrayList<>();
            for (Map<String, String> o : listed(p, u)) if (o != null && o.get("order_status").equals("9")) ws.add(o);
            if (ws.isEmpty()) return res(402, "nothing to dispatch", null);
            String fid = ws.get(0).get("fid");
            if (drivers.values().stream().noneMatch(d -> d.get("fid").equals(fid) && d.get("free").equals("1")))
                return res(503, "no free driver", null);
            ws.forEach(o -> o.put("order_status", "0"));
            return ok(null);
        });
        api.put("Order/getOrderInfo", p -> {
            Map<String, String> u = users.get(p.get("user_id")), o = orders.get(p.get("order_id"));
            if (u == null) return res(201, "no such user", null);
            if (!mine(o, u)) return res(301, "no such order", null);
            Map<String, String> d = drivers.getOrDefault(o.get("sj_id"), Map.of());
            JsonObject r = pick(o, "order_id", "order_status", "pay_status", "is_paypt", "sj_id", "s_address", "e_address", "fare", "note");
            r.addProperty("sj_name", d.getOrDefault("name", ""));
            r.addProperty("sj_mobile", d.getOrDefault("mobile", ""));
            r.addProperty("head_pic", d.getOrDefault("head_pic", ""));
            r.addProperty("time", time(o));
            return ok(r);
        });
        api.put("Order/cancelOrder", p -> {
            Map<String, String> u = users.get(p.get("user_id"));
            if (u == null) return res(201, "no such user", null);
            List<Map<String, String>> os = listed(p, u);
            if (os.contains(null)) return res(301, "no such order", null);
            for (Map<String, String> o : os)
                if (!o.get("order_status").matches("[09]")) return res(401, "already accepted", null);
            os.forEach(o -> o.put("order_status", "3"));
            return ok(null);
        });
        api.put("Order/getOrderList", p -> {
            Map<String, String> u = users.get(p.get("user_id"));
            if (u == null) return res(201, "no such user", null);
            List<Map<String, String>> newestFirst = new ArrayList<>(orders.values());
            Collections.reverse(newestFirst);
            JsonArray a = new JsonArray();
            for (Map<String, String> o : newestFirst)
                if (mine(o, u)) {
                    JsonObject r = pick(o, "order_id", "s_address", "e_address", "time", "order_status", "pay_status", "fare");
                    r.addProperty("time", time(o));
                    a.add(r);
                }
            return ok(a);
        });
        api.put("Order/wxPay", p -> {
            Map<String, String> u = users.get(p.get("user_id")), o = orders.get(p.get("order_id"));
            if (u == null) return res(201, "no such user", null);
            if (!mine(o, u)) return res(301, "no such order", null);
            if (o.get("pay_status").equals("1")) return res(402, "already paid", null);
            return ok(payReq("od" + o.get("order_id")));
        });
    }

    private JsonObject makeOrders(Map<String, String> p, int n, String mobile) {
        Map<String, String> u = users.get(p.get("user_id")), a = area(u);
        if (u == null) return res(201, "no such user", null);
        for (Map<String, String> o : orders.values())
            if (mine(o, u) && o.get("order_status").equals("4") && o.get("pay_status").equals("0"))
                return res(302, "unpaid order", List.of(o.get("order_id")));
        for (Map<String, String> o : orders.values())
            if (mine(o, u) && o.get("order_status").matches("[019]")) return res(301, "unfinished order", null);
        if (a == null) return res(106, "no such area", null);
        String type = mobile == null ? p.getOrDefault("order_type", "1") : "1";
        long now = System.currentTimeMillis() / 1000;
        double st = num(p.get("s_time"));
        if (!type.equals("1") && !(st >= now - 60)) return res(401, "bad start time", null);
        double sLat = num(p.get("s_lat")), sLon = num(p.get("s_long")), eLat = num(p.get("e_lat")), eLon = num(p.get("e_long"));
        BigDecimal fare = new BigDecimal(a.get("sprice"));
        if (eLat > 0 && eLon > 0 && sLat > 0 && sLon > 0) {
            double km = PlaceTable.distance(new LatLng(sLat, sLon), new LatLng(eLat, eLon)) / 1000, inc = num(a.get("kilometres"));
            if (km > inc) fare = BigDecimal.valueOf((int) ((km - inc) * num(a.get("uprice")) + fare.doubleValue()));
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String id = "" + (++seq);
            Map<String, String> o = m("order_id", id, "user_id", u.get("user_id"), "order_type", type,
                    "mobile", mobile == null ? u.get("mobile") : mobile, "fid", a.get("fid"), "order_status", "9",
                    "pay_status", "0", "is_paypt", "0", "sj_id", "", "time", "" + (st > 0 ? (long) st : now), "fare", money(fare));
            for (String k : new String[]{"s_address", "s_long", "s_lat", "e_address", "e_long", "e_lat", "note"})
                o.put(k, p.getOrDefault(k, ""));
            orders.put(id, o);
            ids.add(id);
        }
        return ok(ids);
    }

    private JsonObject locate(Map<String, String> p, boolean near) {
        int st = 101;
        Map<String, String> hit = null;
        for (Map<String, String> a : areas) { // 101 < 102 < 103 < 104 < 200: the closest match wins
            int s = !a.get("province").equals(p.get("province")) ? 101 : !a.get("city").equals(p.get("city")) ? 102
                    : !a.get("district").equals(p.get("district")) ? 103 : a.get("served").equals("1") ? 200 : 104;
            if (s > st) st = s;
            if (s >= 104) hit = a;
        }
        JsonArray r = new JsonArray();
        if (st == 200 && near) {
            double lat = num(p.get("latitude")), lon = num(p.get("longitude"));
            List<JsonObject> l = new ArrayList<>();
            for (Map<String, String> d : drivers.values()) {
                int dm = (int) Math.round(PlaceTable.distance(new LatLng(lat, lon), new LatLng(num(d.get("sb_lat")), num(d.get("sb_long")))));
                if (d.get("fid").equals(hit.get("fid")) && d.get("free").equals("1") && dm <= 5000) {
                    JsonObject o = new JsonObject();
                    o.addProperty("distance", dm);
                    o.add("ldata", pick(d, "sj_id", "name", "mobile", "head_pic", "sb_lat", "sb_long"));
                    l.add(o);
                }
            }
            l.sort(Comparator.comparingInt(o -> o.get("distance").getAsInt()));
            l.forEach(r::add);
        }
        JsonObject o = res(st, st == 200 ? "ok" : "area not found or not served", r);
        o.addProperty("fid", hit == null ? "-1" : hit.get("fid"));
        return o;
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        byte[] body = x.getRequestBody().readAllBytes();
        String path = x.getRequestURI().getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
        String call = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
        calls.merge(call, 1, Integer::sum);
        boolean fail = failing.remove(call);
        Function<Map<String, String>, JsonObject> h = fail ? null : api.get(call);
        JsonObject out;
        if (h == null) {
            out = res(100, "no such api", null);
            out.remove("result");
        } else out = h.apply(ct != null && ct.startsWith("multipart/") ? multipart(body, ct) : form(new String(body, UTF_8)));
        byte[] b = out.toString().getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(fail ? 500 : h == null ? 404 : 200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return p;
    }

    // multipart/form-data: plain fields by name; a file part gives name -> filename and name#data -> its bytes (ISO-8859-1)
    private static Map<String, String> multipart(byte[] body, String ct) {
        Map<String, String> p = new HashMap<>();
        String bd = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(bd))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                p.put(n.group(1), new String(f.group(1).getBytes(ISO_8859_1), UTF_8));
                p.put(n.group(1) + "#data", data);
            } else p.put(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
        }
        return p;
    }

    private JsonObject payReq(String prepay) {
        JsonObject o = new JsonObject();
        String nonce = Long.toHexString(new Random().nextLong()), ts = "" + System.currentTimeMillis() / 1000;
        // The sign entry is fixed text, not the signature over the other fields that WeChat Pay
        // checks, and the prepayid is built here instead of being issued by WeChat, so the WeChat
        // SDK cannot complete a payment with this request.
        String[] kv = {"appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_WX_MCH_ID", "prepayid", "wx" + prepay + ts,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", "unsigned"};
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private Map<String, String> byMobile(String mobile) {
        for (Map<String, String> u : users.values()) if (u.get("mobile").equals(mobile)) return u;
        return null;
    }

    private Map<String, String> area(Map<String, String> u) {
        for (Map<String, String> a : areas) if (u != null && a.get("fid").equals(u.get("fid"))) return a;
        return null;
    }

    private List<Map<String, String>> listed(Map<String, String> p, Map<String, String> u) {
        List<Map<String, String>> l = new ArrayList<>();
        for (String id : p.getOrDefault("order_list", "").split(",")) {
            Map<String, String> o = orders.get(id.trim());
            l.add(mine(o, u) ? o : null);
        }
        return l;
    }

    private static boolean mine(Map<String, String> o, Map<String, String> u) {
        return o != null && o.get("user_id").equals(u.get("user_id"));
    }

    private static String time(Map<String, String> o) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(o.get("time")) * 1000));
    }

    private static JsonObject userJson(Map<String, String> u) {
        return pick(u, "user_id", "mobile", "nickname", "user_type", "alipay");
    }

    private static JsonObject pick(Map<String, String> src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, src.getOrDefault(k, ""));
        return o;
    }

    private static JsonObject ok(Object result) {
        return res(200, "ok", result);
    }

    private static JsonObject res(int status, String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        JsonArray a = new JsonArray();
        if (result instanceof List) ((List<?>) result).forEach(e -> a.add(String.valueOf(e)));
        o.add("result", result == null ? new JsonPrimitive("") : result instanceof List ? a : (JsonElement) result);
        return o;
    }

    private static Map<String, String> m(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
