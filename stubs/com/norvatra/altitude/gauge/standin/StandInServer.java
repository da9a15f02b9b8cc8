/*
 * Stand-in server (not part of the app): stands in for the app's backend (accounts, VIP prices and status, policy
 * pages, elevation, version check, switch config), the weather service, the POI search, WeChat's sign-in API and the
 * one-click login check, which can't be had.
 * Tests and the start run it on 127.0.0.1 (a free port) and point ServerConfig at it. Every endpoint takes its
 * parameters from the query string or a form body and answers JSON (under /m/: the policy pages that the app
 * bundles in src/main/assets, and the order page, which shows the order it was given as unpaid).
 * Accounts live in memory; billing answers unpaid, and only makeVip (a test's own call) makes a user VIP.
 * Elevation, weather, VIP prices, places, the switch config and the latest version are read from the files in stubs/standin-data and answered by the
 * request's coordinates or city code.
 */
package com.norvatra.altitude.gauge.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final double MAX_ELEVATION_DISTANCE_M = 30_000;
    private static final int POI_PAGE_SIZE = 10;

    private final HttpServer server;
    private final List<double[]> elevations;
    private final List<Place> places;
    private final JsonObject weather;
    private final JsonObject vipPrices;
    private final JsonObject app;
    private final Path assets;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> unreadByUserId = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final Map<String, String> wechatUserByCode = new ConcurrentHashMap<>();
    private final Map<String, String> wechatUserByToken = new ConcurrentHashMap<>();

    /** A registered account; the field names are those of the app's User model. */
    private static final class Account {
        String id;
        String appid;
        String username;
        transient String password; // kept, never sent
        String nickName;
        String loginType;
        String createDate;
        int isVip;
        String vipType = "";
        String vipDeadline = "";
    }

    private static final class Place {
        final String name;
        final double lat;
        final double lng;

        Place(String name, double lat, double lng) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private StandInServer() throws IOException {
        Path data = dataDir();
        elevations = new ArrayList<>();
        for (String[] row : csv(data.resolve("elevation.csv"))) {
            elevations.add(new double[]{Double.parseDouble(row[0]), Double.parseDouble(row[1]), Double.parseDouble(row[2])});
        }
        places = new ArrayList<>();
        for (String[] row : csv(data.resolve("poi.csv"))) {
            places.add(new Place(row[0], Double.parseDouble(row[1]), Double.parseDouble(row[2])));
        }
        weather = GSON.fromJson(Files.readString(data.resolve("weather.json")), JsonObject.class);
        vipPrices = GSON.fromJson(Files.readString(data.resolve("vip_prices.json")), JsonObject.class);
        app = GSON.fromJson(Files.readString(data.resolve("app.json")), JsonObject.class);
        assets = data.resolve("../../src/main/assets");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", without a trailing slash (for ServerConfig.pointAt). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only, playing WeChat: a one-time authorisation code for the WeChat user of that nickname. */
    public String wechatCode(String nickname) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wechatUserByCode.put(code, nickname);
        return code;
    }

    /** For tests only: the one way a registered user becomes VIP (a lifetime membership). */
    public void makeVip(String username) {
        Account account = accounts.get(username);
        if (account == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        account.isVip = 1;
        account.vipType = "3"; // the lifetime plan's code
    }

    /** stubs/standin-data from the working directory (the repository root), else beside target/classes. */
    private static Path dataDir() throws IOException {
        Path dir = Paths.get("stubs", "standin-data");
        if (Files.isDirectory(dir)) {
            return dir;
        }
        try {
            Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            dir = classes.getParent().getParent().resolve("stubs").resolve("standin-data");
        } catch (Exception e) {
            throw new IOException("stubs/standin-data not found", e);
        }
        if (!Files.isDirectory(dir)) {
            throw new IOException("stubs/standin-data not found (run from the repository root)");
        }
        return dir;
    }

    private static List<String[]> csv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split(","));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/m/")) {
                page(exchange, path.substring(3), p);
                return;
            }
            JsonObject answer;
            switch (path) {
                case "/api/doRegisterOnNew": answer = register(p); break;
                case "/api/doLoginOnNew": answer = login(p); break;
                case "/api/getUserInfo": answer = userInfo(p); break;
                case "/api/queryVipPriceByKey": answer = vipPrices(); break;
                case "/api/getPolicyInfo": answer = policy(p, "privacy_policy.html"); break;
                case "/api/getPrivateSdkInfo": answer = policy(p, "policy_sdk_list.html"); break;
                case "/api/getElevationData": answer = elevation(p); break;
                case "/api/checkAppVersion": answer = appVersion(p); break;
                case "/api/getSwitchConfig": answer = switchConfig(); break;
                case "/sns/oauth2/access_token": answer = wechatAccessToken(p); break;
                case "/sns/userinfo": answer = wechatUserInfo(p); break;
                case "/v1/oneclick/check": answer = oneClickCheck(p); break;
                case "/wtr-v3/weather/all": answer = weather(p); break;
                case "/poi/nearby": answer = nearby(p); break;
                case "/kefu/unread": answer = new JsonObject(); answer.addProperty("count", unreadByUserId.getOrDefault(p.get("userId"), 0)); break;
                case "/kefu/read": unreadByUserId.replace(p.getOrDefault("userId", ""), 0); answer = result(200, "success"); break;
                default: answer = null;
            }
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"status\":404,\"message\":\"not found\"}");
            } else {
                send(exchange, 200, "application/json", GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", "{\"code\":500,\"msg\":" + GSON.toJson(String.valueOf(e)) + "}");
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseInto(p, exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseInto(p, body);
            }
        }
        return p;
    }

    private static void parseInto(Map<String, String> p, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private JsonObject register(Map<String, String> p) {
        String username = p.get("username");
        if (blank(username) || blank(p.get("pwd"))) {
            return result(400, "账号或密码不能为空");
        }
        Account account = new Account();
        account.id = String.valueOf(nextUserId.getAndIncrement());
        account.appid = p.get("appid");
        account.username = username;
        account.password = p.get("pwd");
        account.nickName = blank(p.get("nickName")) ? username : p.get("nickName");
        account.loginType = p.get("loginType");
        account.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (accounts.putIfAbsent(username, account) != null) {
            return result(1, "该账号已注册");
        }
        unreadByUserId.put(account.id, 1); // the service desk's welcome message
        JsonObject answer = result(200, "注册成功");
        answer.add("obj", GSON.toJsonTree(account));
        return answer;
    }

    private JsonObject login(Map<String, String> p) {
        Account account = p.get("username") == null ? null : accounts.get(p.get("username"));
        if (account == null || !account.password.equals(p.get("pwd"))) {
            return result(400, "账号或密码错误");
        }
        JsonObject answer = result(200, "登录成功");
        answer.add("obj", GSON.toJsonTree(account));
        return answer;
    }

    private JsonObject userInfo(Map<String, String> p) {
        for (Account account : accounts.values()) {
            if (account.id.equals(p.get("userId"))) {
                JsonObject answer = result(200, "success");
                answer.add("obj", GSON.toJsonTree(account));
                return answer;
            }
        }
        return result(404, "用户不存在");
    }

    private static JsonObject wechatError(int errcode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    /** The same openid for the same WeChat user. */
    private static String openId(String nickname) {
        return "o" + UUID.nameUUIDFromBytes(nickname.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private JsonObject wechatAccessToken(Map<String, String> p) {
        String nickname = wechatUserByCode.remove(p.getOrDefault("code", ""));
        if (nickname == null) {
            return wechatError(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        wechatUserByToken.put(token, nickname);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("openid", openId(nickname));
        return answer;
    }

    private JsonObject wechatUserInfo(Map<String, String> p) {
        String nickname = wechatUserByToken.get(p.getOrDefault("access_token", ""));
        if (nickname == null || !openId(nickname).equals(p.get("openid"))) {
            return wechatError(40001, "invalid credential, access_token is invalid");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("openid", openId(nickname));
        answer.addProperty("nickname", nickname);
        return answer;
    }

    /** The phone that a quick-login token names (see the quick login stand-in), or an error for one it can't read. */
    private JsonObject oneClickCheck(Map<String, String> p) {
        String named;
        try {
            named = new String(Base64.getUrlDecoder().decode(p.getOrDefault("token", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            named = "";
        }
        if (!named.matches("yd:\\d{11}")) {
            return result(401, "token无效");
        }
        JsonObject answer = result(200, "ok");
        JsonObject data = new JsonObject();
        data.addProperty("phone", named.substring(3));
        answer.add("data", data);
        return answer;
    }

    private JsonObject vipPrices() {
        JsonObject answer = result(200, "success");
        for (String key : new String[]{"isOpen", "isWechatAppPay", "isAliAppPay"}) {
            answer.add(key, vipPrices.get(key));
        }
        answer.add("obj", vipPrices.getAsJsonArray("products").deepCopy());
        return answer;
    }

    private JsonObject policy(Map<String, String> p, String page) {
        if (blank(p.get("umengid"))) {
            return result(400, "缺少参数umengid");
        }
        JsonObject answer = result(200, "success");
        JsonObject obj = new JsonObject();
        obj.addProperty("pageUrl", blank(p.get("channelId")) ? page : page + "?channelId=" + p.get("channelId"));
        answer.add("obj", obj);
        return answer;
    }

    private void page(HttpExchange exchange, String name, Map<String, String> p) throws IOException {
        if (name.equals("orderApi/view")) {
            send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单</title></head><body><h3>订单 "
                    + text(p.get("code")) + "</h3><p>商品：" + text(p.get("name")) + "</p><p>金额：" + text(p.get("amount"))
                    + "元</p><p>支付方式：" + ("wxpay".equals(p.get("type")) ? "微信支付" : "支付宝")
                    + "</p><p>状态：未支付</p></body></html>");
            return;
        }
        Path file = assets.resolve(name);
        if (!name.matches("[\\w.]+\\.(html|js)") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/html", "<html><body><p>页面不存在</p></body></html>");
            return;
        }
        send(exchange, 200, name.endsWith(".js") ? "text/javascript" : "text/html", Files.readString(file));
    }

    private static String text(String value) {
        return value == null ? "" : value.replaceAll("[<>&\"]", "");
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    private static double coordinate(String value, double limit) {
        double d = Double.parseDouble(value == null ? "" : value.trim());
        if (Double.isNaN(d) || Math.abs(d) > limit) {
            throw new NumberFormatException(value);
        }
        return d;
    }

    private JsonObject elevation(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        double lat;
        double lng;
        try {
            lat = coordinate(p.get("latitude"), 90);
            lng = coordinate(p.get("longitude"), 180);
        } catch (NumberFormatException e) {
            answer.addProperty("code", "500");
            answer.addProperty("msg", "经纬度无效");
            return answer;
        }
        double[] nearest = null;
        double best = Double.MAX_VALUE;
        for (double[] point : elevations) {
            double d = distance(lat, lng, point[0], point[1]);
            if (d < best) {
                best = d;
                nearest = point;
            }
        }
        if (nearest == null || best > MAX_ELEVATION_DISTANCE_M) {
            answer.addProperty("code", "500");
            answer.addProperty("msg", "该位置暂无海拔数据");
            return answer;
        }
        answer.addProperty("code", "200");
        answer.addProperty("data", String.valueOf(Math.round(nearest[2])));
        answer.addProperty("msg", "success");
        return answer;
    }

    private JsonObject appVersion(Map<String, String> p) {
        int versionCode;
        try {
            versionCode = Integer.parseInt(p.getOrDefault("versionCode", "").trim());
        } catch (NumberFormatException e) {
            return result(400, "versionCode无效");
        }
        JsonObject latest = app.getAsJsonObject("latestVersion");
        boolean newer = versionCode < latest.get("code").getAsInt();
        JsonObject answer = result(200, newer ? "发现新版本" : "已是最新版本");
        JsonObject obj = new JsonObject();
        obj.addProperty("appName", latest.get("appName").getAsString());
        obj.addProperty("apkUrl", getBaseUrl() + "/m/app-" + latest.get("name").getAsString() + ".apk");
        obj.addProperty("versionName", latest.get("name").getAsString());
        obj.addProperty("renewContent", newer ? latest.get("renewContent").getAsString() : "");
        obj.addProperty("isRenew", newer ? 1 : 0);
        answer.add("obj", obj);
        return answer;
    }

    private JsonObject switchConfig() {
        JsonObject answer = result(200, "success");
        JsonObject data = app.getAsJsonObject("switchConfig").deepCopy();
        data.addProperty("payReferer", getBaseUrl() + "/m/");
        answer.add("data", data);
        return answer;
    }

    /** Null (HTTP 404) for a city code the data file does not have. */
    private JsonObject weather(Map<String, String> p) {
        String key = p.getOrDefault("locationKey", "");
        JsonElement city = weather.get(key.startsWith("weathercn:") ? key.substring("weathercn:".length()) : key);
        if (city == null || !city.isJsonObject() || key.isEmpty()) {
            return null;
        }
        JsonObject c = city.getAsJsonObject();
        JsonArray daily = c.getAsJsonArray("daily");
        int days = daily.size();
        try {
            days = Math.max(1, Math.min(days, Integer.parseInt(p.getOrDefault("days", "").trim())));
        } catch (NumberFormatException ignored) {
            // all days on file
        }
        JsonArray temperatures = new JsonArray();
        JsonArray weathers = new JsonArray();
        for (int i = 0; i < days; i++) {
            JsonArray d = daily.get(i).getAsJsonArray();
            temperatures.add(range(d.get(0).getAsString(), d.get(1).getAsString()));
            weathers.add(range(d.get(2).getAsString(), d.get(3).getAsString()));
        }
        JsonObject current = new JsonObject();
        JsonObject temperature = new JsonObject();
        temperature.addProperty("value", c.get("temperature").getAsString());
        temperature.addProperty("unit", "℃");
        current.add("temperature", temperature);
        current.addProperty("pubTime", ZonedDateTime.now(ZoneId.of("Asia/Shanghai"))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:00XXX")));
        current.addProperty("weather", c.get("weather").getAsString());
        JsonObject forecastDaily = new JsonObject();
        forecastDaily.add("temperature", valueOf(temperatures));
        forecastDaily.add("weather", valueOf(weathers));
        JsonObject answer = new JsonObject();
        answer.add("current", current);
        answer.add("forecastDaily", forecastDaily);
        return answer;
    }

    private static JsonObject range(String from, String to) {
        JsonObject o = new JsonObject();
        o.addProperty("from", from);
        o.addProperty("to", to);
        return o;
    }

    private static JsonObject valueOf(JsonArray values) {
        JsonObject o = new JsonObject();
        o.add("value", values);
        return o;
    }

    private JsonObject nearby(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        double lat;
        double lng;
        double radius;
        int page;
        try {
            lat = coordinate(p.get("lat"), 90);
            lng = coordinate(p.get("lng"), 180);
            radius = Math.min(50_000, Double.parseDouble(p.getOrDefault("radius", "1000")));
            page = Math.max(0, Integer.parseInt(p.getOrDefault("page", "0")));
        } catch (NumberFormatException e) {
            answer.addProperty("status", 2);
            answer.addProperty("message", "参数无效");
            return answer;
        }
        String keyword = p.getOrDefault("keyword", "").trim();
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            if (place.name.contains(keyword) && distance(lat, lng, place.lat, place.lng) <= radius) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
        JsonArray results = new JsonArray();
        for (Place place : found.subList(Math.min(found.size(), page * POI_PAGE_SIZE), Math.min(found.size(), (page + 1) * POI_PAGE_SIZE))) {
            JsonObject o = new JsonObject();
            o.addProperty("name", place.name);
            o.addProperty("lat", place.lat);
            o.addProperty("lng", place.lng);
            results.add(o);
        }
        answer.addProperty("status", 0);
        answer.add("results", results);
        return answer;
    }
}
