// Stands in for the app's backend REST server (gateway/{module}/v1/...): an in-memory HTTP server on 127.0.0.1.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.*;

/**
 * Users, SMS codes, tokens, houses, follows, history, trips, releases, uploads, orders, coupons, cash accounts,
 * invitations, banners and tasks, kept in memory and seeded from seed.json. Replies are {code, msg, data}, code "200"
 * on success. Payments stay unpaid until {@link #markPaid} is called.
 */
public final class BackendServer {
    private static final Gson GSON = new Gson();
    private static final Pattern ROUTE = Pattern.compile("/gateway/(\\w+)/v1/(.+)");
    private static final Pattern NUM = Pattern.compile("^\\d+(\\.\\d+)?");
    private static final List<String> CODED = List.of("houseType", "property", "renovation", "upStructure", "floor", "buildYear");
    private static final List<String> TITLED = List.of("property", "renovation", "upStructure", "orientation");
    private static final long SMS_TTL = 5 * 60_000;

    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), houses = new LinkedHashMap<>(), trips = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>(), coupons = new LinkedHashMap<>(), accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, List<String>> follows = new HashMap<>(), history = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> doneTasks = new HashSet<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Random random = new Random();
    private final Map<String, Map<String, String>> calls = new HashMap<>();
    private String failing;
    private int seq = 100; // ids above the seed's

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        load();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public synchronized String lastSmsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    /** Marks an unpaid order paid (null = the last order), as the payment provider's notice would, and credits its viewings. */
    public synchronized void markPaid(String orderSn) {
        JsonObject o = null;
        for (JsonObject x : orders.values()) if (orderSn == null || orderSn.equals(s(x, "orderSn"))) o = x;
        if (o == null || !"0".equals(s(o, "status"))) throw new IllegalArgumentException("no unpaid order " + orderSn);
        o.addProperty("status", "1");
        o.addProperty("orderOverTime", now());
        JsonObject u = users.get(s(o, "userGuid"));
        u.addProperty("lookHouseNum", String.valueOf(Integer.parseInt(s(u, "lookHouseNum")) + Integer.parseInt(s(o, "count"))));
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers the next call to a route holding this text with code 500, as a failing backend would. */
    public synchronized void failNext(String route) {
        failing = route;
    }

    /** The query and form fields of the last call to a route holding this text. */
    public synchronized Map<String, String> lastCall(String route) {
        for (Map.Entry<String, Map<String, String>> e : calls.entrySet()) if (e.getKey().contains(route)) return e.getValue();
        return null;
    }

    private void load() {
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(s(e.getAsJsonObject(), "guid"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("houses")) {
            JsonObject h = e.getAsJsonObject();
            JsonArray images = new JsonArray();
            for (JsonElement p : h.getAsJsonArray("pics")) images.add(obj("image", seedPic(p.getAsString()), "type", 1));
            h.remove("pics");
            h.add("images", images);
            if (images.size() > 0) h.add("image", images.get(0).getAsJsonObject().get("image"));
            fill(h);
            houses.put(s(h, "guid"), h);
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) coupons.put(s(e.getAsJsonObject(), "guid"), e.getAsJsonObject());
        seedList("banners").forEach(b -> b.addProperty("cover", seedPic(s(b, "pic"))));
        seedList("tasks").forEach(t -> {
            t.addProperty("icon", seedPic(s(t, "pic")));
            t.addProperty("image", s(t, "icon"));
        });
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            List<String> l = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(g -> l.add(g.getAsString()));
            follows.put(e.getKey(), l);
        }
    }

    /** A seed picture: a small generated PNG served under files/seed/. Full URLs pass through. */
    private String seedPic(String name) {
        String fp = "seed/" + name + ".png";
        if (!files.containsKey(fp)) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[160 * 120];
            Arrays.fill(px, 0x404040 | (fp.hashCode() & 0xbfbfbf));
            img.setRGB(0, 0, 160, 120, px, 0, 160);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", b);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.put(fp, b.toByteArray());
        }
        return url(fp);
    }

    private String url(String filePath) {
        return base + "files/" + filePath;
    }

    /** Fills a house's display fields from its codes and estate: titles, county, address, money and area units, agent. */
    private void fill(JsonObject h) {
        JsonObject c = h.has("codes") ? h.getAsJsonObject("codes") : new JsonObject();
        h.add("codes", c);
        for (String k : TITLED) if (s(c, k) != null) h.addProperty(k, title(k, s(c, k)));
        JsonObject est = find(seed.getAsJsonArray("estates"), "name", s(h, "estateName"));
        if (est != null) {
            for (JsonElement r : seed.getAsJsonArray("regions")) {
                if (find(r.getAsJsonObject().getAsJsonArray("plates"), "id", s(est, "plate")) == null) continue;
                c.addProperty("region", s(r.getAsJsonObject(), "id"));
                c.addProperty("plate", s(est, "plate"));
                h.addProperty("county", s(r.getAsJsonObject(), "title"));
            }
            if (s(h, "address") == null) h.addProperty("address", s(est, "address"));
        }
        double tp = num(s(h, "totalPrice")), area = num(s(h, "area"));
        if (tp >= 0 && s(h, "totalPrice").matches(NUM.pattern() + "$")) h.addProperty("totalPrice", s(h, "totalPrice") + "万");
        if (area > 0 && s(h, "area").matches(NUM.pattern() + "$")) h.addProperty("area", s(h, "area") + "㎡");
        if (tp > 0 && area > 0 && s(h, "price") == null) h.addProperty("price", Math.round(tp * 10000 / area) + "元/㎡");
        for (JsonObject u : users.values()) if ("4".equals(s(u, "roleGuid"))) h.addProperty("salePhone", s(u, "phone"));
        if (s(h, "createTime") == null) h.addProperty("createTime", now());
    }

    private String title(String list, String type) {
        JsonObject t = find(seed.getAsJsonObject("values").getAsJsonArray(list), "type", type);
        return t == null ? type : s(t, "title");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    out = files.get(URLDecoder.decode(path.substring(7), UTF_8));
                }
                if (out == null) throw new Err("404", "文件不存在");
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            } else {
                Matcher m = ROUTE.matcher(path);
                if (!m.matches()) throw new Err("404", "接口不存在");
                Req r = new Req();
                query(ex.getRequestURI().getRawQuery(), r.p);
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
                else if (ct.startsWith("application/json") && body.length > 0) {
                    JsonObject j = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : j.entrySet()) if (!e.getValue().isJsonNull()) r.p.put(e.getKey(), e.getValue().getAsString());
                }
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
                JsonElement data;
                synchronized (this) {
                    String key = ex.getRequestMethod() + " " + m.group(1) + "/" + m.group(2);
                    calls.put(key, r.p);
                    if (failing != null && key.contains(failing)) {
                        failing = null;
                        throw new Err("500", "服务器繁忙");
                    }
                    data = route(key, r);
                }
                out = wrap("200", "success", data);
            }
        } catch (Err e) {
            status = "404".equals(e.code) ? 404 : 200;
            out = wrap(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            out = wrap("500", String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] wrap(String code, String msg, JsonElement data) {
        return GSON.toJson(obj("code", code, "msg", msg, "data", data)).getBytes(UTF_8);
    }

    private static void query(String q, Map<String, String> into) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Text parts go to r.p; a part with a filename becomes r.file / r.fileName. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, ISO_8859_1), sep = "--" + boundary;
        for (int i = s.indexOf(sep); i >= 0; ) {
            int h = i + sep.length() + 2, next = s.indexOf("\r\n" + sep, h), end = s.indexOf("\r\n\r\n", h);
            if (next < 0 || end < 0 || end > next) break;
            String head = s.substring(h, end);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] value = Arrays.copyOfRange(body, end + 4, next);
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = value;
            } else if (name.find()) r.p.put(name.group(1), new String(value, UTF_8));
            i = next + 2;
        }
    }

    private JsonElement route(String key, Req r) {
        switch (key) {
            case "POST oauth/oauth/user/login": return login(r);
            case "GET oauth/oauth/send/sms": {
                String phone = phone(r.need("phone")), code = String.format("%06d", random.nextInt(1_000_000));
                sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL)});
                // No text message goes out: the code is only printed here and kept for
                // lastSmsCode, while a real backend sends it to the phone.
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                return null;
            }
            case "POST oauth/oauth/refresh/token": {
                JsonObject u = optUser(r);
                if (u == null) throw new Err("4006", "登录已失效，请重新登录");
                tokens.remove(r.token);
                return loginBean(u);
            }
            case "POST oauth/oauth/binding/phone": {
                JsonObject u = user(r);
                String phone = phone(r.need("phone"));
                checkSms(phone, r.need("smsCode"), true);
                JsonObject other = byPhone(phone);
                if (other != null && other != u) throw new Err("400", "该手机号已被其他账号绑定");
                u.addProperty("phone", phone);
                return loginBean(u);
            }
            case "POST oauth/oauth/judge/smsCode": checkSms(r.need("phone"), r.need("smsCode"), false); return null;
            case "POST oauth/oauth/judge/password":
                if (!r.need("oldPass").equals(s(user(r), "password"))) throw new Err("400", "原密码错误");
                return null;
            case "POST oauth/oauth/update/password": {
                JsonObject u = user(r);
                if (r.get("phone") != null && !r.get("phone").equals(s(u, "phone"))) throw new Err("400", "手机号与当前账号不符");
                if ("2".equals(r.get("type"))) checkSms(s(u, "phone"), r.need("smsCode"), true);
                else if (!"1".equals(r.need("type"))) throw new Err("400", "type 无效");
                u.addProperty("password", password(r));
                return null;
            }
            case "POST oauth/oauth/phone/update/password": {
                JsonObject u = byPhone(phone(r.need("phone")));
                if (u == null) throw new Err("400", "该手机号未注册");
                String pwd = password(r);
                checkSms(s(u, "phone"), r.need("smsCode"), true);
                u.addProperty("password", pwd);
                return null;
            }
            case "GET account/api/user/token/get/userInfo": return userOut(user(r));
            case "POST account/api/feed/back/user/add": {
                JsonObject f = obj("userGuid", s(user(r), "guid"), "remark", r.need("remark"), "phone", r.get("phone"), "createTime", now());
                for (String k : List.of("image1", "image2", "image3")) if (r.get(k) != null) f.addProperty(k, url(file(r.get(k))));
                feedback.add(f);
                return null;
            }
            case "GET account/api/user/coupon/list": {
                JsonObject u = user(r);
                String status = r.need("status"); // category 2 (已提现) holds coupons being withdrawn (2) and withdrawn (3)
                return arr(coupons.values().stream().filter(c -> owns(u, c) && (status.equals(s(c, "status")) || status.equals("2") && "3".equals(s(c, "status")))));
            }
            case "GET account/api/user/coupon/get/count": {
                JsonObject u = user(r);
                return obj("count", String.valueOf(coupons.values().stream().filter(c -> owns(u, c) && "1".equals(s(c, "status"))).count()));
            }
            case "POST account/api/user/cash": return account(r);
            case "GET account/api/user/cash/list": {
                JsonObject u = user(r);
                return arr(accounts.values().stream().filter(c -> owns(u, c)));
            }
            case "GET account/api/banner/list":
                return arr(seedList("banners").filter(b -> (r.get("status") == null || r.get("status").equals(s(b, "status"))) && (r.get("tag") == null || r.get("tag").equals(s(b, "tag")))));
            case "GET account/api/task/list": {
                String uid = s(user(r), "guid");
                return arr(seedList("tasks").map(t -> {
                    boolean done = doneTasks.contains(uid + "/" + s(t, "guid"));
                    JsonObject o = t.deepCopy();
                    o.addProperty("status", done ? "1" : "0");
                    o.addProperty("completeNum", done ? s(t, "number") : "0");
                    return o;
                }));
            }
            case "POST account/api/task/complete": return completeTask(user(r), r.need("taskGuid"));
            case "GET account/api/user/get/user/super": {
                JsonObject u = user(r);
                JsonArray up = new JsonArray(), down = new JsonArray();
                for (JsonObject o : users.values()) {
                    if (s(o, "guid").equals(s(u, "inviter"))) up.add(invitee(o));
                    if (s(u, "guid").equals(s(o, "inviter"))) down.add(invitee(o));
                }
                return obj("superDto", up, "lowerDto", down);
            }
            case "GET housing/api/info/screen/list": return page(search(r), r, optUser(r));
            case "GET housing/api/info/guid/get": {
                JsonObject h = house(r.need("guid")), u = optUser(r);
                if (u != null) {
                    List<String> l = history.computeIfAbsent(s(u, "guid"), k -> new ArrayList<>());
                    l.remove(s(h, "guid"));
                    l.add(0, s(h, "guid"));
                }
                return houseOut(h, u);
            }
            case "GET housing/api/info/list/estateHouse": {
                JsonObject h = house(r.need("guid"));
                return arr(houses.values().stream().filter(o -> o != h && "3".equals(s(o, "status")) && Objects.equals(s(o, "estateName"), s(h, "estateName")))
                        .map(o -> obj("guid", s(o, "guid"), "image", s(o, "image"), "houseTypeName", s(o, "houseTypeName"), "totalPrice", s(o, "totalPrice"),
                                "price", s(o, "price"), "area", s(o, "area"), "orientation", s(o, "orientation"))));
            }
            case "POST housing/api/User/follow/update": {
                List<String> l = follows.computeIfAbsent(s(user(r), "guid"), k -> new ArrayList<>());
                String g = s(house(r.need("houseGuid")), "guid"), st = r.need("status");
                if (!st.equals("0") && !st.equals("1")) throw new Err("400", "status 无效");
                l.remove(g);
                if (st.equals("1")) l.add(0, g);
                return null;
            }
            case "GET housing/api/User/follow/list": {
                JsonObject u = user(r);
                return page(follows.getOrDefault(s(u, "guid"), List.of()).stream().map(houses::get).toList(), r, u);
            }
            case "GET housing/api/User/follow/count/get":
                return obj("count", String.valueOf(follows.getOrDefault(s(user(r), "guid"), List.of()).stream().filter(g -> "4".equals(s(houses.get(g), "status"))).count()));
            case "DELETE housing/api/User/follow":
                follows.getOrDefault(s(user(r), "guid"), new ArrayList<>()).removeIf(g -> "4".equals(s(houses.get(g), "status")));
                return null;
            case "GET housing/api/screen/index/list": return conditions(r.need("type"));
            case "GET housing/api/info/key/list/result", "GET housing/api/seek/key/list/result": {
                String k = r.get("key") == null ? "" : r.get("key").trim();
                return arr(seedList("estates").filter(e -> !k.isEmpty() && (has(e, "name", k) || has(e, "address", k))).map(e -> obj("estateName", s(e, "name"), "address", s(e, "address"))));
            }
            case "GET housing/api/seek/list/house/trip": return tripList(user(r), r);
            case "POST housing/api/seek/save": return seek(user(r), r);
            case "POST housing/api/seek/update/remark": {
                JsonObject u = user(r), t = trip(r.need("guid"));
                String k = s(u, "guid").equals(s(t, "saleGuid")) ? "saleRemark" : owns(u, t) ? "customerRemark" : null;
                if (k == null) throw new Err("403", "无权修改该行程");
                t.addProperty(k, r.need("remark"));
                return null;
            }
            case "POST housing/api/seek/update/status": {
                JsonObject u = user(r), t = trip(r.need("guid"));
                String from = s(t, "status"), to = r.need("status");
                boolean sale = s(u, "guid").equals(s(t, "saleGuid")), customer = owns(u, t);
                boolean ok = sale && ("2".equals(from) && ("3".equals(to) || "4".equals(to)) || "3".equals(from) && ("5".equals(to) || "4".equals(to)))
                        || customer && "5".equals(from) && "6".equals(to);
                if (!ok) throw new Err("400", "当前行程状态不能变更为 " + to);
                t.addProperty("status", to);
                return null;
            }
            case "POST housing/api/release/save": return release(user(r), r);
            case "GET housing/api/release/list/house/release": {
                JsonObject u = user(r);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject h : houses.values()) if (owns(u, h)) l.add(0, h);
                return page(l, r, u);
            }
            case "GET housing/api/release/type/list/house/value": {
                JsonObject v = seed.getAsJsonObject("values");
                String t = r.need("type");
                if (t.equals("houseTypeName"))
                    return obj("houseTypeRoom", v.get("houseTypeRoom"), "houseTypeOffice", v.get("houseTypeOffice"), "houseTypeWei", v.get("houseTypeWei"));
                if (!TITLED.contains(t)) throw new Err("400", "type 无效");
                return v.get(t);
            }
            case "GET housing/api/history/list": {
                JsonObject u = user(r);
                return arr(history.getOrDefault(s(u, "guid"), List.of()).stream().map(g -> houseOut(houses.get(g), u)));
            }
            case "GET housing/api/info/get/map": return markers(r);
            case "GET housing/api/info/list/house": {
                String name = r.need("estateName");
                List<JsonObject> l = houses.values().stream().filter(h -> "3".equals(s(h, "status")) && name.equals(s(h, "estateName"))).toList();
                JsonArray page = page(l, r, optUser(r)).getAsJsonArray("content"), content = new JsonArray();
                if (page.size() > 0)
                    content.add(obj("estateName", name, "county", s(l.get(0), "county"), "numbers", String.valueOf(l.size()), "houseInfoResources", page));
                return obj("content", content);
            }
            case "GET order/api/orderType/list": {
                user(r);
                return arr(seedList("orderTypes").filter(t -> r.get("status") == null || r.get("status").equals(s(t, "status"))));
            }
            case "POST order/api/order/create": {
                JsonObject u = user(r), t = find(seed.getAsJsonArray("orderTypes"), "guid", r.need("orderTypeGuid"));
                if (t == null) throw new Err("400", "套餐不存在");
                return order(u, "1", "0", s(t, "price"), s(t, "name"), s(t, "guid"), s(t, "typeValue"));
            }
            case "POST order/api/pay/order": {
                JsonObject u = user(r), o = orders.get(r.need("orderGuid"));
                if (!owns(u, o)) throw new Err("400", "订单不存在");
                if (!"0".equals(s(o, "status"))) throw new Err("400", "订单不是待支付状态");
                String pt = r.need("payType"), sn = s(o, "orderSn"), nonce = UUID.randomUUID().toString().replace("-", "");
                o.addProperty("payType", pt);
                String data = switch (pt) {
                    // The app id and partner id are fixed placeholders and each sign is a random
                    // nonce, not a signature made with a merchant key, so the Alipay and WeChat
                    // Pay SDKs cannot complete a payment with these strings.
                    case "1" -> "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + s(o, "price") + "&sign=" + nonce;
                    case "2" -> GSON.toJson(obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", "wx" + sn, "package", "Sign=WXPay",
                            "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", nonce));
                    default -> throw new Err("400", "payType 无效");
                };
                return obj("data", data, "orderSn", sn);
            }
            case "POST order/api/order/create/cash": {
                JsonObject u = user(r), c = coupons.get(r.need("userCouponGuid")), a = accounts.get(r.need("cashGuid"));
                if (!owns(u, c)) throw new Err("400", "优惠券不存在");
                if (!owns(u, a)) throw new Err("400", "提现账户不存在");
                if (!"1".equals(s(c, "status")) || !"1".equals(s(c, "isGive"))) throw new Err("400", "该优惠券不可提现");
                c.addProperty("status", "2");
                return order(u, "2", "4", s(c, "couponPrice"), "1".equals(s(c, "type")) ? "返现券提现" : "红包提现", s(c, "guid"), null);
            }
            case "GET order/api/order/list": {
                JsonObject u = user(r);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : orders.values())
                    if (owns(u, o) && (r.get("status") == null || r.get("status").equals(s(o, "status")))) l.add(0, o);
                return page(l, r, u);
            }
            case "POST resources/resources/api/upload/file/local": {
                user(r);
                if (r.file == null) throw new Err("400", "缺少文件 file");
                String n = r.fileName == null ? "" : r.fileName, fp = "upload/" + (++seq) + "-" + UUID.randomUUID().toString().substring(0, 8)
                        + (n.lastIndexOf('.') >= 0 ? n.substring(n.lastIndexOf('.')).toLowerCase() : ".jpg");
                files.put(fp, r.file);
                return obj("path", url(fp), "filePath", fp);
            }
        }
        if (key.startsWith("GET order/api/order/")) {
            JsonObject u = user(r);
            String sn = key.substring("GET order/api/order/".length());
            for (JsonObject o : orders.values()) if (sn.equals(s(o, "orderSn")) && owns(u, o)) return o;
            throw new Err("400", "订单不存在");
        }
        throw new Err("404", "接口不存在: " + key);
    }

    private JsonElement login(Req r) {
        String phone = r.get("phone"), pwd = r.get("password"), sms = r.get("smsCode"), code = r.get("code");
        if (phone == null && code != null) return loginBean(wxUser(code, r));
        if (phone == null) throw new Err("400", r.get("isOne") != null ? "暂不支持该登录方式" : "请输入手机号");
        JsonObject u = byPhone(phone(phone));
        if (pwd != null && code != null) {
            if (u != null) throw new Err("400", "该手机号已注册");
            password(r);
            checkSms(phone, code, true);
            u = newUser(phone, pwd);
        } else if (pwd != null) {
            if (u == null || !pwd.equals(s(u, "password"))) throw new Err("400", "手机号或密码错误");
        } else if (sms != null) {
            checkSms(phone, sms, true);
            if (u == null) u = newUser(phone, "");
        } else throw new Err("400", "请输入密码或验证码");
        for (String k : List.of("loginLongitude", "loginLatitude")) if (r.get(k) != null) u.addProperty(k, r.get(k));
        return loginBean(u);
    }

    private JsonObject newUser(String phone, String pwd) {
        String nick = "用户" + phone.substring(7);
        JsonObject u = obj("guid", "u" + UUID.randomUUID().toString().substring(0, 8), "phone", phone, "password", pwd, "nick", nick, "username", nick,
                "roleGuid", "1", "lookHouseNum", "0", "alreadyLookNum", "0", "createTime", now());
        users.put(s(u, "guid"), u);
        return u;
    }

    /** WeChat login: WeChat is not reachable to trade the auth code for the account id, so the code stands for it; a new account has no phone. */
    private JsonObject wxUser(String code, Req r) {
        String wxId = "wx" + code;
        for (JsonObject u : users.values()) if (wxId.equals(s(u, "wxId"))) return u;
        String nick = r.get("nick") != null ? r.get("nick") : "微信用户";
        JsonObject u = obj("guid", "u" + UUID.randomUUID().toString().substring(0, 8), "wxId", wxId, "phone", "", "password", "", "nick", nick, "username", nick,
                "headImage", r.get("headImage"), "sexy", r.get("sexy"), "roleGuid", "1", "lookHouseNum", "0", "alreadyLookNum", "0", "createTime", now());
        users.put(s(u, "guid"), u);
        return u;
    }

    private JsonObject loginBean(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "guid"));
        return obj("token", token, "user", userOut(u));
    }

    private static JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.addProperty("password", s(u, "password").isEmpty() ? "" : "******");
        o.remove("inviter");
        return o;
    }

    private static JsonObject invitee(JsonObject u) {
        return obj("guid", s(u, "guid"), "username", s(u, "username"), "headImage", s(u, "headImage"), "phone", s(u, "phone"), "createTime", s(u, "createTime"));
    }

    private JsonObject user(Req r) {
        JsonObject u = optUser(r);
        if (u == null) throw new Err("M1", "登录已失效，请重新登录");
        return u;
    }

    private JsonObject optUser(Req r) {
        return r.token == null ? null : users.get(tokens.get(r.token));
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (phone.equals(s(u, "phone"))) return u;
        return null;
    }

    private static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw new Err("400", "手机号格式不正确");
        return p;
    }

    private static String password(Req r) {
        String p = r.need("password");
        if (p.length() < 6) throw new Err("400", "密码至少6位");
        return p;
    }

    private void checkSms(String phone, String code, boolean consume) {
        String[] c = sms.get(phone);
        if (c == null || !c[0].equals(code)) throw new Err("400", "验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new Err("400", "验证码已过期");
        if (consume) sms.remove(phone);
    }

    private JsonElement account(Req r) {
        JsonObject u = user(r);
        String type = r.need("type"), guid = r.get("guid");
        if (!type.equals("0") && !type.equals("1")) throw new Err("400", "type 无效");
        JsonObject a = guid == null ? null : accounts.get(guid);
        if (guid != null && !owns(u, a)) throw new Err("400", "账户不存在");
        for (JsonObject o : accounts.values()) if (a == null && owns(u, o) && type.equals(s(o, "type"))) a = o;
        if (a == null) {
            a = obj("guid", "a" + (++seq), "userGuid", s(u, "guid"));
            accounts.put(s(a, "guid"), a);
        }
        a.addProperty("type", type);
        a.addProperty("name", r.need("name"));
        a.addProperty("phone", r.need("phone"));
        a.addProperty("bankName", type.equals("1") ? r.need("bankName") : null);
        a.addProperty("bankNumber", type.equals("1") ? r.need("bankNumber") : null);
        if (type.equals("1")) // a saved bank card completes the bind-card task
            seedList("tasks").filter(t -> "1".equals(s(t, "type")) && !doneTasks.contains(s(u, "guid") + "/" + s(t, "guid"))).forEach(t -> completeTask(u, s(t, "guid")));
        return null;
    }

    private JsonElement completeTask(JsonObject u, String taskGuid) {
        JsonObject t = find(seed.getAsJsonArray("tasks"), "guid", taskGuid);
        if (t == null) throw new Err("400", "任务不存在");
        if (!doneTasks.add(s(u, "guid") + "/" + taskGuid)) throw new Err("400", "任务已完成");
        boolean met = switch (s(t, "type")) {
            case "0" -> users.values().stream().anyMatch(o -> s(u, "guid").equals(s(o, "inviter")));
            case "1" -> accounts.values().stream().anyMatch(a -> owns(u, a) && "1".equals(s(a, "type")));
            default -> true;
        };
        if (!met) {
            doneTasks.remove(s(u, "guid") + "/" + taskGuid);
            throw new Err("400", "任务条件未达成");
        }
        String g = "c" + (++seq);
        coupons.put(g, obj("guid", g, "userGuid", s(u, "guid"), "type", "1", "couponName", s(t, "taskName") + "奖励", "couponPrice", s(t, "couponPrice"),
                "endTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400_000)), "obtainDesc", "完成任务获得",
                "couponDesc", s(t, "taskDesc"), "status", "1", "isGive", "1"));
        return null;
    }

    private JsonObject house(String guid) {
        JsonObject h = houses.get(guid);
        if (h == null) throw new Err("400", "房源不存在");
        return h;
    }

    private JsonObject houseOut(JsonObject h, JsonObject u) {
        JsonObject o = h.deepCopy();
        o.remove("codes");
        o.addProperty("isFollow", u != null && follows.getOrDefault(s(u, "guid"), List.of()).contains(s(h, "guid")) ? "1" : "0");
        return o;
    }

    private JsonObject page(List<JsonObject> all, Req r, JsonObject u) {
        int size = r.num("pageSize", 20), from = (r.num("pageNum", 1) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++)
            a.add(all.get(i).has("codes") ? houseOut(all.get(i), u) : all.get(i));
        return obj("content", a);
    }

    private List<JsonObject> search(Req r) {
        String key = r.get("key"), city = r.get("city"), tg = r.get("typeGuid");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : houses.values()) {
            JsonObject c = h.getAsJsonObject("codes");
            boolean ok = "3".equals(s(h, "status"))
                    && (city == null || city.replace("市", "").equals(seed.get("city").getAsString()))
                    && (key == null || key.isEmpty() || has(h, "estateName", key) || has(h, "address", key) || has(h, "title", key))
                    && (tg == null || tg.equals(s(c, "1".equals(r.get("type")) ? "region" : "plate")))
                    && inRange(r.get("price"), num(s(h, "totalPrice")), "maxPrice") && inRange(r.get("area"), num(s(h, "area")), "maxArea")
                    && (!"1".equals(r.get("channel")) || "2".equals(s(h, "channel")));
            for (String k : CODED) ok &= r.get(k) == null || r.get(k).equals(s(c, k));
            if (ok) l.add(h);
        }
        Comparator<JsonObject> cmp = switch (String.valueOf(r.get("sort"))) {
            case "1" -> Comparator.comparingDouble(h -> num(s(h, "totalPrice")));
            case "2" -> Comparator.comparingDouble(h -> -num(s(h, "totalPrice")));
            case "3" -> Comparator.comparingDouble(h -> num(s(h, "price")));
            case "4" -> Comparator.comparingDouble(h -> -num(s(h, "area")));
            case "5" -> Comparator.comparing((JsonObject h) -> s(h, "createTime")).reversed();
            default -> null;
        };
        if (cmp != null) l.sort(cmp);
        return l;
    }

    private static boolean has(JsonObject h, String k, String v) {
        return s(h, k) != null && s(h, k).contains(v);
    }

    /** "min-max"; a max at or over the bar's maximum means no upper bound. */
    private boolean inRange(String range, double v, String maxKey) {
        if (range == null || range.isEmpty()) return true;
        String[] mm = range.split("-");
        double lo = num(mm[0]), hi = mm.length > 1 ? num(mm[1]) : -1;
        if (hi < 0 || hi >= num(seed.get(maxKey).getAsString())) hi = Double.MAX_VALUE;
        return v >= lo && v <= hi;
    }

    private JsonElement conditions(String type) {
        JsonObject v = seed.getAsJsonObject("values");
        switch (type) {
            case "region": {
                JsonArray regions = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("regions")) {
                    JsonObject g = e.getAsJsonObject();
                    JsonArray plates = new JsonArray();
                    for (JsonElement p : g.getAsJsonArray("plates")) plates.add(obj("id", s(p.getAsJsonObject(), "id"), "type", "2", "title", s(p.getAsJsonObject(), "title")));
                    regions.add(obj("id", s(g, "id"), "type", "1", "title", s(g, "title"), "list", plates));
                }
                JsonArray a = new JsonArray();
                a.add(obj("id", "0", "type", "0", "title", "区域", "list", regions));
                return a;
            }
            case "price": return obj("price", seed.get("maxPrice"));
            case "area": return obj("area", seed.get("maxArea"));
            case "sort": return seed.get("sort");
            case "more": return obj("area", seed.get("maxArea"), "price", seed.get("maxPrice"), "channel", "0", "houseType", v.get("houseTypeRoom"),
                    "renovation", v.get("renovation"), "property", v.get("property"), "buildYear", v.get("buildYear"), "floor", v.get("floor"), "upStructure", v.get("upStructure"));
            default: throw new Err("400", "type 无效");
        }
    }

    /** Markers by region (type 1), plate (2) or estate (3), picked by mapKey (city, region or plate name) or by lat/lon/range in metres. */
    private JsonElement markers(Req r) {
        String type = r.need("type"), mapKey = r.get("mapKey");
        JsonArray a = new JsonArray();
        for (JsonElement re : seed.getAsJsonArray("regions")) {
            JsonObject g = re.getAsJsonObject();
            if (type.equals("1")) {
                if (mapKey != null && mapKey.replace("市", "").equals(seed.get("city").getAsString()) && listed("region", s(g, "id"))) a.add(marker(g, "title"));
                continue;
            }
            for (JsonElement pe : g.getAsJsonArray("plates")) {
                JsonObject p = pe.getAsJsonObject();
                if (type.equals("2") && listed("plate", s(p, "id")) && (mapKey != null ? mapKey.equals(s(g, "title")) : near(r, p))) a.add(marker(p, "title"));
                if (type.equals("3")) for (JsonElement ee : seed.getAsJsonArray("estates")) {
                    JsonObject est = ee.getAsJsonObject();
                    boolean any = houses.values().stream().anyMatch(h -> "3".equals(s(h, "status")) && s(est, "name").equals(s(h, "estateName")));
                    if (any && s(p, "id").equals(s(est, "plate")) && (mapKey != null ? mapKey.equals(s(p, "title")) : near(r, est))) a.add(marker(est, "name"));
                }
            }
        }
        return a;
    }

    private boolean listed(String codeKey, String id) {
        return houses.values().stream().anyMatch(h -> "3".equals(s(h, "status")) && id.equals(s(h.getAsJsonObject("codes"), codeKey)));
    }

    private static boolean near(Req r, JsonObject o) {
        double lat = num(r.need("lat")), lon = num(r.need("lon")), range = num(r.need("range"));
        double la = Math.toRadians(o.get("lat").getAsDouble() - lat), lo = Math.toRadians(o.get("lon").getAsDouble() - lon);
        double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(o.get("lat").getAsDouble())) * Math.pow(Math.sin(lo / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h)) <= range;
    }

    private static JsonObject marker(JsonObject o, String nameKey) {
        return obj("lat", o.get("lat"), "lon", o.get("lon"), "addressName", s(o, nameKey));
    }

    private JsonElement release(JsonObject u, Req r) {
        String rt = r.need("releaseType");
        if (!List.of("1", "2", "3").contains(rt)) throw new Err("400", "releaseType 无效");
        if (rt.equals("1")) house(r.need("houseGuid"));
        JsonObject h = new JsonObject(), c = new JsonObject();
        r.p.forEach((k, v) -> {
            if (!k.equals("resourcesJson")) h.addProperty(k, v);
        });
        for (String k : List.of("houseType", "property", "renovation", "upStructure", "orientation")) if (r.get(k) != null) c.addProperty(k, r.get(k));
        JsonArray images = new JsonArray();
        if (r.get("resourcesJson") != null) for (JsonElement e : JsonParser.parseString(r.get("resourcesJson")).getAsJsonArray()) {
            JsonObject res = e.getAsJsonObject();
            images.add(obj("image", url(file(s(res, "filePath"))), "type", "2".equals(s(res, "type")) ? 2 : 1));
            if (h.get("image") == null && !"2".equals(s(res, "type"))) h.add("image", images.get(images.size() - 1).getAsJsonObject().get("image"));
        }
        h.addProperty("guid", "h" + (++seq));
        h.addProperty("userGuid", s(u, "guid"));
        h.addProperty("status", "1");
        h.addProperty("channel", "2");
        if (h.get("title") == null) h.addProperty("title", s(h, "estateName"));
        if (r.get("floor") != null && r.get("floors") != null) h.addProperty("floor", r.get("floor") + "/共" + r.get("floors") + "层");
        h.add("images", images);
        h.add("codes", c);
        fill(h);
        houses.put(s(h, "guid"), h);
        return null;
    }

    private String file(String filePath) {
        if (filePath == null || !files.containsKey(filePath)) throw new Err("400", "文件不存在: " + filePath);
        return filePath;
    }

    private JsonElement seek(JsonObject u, Req r) {
        String kind = r.get("isNetwork") == null ? "0" : r.get("isNetwork"), g = "t" + (++seq);
        if (!List.of("0", "1", "2", "3").contains(kind)) throw new Err("400", "isNetwork 无效");
        JsonObject sale = users.values().stream().filter(o -> "4".equals(s(o, "roleGuid"))).findFirst().orElse(null);
        JsonObject t = obj("guid", g, "isNetwork", kind, "userGuid", s(u, "guid"), "phone", kind.equals("3") ? phone(r.need("phone")) : s(u, "phone"),
                "status", sale == null ? "1" : "2", "saleGuid", s(sale, "guid"), "salePhone", s(sale, "phone"), "createTime", now());
        if (kind.equals("0") || kind.equals("1")) {
            JsonObject h = house(r.need("houseGuid"));
            if (!"3".equals(s(h, "status"))) throw new Err("400", "房源已下架");
            for (String k : List.of("title", "image", "address", "estateName", "totalPrice", "price", "area", "houseTypeName", "channel", "ownerPhone"))
                t.addProperty(k, s(h, k));
            t.addProperty("ownerWeChat", s(h, "ownerWechat"));
            t.addProperty("houseGuid", s(h, "guid"));
        } else if (kind.equals("2")) {
            t.addProperty("estateName", r.get("estate"));
            t.addProperty("title", r.get("estate"));
            t.addProperty("roomDetails", r.get("building") + "栋" + r.get("unit") + "单元" + r.get("room"));
        }
        if (lookNum(u, "lookHouseNum") <= 0) throw new Err("3001", "您的看房次数不足");
        u.addProperty("lookHouseNum", String.valueOf(lookNum(u, "lookHouseNum") - 1));
        u.addProperty("alreadyLookNum", String.valueOf(lookNum(u, "alreadyLookNum") + 1));
        for (String k : List.of("address", "building", "unit", "room", "customerRemark")) if (r.get(k) != null) t.addProperty(k, r.get(k));
        trips.put(g, t);
        return null;
    }

    private static int lookNum(JsonObject u, String k) {
        return s(u, k) == null ? 0 : Integer.parseInt(s(u, k));
    }

    private JsonObject trip(String guid) {
        JsonObject t = trips.get(guid);
        if (t == null) throw new Err("400", "行程不存在");
        return t;
    }

    private JsonElement tripList(JsonObject u, Req r) {
        boolean sale = "4".equals(s(u, "roleGuid"));
        String tab = r.get("status"), key = r.get("key");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : trips.values()) {
            if (!s(u, "guid").equals(s(t, sale ? "saleGuid" : "userGuid"))) continue;
            if (sale && tab != null && ("1".equals(tab) != Integer.parseInt(s(t, "status")) >= 4)) continue;
            if (sale && key != null && !key.isEmpty() && !(has(t, "estateName", key) || has(t, "address", key) || has(t, "phone", key))) continue;
            JsonObject o = t.deepCopy();
            if (s(t, "houseGuid") != null) o.addProperty("houseStatus", s(houses.get(s(t, "houseGuid")), "status"));
            l.add(0, o);
        }
        return page(l, r, u);
    }

    private JsonObject order(JsonObject u, String orderType, String status, String price, String desc, String typeGuid, String count) {
        String g = "o" + (++seq);
        JsonObject o = obj("guid", g, "orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", seq), "userGuid", s(u, "guid"),
                "orderType", orderType, "status", status, "price", price, "orderDesc", desc, "typeGuid", typeGuid, "count", count, "createTime", now(), "orderAddTime", now());
        orders.put(g, o);
        return o;
    }

    private static boolean owns(JsonObject u, JsonObject o) {
        return o != null && s(u, "guid").equals(s(o, "userGuid"));
    }

    private static JsonArray arr(Stream<? extends JsonElement> st) {
        JsonArray a = new JsonArray();
        st.forEach(a::add);
        return a;
    }

    private Stream<JsonObject> seedList(String k) {
        return seed.getAsJsonArray(k).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static double num(String v) {
        Matcher m = NUM.matcher(v == null ? "" : v.trim());
        return m.find() ? Double.parseDouble(m.group()) : -1;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (v != null && v.equals(s(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    /** Builds an object from key/value pairs; values may be strings, numbers, JSON elements or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        String token, fileName;
        byte[] file;

        String get(String k) {
            return p.get(k);
        }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw new Err("400", "缺少参数 " + k);
            return v;
        }

        int num(String k, int d) {
            return p.get(k) == null ? d : (int) BackendServer.num(p.get(k));
        }
    }

    private static final class Err extends RuntimeException {
        final String code;

        Err(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
