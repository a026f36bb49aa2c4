// Shop stand-in: the local replacement for the app's backend, used by the start and the tests.
// A small in-memory HTTP server on loopback (JDK HttpServer + Gson). The app maps every host it
// names to this server and keeps the path, so routes match on the path's tail after an optional
// "/api/v/<version>/". State for tests is set through the methods below or under /__stub/.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the app's backend calls from memory. handle() first reads the query string, keeping the
 * first value of a repeated key, and the UTF-8 body into a Req. It logs the method and raw path
 * with ShopState and trims slashes off the tail. An answer queued by failNext for that exact tail
 * is served before any route; otherwise the first registered Route whose method and
 * slash-separated parts match runs, and each "*" part is captured into pathArgs. A returned Answer
 * goes out as is, any other result as 200 JSON, a Fail as its status with the newError body, and
 * any other RuntimeException as a 500. The handlers share the Catalog, ShopState and InstaState
 * built once in the constructor, and several of them hold the ShopState or User lock while they
 * change carts, orders or coupons.
 */
public final class ShopServer {

    private static final Pattern VERSION_PREFIX = Pattern.compile("^/api/v/[^/]+/");
    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY_NS = 86_400_000_000_000L;
    /** When this server started, in epoch nanoseconds: the start of the catalogue's cart offers. */
    private final long startedNanos = System.currentTimeMillis() * 1_000_000L;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog catalog;
    private final ShopState state;
    private final InstaState insta;
    private final List<Route> routes = new ArrayList<>();
    private final long epochMs = System.currentTimeMillis();

    // ---------------------------------------------------------------- lifecycle and state API

    /** Starts the server on a free loopback port. */
    public static ShopServer start() {
        return start(0);
    }

    /** Starts the server on the given loopback port (0 = a free one). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop stand-in could not start", e);
        }
    }

    private ShopServer(int port) throws IOException {
        catalog = Catalog.load();
        state = new ShopState(catalog);
        insta = new InstaState(catalog);
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public ShopState state() { return state; }
    public Catalog catalog() { return catalog; }

    public void setForceUpgrade(boolean on) { state.setForceUpgrade(on); }
    public void setSplashAd(boolean on) { state.setSplashAd(on); }
    public void setGwModule(String key, String value) { state.setGwModule(key, value); }
    public void setPaymentOff(String name) { state.setPaymentOff(name); }
    public void setDeferredLink(String rdId, String scheme) { state.setDeferredLink(rdId, scheme); }
    public String signInUser(String email, String name) { return state.signInUser(email, name); }
    public void putInCart(String token, String skuId, int quantity, boolean selected) { state.putInCart(token, skuId, quantity, selected); }
    public List<ShopState.User> guestUsers() { return state.guestUsers(); }
    public Map<String, String> playerIds() { return state.playerIds(); }
    public List<JsonObject> logEvents() { return state.logEvents(); }
    public List<String> requests() { return state.requests(); }
    public List<JsonObject> reviews() { return state.reviews(); }
    /** The addresses of the user with this token. */
    public List<JsonObject> addresses(String token) { return state.user(token).addresses; }
    public void reset() { state.reset(); insta.reset(); failures.clear(); }

    /** Test state: the next `times` requests whose path tail is `tail` (such as "ip") answer `status` with `body`. */
    public synchronized void failNext(String tail, int times, int status, String body) {
        failures.put(tail, new Object[]{times, new Answer(status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8")});
    }

    private final Map<String, Object[]> failures = new java.util.concurrent.ConcurrentHashMap<>();

    private synchronized Answer failure(String tail) {
        Object[] f = failures.get(tail);
        if (f == null) return null;
        int left = (Integer) f[0];
        if (left <= 1) failures.remove(tail);
        else f[0] = left - 1;
        return (Answer) f[1];
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request, with the path tail that routes match on. */
    static final class Req {
        String method, tail, rawBody;
        final Map<String, String> query = new LinkedHashMap<>();
        final List<String> pathArgs = new ArrayList<>();
        HttpExchange ex;

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String param(String name, String dflt) {
            String v = query.get(name);
            if (v == null && body().has(name) && !body().get(name).isJsonNull()) v = body().get(name).getAsString();
            return v == null ? dflt : v;
        }

        int intParam(String name, int dflt) {
            try { return Integer.parseInt(param(name, "")); } catch (NumberFormatException e) { return dflt; }
        }

        private JsonObject body;
        JsonObject body() {
            if (body == null) {
                try {
                    JsonElement e = rawBody == null || rawBody.isBlank() ? null : JsonParser.parseString(rawBody);
                    body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
            }
            return body;
        }

        String token() {
            String t = header("CM-User-Token");
            if (t == null || t.isBlank()) t = header("X-CLOUDMALL-ACCESS-TOKEN");
            return t == null || t.isBlank() ? null : t;
        }
    }

    /** Ends a handler with an error answer. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String error;
        Fail(int status, String error, String message) { super(message); this.status = status; this.error = error; }
    }

    /** A handler's answer: JSON, or raw bytes with a content type. */
    static final class Answer {
        final int status; final byte[] bytes; final String type;
        Answer(int status, byte[] bytes, String type) { this.status = status; this.bytes = bytes; this.type = type; }
    }

    interface Handler { Object handle(Req r); }

    static final class Route {
        final String method; final String[] parts; final Handler h;
        Route(String method, String pattern, Handler h) { this.method = method; this.parts = pattern.split("/"); this.h = h; }

        boolean matches(Req r) {
            if (!method.equals(r.method)) return false;
            String[] p = r.tail.split("/", -1);
            if (p.length != parts.length) return false;
            List<String> args = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (parts[i].equals("*")) args.add(p[i]);
                else if (!parts[i].equals(p[i])) return false;
            }
            r.pathArgs.clear();
            r.pathArgs.addAll(args);
            return true;
        }
    }

    private void get(String pattern, Handler h) { routes.add(new Route("GET", pattern, h)); }
    private void post(String pattern, Handler h) { routes.add(new Route("POST", pattern, h)); }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                r.query.putIfAbsent(k, v); // repeated keys (container_ids) keep the first
            }
            r.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            state.recordRequest(r.method + " " + path);
            String tail = VERSION_PREFIX.matcher(path).replaceFirst("/");
            while (tail.startsWith("/")) tail = tail.substring(1);
            if (tail.endsWith("/")) tail = tail.substring(0, tail.length() - 1);
            r.tail = tail;
            Object out = failure(tail);
            boolean found = out != null;
            if (!found) for (Route rt : routes) {
                if (rt.matches(r)) { out = rt.h.handle(r); found = true; break; }
            }
            if (!found) throw new Fail(404, "not_found", "no endpoint for " + r.method + " " + path);
            if (out instanceof Answer) a = (Answer) out;
            else a = new Answer(200, GSON.toJson(out == null ? new JsonObject() : out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Fail f) {
            a = new Answer(f.status, GSON.toJson(newError(f.error, f.status, f.getMessage())).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            a = new Answer(500, GSON.toJson(newError("internal", 500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.bytes.length == 0 ? -1 : a.bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(a.bytes); }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** BaseNewResponse: the error body of the newer APIs. */
    static JsonObject newError(String error, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** BaseResponse<T>: {"code":200,"data":T}. */
    static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return o;
    }

    private ShopState.User userOrNull(Req r) { return state.user(r.token()); }

    private ShopState.User user(Req r) {
        ShopState.User u = state.user(r.token());
        if (u == null) throw new Fail(401, "unauthenticated", r.token() == null ? "missing user token" : "invalid user token");
        return u;
    }

    private String region(Req r) {
        String reg = r.query.get("region");
        if (reg == null || reg.isBlank()) reg = r.header("CM-User-Region");
        return reg == null || reg.isBlank() ? catalog.region : reg;
    }

    private String nanos(long ms) { return Long.toString(ms * 1_000_000L); }

    /** UTC time in the form the app parses (whole seconds, "Z"). */
    private String utc(long ms) { return Instant.ofEpochMilli(ms).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(); }

    /** Fills start/end times that the data leaves out: from a day before the server started, for `days` days. */
    private void window(JsonObject o, String startKey, String endKey, boolean asNanos) {
        int days = o.has("days") ? o.remove("days").getAsInt() : 365;
        long start = epochMs - 86_400_000L, end = epochMs + days * 86_400_000L;
        if (!o.has(startKey)) o.addProperty(startKey, asNanos ? nanos(start) : utc(start));
        if (!o.has(endKey)) o.addProperty(endKey, asNanos ? nanos(end) : utc(end));
    }

    /** ActivityIds: the activities whose list under `key` names the banner or item. */
    private JsonObject activityIds(String key, String id) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : catalog.activities) {
            JsonObject a = e.getAsJsonObject();
            if (a.has(key) && a.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(id))) ids.add(a.get("activity_id"));
        }
        JsonObject o = new JsonObject();
        o.add("activity_ids", ids);
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    private void registerRoutes() {
        // -- start: identity, domains, switches
        get("ip", r -> {
            String aid = r.header("CM-Anonymous-ID");
            if (aid == null || aid.isBlank()) aid = state.newAid();
            JsonObject ip = new JsonObject();
            ip.addProperty("anonyid", aid);
            ip.addProperty("bot", false);
            ip.addProperty("city", "Springfield");
            ip.addProperty("fromfb", false);
            ip.addProperty("fromtest", true);
            ip.addProperty("ip", r.ex.getRemoteAddress().getAddress().getHostAddress());
            ip.addProperty("postal", "62701");
            ip.addProperty("region", catalog.region);
            return wrap(ip);
        });
        get("gwapi/route/*", r -> catalog.route_domain.deepCopy());
        get("gwapi/route", r -> catalog.route_domain.deepCopy());
        get("activity/applicable", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : catalog.activities) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                window(a, "begin_nanos", "end_nanos", true);
                JsonObject ad = a.has("activity_detail") ? a.getAsJsonObject("activity_detail").getAsJsonObject("home_page_ad") : null;
                if (ad != null && !state.isSplashAd()) ad.addProperty("active", false);
                list.add(a);
            }
            JsonObject o = new JsonObject();
            o.add("activity_infos", list);
            return o;
        });
        get("metadata/app/config", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("val", GSON.toJson(catalog.config));
            return o;
        });
        get("gw/module", r -> {
            JsonObject modules = catalog.gw_modules.deepCopy();
            state.gwOverrides().forEach(modules::addProperty);
            JsonObject o = new JsonObject();
            o.add("modules", modules);
            Instant now = Instant.now();
            o.addProperty("timestamp_nano", Long.toString(now.getEpochSecond() * 1_000_000_000L + now.getNano()));
            o.addProperty("is_force_upgrade", state.isForceUpgrade());
            return o;
        });

        // -- users
        post("user-api/guest/login", r -> userInfo(state.createGuest(r.header("CM-Anonymous-ID")), false));
        get("user-api/profile", r -> userInfo(user(r), false));
        post("user-api/login", r -> {
            String ft = r.param("firebase_token", "");
            if (ft.isBlank()) throw new Fail(400, "invalid_argument", "firebase_token is empty");
            JsonObject claims; // the sign-in stand-in's ID token: "stub-" and its claims
            try { claims = JsonParser.parseString(ft.substring(ft.indexOf('-') + 1)).getAsJsonObject(); }
            catch (RuntimeException e) { throw new Fail(401, "unauthenticated", "not an ID token of the sign-in stand-in"); }
            ShopState.User u = state.loginWith(str(claims, "sub"), str(claims, "email"), str(claims, "name"));
            return userInfo(u, u.newCustomer && u.orders.isEmpty());
        });
        post("user-api/logout", r -> new JsonObject());
        post("userApi/playerid/update", r -> {
            String pid = r.param("onesignal_player_id", "");
            if (pid.isBlank()) throw new Fail(400, "invalid_argument", "onesignal_player_id is empty");
            ShopState.User u = userOrNull(r);
            state.recordPlayerId(u != null ? u.id : "aid:" + r.header("CM-Anonymous-ID"), pid);
            return new JsonObject();
        });
        Handler log = r -> { state.recordLogEvent("/" + r.tail, r.body()); return new JsonObject(); };
        post("e", log);
        post("api/imp", log);
        post("api/eleimp", log);

        // -- coupons
        post("coupon-new-user/check_new_user_coupon", r -> {
            ShopState.User u = userOrNull(r);
            JsonObject o = new JsonObject();
            Catalog.Coupon c = catalog.coupons.stream().filter(x -> x.new_user).findFirst().orElse(null);
            if (c != null && (u == null || u.newCustomer) && (u == null || !u.coupons.contains(c.code))) {
                o.add("remain", catalog.price(c.amount));
                o.add("coupon", coupon(c, region(r)));
            }
            return o;
        });
        get("coupon/user_coupons", r -> {
            ShopState.User u = user(r);
            JsonArray ok = new JsonArray(), no = new JsonArray();
            for (String code : u.coupons) {
                Catalog.Coupon c = catalog.coupon(code);
                if (c == null) continue;
                JsonObject j = coupon(c, region(r));
                (j.get("is_available").getAsBoolean() ? ok : no).add(j);
            }
            JsonObject o = new JsonObject();
            o.add("available_coupons", ok);
            o.add("unavailable_coupons", no);
            return o;
        });

        post("coupon/redeem", r -> {
            ShopState.User u = user(r);
            String code = r.param("redeem_code", r.param("code", ""));
            JsonObject o = new JsonObject();
            Catalog.Coupon c = catalog.coupon(code);
            if (c == null) o.addProperty("failure_reason", "FRNotFound");
            else if (u.coupons.contains(code)) o.addProperty("failure_reason", "FRAlreadyRedeem");
            else {
                u.coupons.add(code);
                o.addProperty("failure_reason", "FROK");
            }
            JsonArray ok = new JsonArray(), no = new JsonArray();
            for (String k : u.coupons) {
                Catalog.Coupon x = catalog.coupon(k);
                if (x == null) continue;
                JsonObject j = coupon(x, region(r));
                (j.get("is_available").getAsBoolean() ? ok : no).add(j);
            }
            o.add("available_coupons", ok);
            o.add("unavailable_coupons", no);
            return o;
        });
        get("coupon/exist/redeem_code/*", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("exist", user(r).coupons.contains(r.pathArgs.get(0)));
            return o;
        });

        // daily flash coupons: the sessions by the clock, what is left of each coupon, grabbing one, reminders
        get("coupon/session/list", r -> {
            ShopState.User u = userOrNull(r);
            JsonArray sessions = new JsonArray();
            for (JsonElement e : catalog.coupon_sessions) {
                JsonObject s = e.getAsJsonObject(), o = new JsonObject();
                long[] span = span(s);
                o.addProperty("id", str(s, "id"));
                o.addProperty("start_time", nanos(span[0]));
                o.addProperty("end_time", nanos(span[1]));
                o.addProperty("status", sessionStatus(span));
                o.addProperty("remind_me", u != null && u.reminders.contains(str(s, "id")));
                JsonArray coupons = new JsonArray();
                for (JsonElement c : s.getAsJsonArray("coupons")) {
                    JsonObject x = flashCoupon(s, c.getAsJsonObject());
                    x.add("info", coupon(catalog.coupon(str(c.getAsJsonObject(), "code")), region(r)));
                    x.addProperty("has_coupon", u != null && u.coupons.contains(str(c.getAsJsonObject(), "code")));
                    coupons.add(x);
                }
                o.add("coupons", coupons);
                sessions.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("top_image_url", "https://res.shop.example/img/flash-coupons-top.png");
            o.addProperty("bottom_image_url", "https://res.shop.example/img/flash-coupons-bottom.png");
            o.add("sessions", sessions);
            return o;
        });
        get("coupon/progress", r -> {
            user(r);
            JsonArray progresses = new JsonArray();
            for (JsonElement e : catalog.coupon_sessions) {
                JsonObject s = e.getAsJsonObject();
                if (sessionStatus(span(s)).equals("GCSS_OnGoing"))
                    for (JsonElement c : s.getAsJsonArray("coupons")) progresses.add(flashCoupon(s, c.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.add("progresses", progresses);
            return o;
        });
        post("coupon/grab", r -> {
            ShopState.User u = user(r);
            if (u.guest) throw new Fail(401, "unauthenticated", "sign in to grab a coupon");
            String codeId = r.param("code_id", "");
            JsonObject s = couponSession(codeId.split(":")[0]);
            for (JsonElement e : s.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!codeId.equals(str(s, "id") + ":" + str(c, "code"))) continue;
                if (!sessionStatus(span(s)).equals("GCSS_OnGoing")) throw new Fail(400, "failed_precondition", "the session is not on");
                synchronized (state) {
                    if (u.coupons.contains(str(c, "code"))) throw new Fail(409, "already_exists", "coupon already held");
                    if (!state.grab(u, codeId, str(c, "code"), c.get("count").getAsInt())) throw new Fail(409, "resource_exhausted", "none left");
                }
                return new JsonObject();
            }
            throw new Fail(404, "not_found", "no coupon " + codeId);
        });
        post("coupon/session/remind_me", r -> {
            ShopState.User u = user(r);
            String id = str(couponSession(r.param("session_id", "")), "id");
            if ("true".equals(r.param("remind_me", "false"))) u.reminders.add(id); else u.reminders.remove(id);
            return new JsonObject();
        });

        // -- user area: addresses, orders, help-desk tickets
        post("address-api/upsert", r -> {
            ShopState.User u = user(r);
            JsonObject a = (r.body().has("address") ? r.body().getAsJsonObject("address") : r.body()).deepCopy();
            if (str(a, "receiver").isBlank() || str(a, "address_line1").isBlank()) throw new Fail(400, "invalid_argument", "receiver and address_line1 are required");
            String id = str(a, "id");
            synchronized (u) {
                if (id.isBlank() || u.addresses.stream().noneMatch(x -> id.equals(str(x, "id")))) {
                    a.addProperty("id", "addr-" + System.nanoTime());
                    u.addresses.add(a);
                } else u.addresses.replaceAll(x -> id.equals(str(x, "id")) ? a : x);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            return o;
        });
        post("address-api/*/delete", r -> {
            ShopState.User u = user(r);
            if (!u.addresses.removeIf(x -> r.pathArgs.get(0).equals(str(x, "id")))) throw new Fail(404, "not_found", "no address " + r.pathArgs.get(0));
            return new JsonObject();
        });
        get("orderApi/list", r -> {
            ShopState.User u = user(r);
            String group = r.param("group", "All");
            int pageNo = Math.max(0, r.intParam("page", 0)), size = 10; // pages count from 0, as the app asks
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : u.orders) if ("All".equals(group) || group.equals(str(o, "status"))) list.add(o);
            JsonArray arr = new JsonArray();
            for (int i = pageNo * size; i < Math.min(list.size(), (pageNo + 1) * size); i++) arr.add(list.get(i).deepCopy());
            JsonObject o = new JsonObject();
            o.add("orders", arr);
            return wrap(o);
        });
        get("orderApi/detail", r -> {
            String id = r.param("id", "");
            return wrap(user(r).orders.stream().filter(o -> id.equals(str(o, "id"))).findFirst()
                .orElseThrow(() -> new Fail(404, "not_found", "no order " + id)).deepCopy());
        });
        // A package's carrier and tracking history, as the order keeps them.
        get("orderApi/logistic", r -> {
            String id = r.param("order_id", ""), pkg = r.param("package_id", "");
            JsonObject order = user(r).orders.stream().filter(o -> id.equals(str(o, "id"))).findFirst()
                .orElseThrow(() -> new Fail(404, "not_found", "no order " + id));
            for (JsonElement e : order.has("packages") ? order.getAsJsonArray("packages") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject(), d = new JsonObject();
                if (!pkg.equals(str(p, "id"))) continue;
                for (String k : new String[]{"id", "entries", "carrier", "historyV2"}) if (p.has(k)) d.add(k, p.get(k).deepCopy());
                d.addProperty("status", p.has("statusV2") ? str(p.getAsJsonObject("statusV2"), "desc") : str(p, "status"));
                JsonObject o = new JsonObject();
                o.add("logisticsDetail", d);
                return wrap(o);
            }
            throw new Fail(404, "not_found", "no package " + pkg);
        });
        // The quality check that the items of a checkout, payment or purchase pass before the app tells Facebook of it:
        // each product and SKU asked about is one that the shopper's orders hold; an entry with no SKU, any of its product's.
        post("shopping/qc_result", r -> {
            java.util.Set<String> ordered = new java.util.HashSet<>();
            for (JsonObject o : user(r).orders)
                for (JsonElement p : o.has("packages") ? o.getAsJsonArray("packages") : new JsonArray())
                    for (JsonElement e : p.getAsJsonObject().getAsJsonArray("entries")) {
                        JsonObject spec = e.getAsJsonObject().getAsJsonObject("spec");
                        ordered.add(str(spec, "itemId") + "/" + str(spec, "sku"));
                        ordered.add(str(spec, "itemId") + "/");
                    }
            boolean passed = true;
            for (JsonElement e : r.body().has("entries") ? r.body().getAsJsonArray("entries") : new JsonArray())
                passed &= ordered.contains(str(e.getAsJsonObject(), "spu_id") + "/" + str(e.getAsJsonObject(), "sku_id"));
            JsonObject o = new JsonObject();
            o.addProperty("result", passed);
            return wrap(o);
        });
        get("shopping/ticket/unread_exist", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("unread_exist", user(r).tickets.stream().anyMatch(t -> t.get("unread_status").getAsBoolean()));
            return wrap(o);
        });
        get("shopping/ticket/list", r -> {
            ShopState.User u = user(r);
            String status = r.param("status", "");
            int pageNo = Math.max(1, r.intParam("page", 1)), size = Math.max(1, r.intParam("page_size", 20));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : u.tickets) if (status.isBlank() || status.equals(str(t, "status"))) list.add(t);
            JsonArray arr = new JsonArray();
            for (int i = (pageNo - 1) * size; i < Math.min(list.size(), pageNo * size); i++) arr.add(list.get(i).deepCopy());
            JsonObject o = new JsonObject();
            o.add("ticket", arr);
            return wrap(o);
        });
        post("shopping/ticket/create", r -> {
            ShopState.User u = user(r);
            JsonObject b = r.body();
            if (str(b, "content").isBlank()) throw new Fail(400, "invalid_argument", "content is empty");
            JsonObject t = new JsonObject();
            long id = 100000L + u.tickets.size() + 1;
            t.addProperty("ticket_id", id);
            t.addProperty("status", "Open");
            t.addProperty("first_tag", str(b, "first_tag"));
            t.addProperty("second_tag", str(b, "second_tag"));
            t.addProperty("subject", str(b, "subject"));
            t.addProperty("content", str(b, "content"));
            t.addProperty("update_time", System.currentTimeMillis() / 1000);
            t.addProperty("unread_status", false);
            t.addProperty("submitter_id", submitterId(u));
            if (!str(b, "order_id").isBlank()) t.add("order", ticketOrder(u, str(b, "order_id")));
            JsonArray comments = new JsonArray();
            comments.add(ticketComment(u, 1, str(b, "content"), b.get("attachment")));
            t.add("comment", comments);
            u.tickets.add(0, t);
            JsonObject o = new JsonObject();
            o.addProperty("ticket_id", id);
            return wrap(o);
        });

        get("shopping/questions/list", r -> wrap(catalog.question_types.deepCopy()));
        get("shopping/ticket/detail", r -> {
            JsonObject t = ticket(user(r), r.param("ticket_id", ""));
            t.addProperty("unread_status", false);
            JsonObject o = new JsonObject();
            o.add("ticket_detail", t.deepCopy());
            o.add("comment", t.get("comment").deepCopy());
            if (t.has("ticket_evaluation")) o.add("ticket_evaluation", t.get("ticket_evaluation").deepCopy());
            o.addProperty("logistic_feedback_exist", t.has("logistic_feedback"));
            return wrap(o);
        });
        post("shopping/ticket/reply", r -> {
            ShopState.User u = user(r);
            JsonObject b = r.body(), t = openTicket(u, r);
            if (str(b, "content").isBlank()) throw new Fail(400, "invalid_argument", "content is empty");
            JsonArray comments = t.getAsJsonArray("comment");
            comments.add(ticketComment(u, comments.size() + 1, str(b, "content"), b.get("attachment")));
            t.addProperty("update_time", System.currentTimeMillis() / 1000);
            JsonObject o = new JsonObject();
            o.add("ticket_id", t.get("ticket_id"));
            return wrap(o);
        });
        post("shopping/ticket/update/status", r -> {
            JsonObject t = ticket(user(r), r.param("ticket_id", ""));
            t.addProperty("status", "Resolved");
            t.addProperty("update_time", System.currentTimeMillis() / 1000);
            return wrap(new JsonObject());
        });
        post("shopping/ticket/attachment/upload", r -> {
            user(r);
            JsonObject a = r.body().has("attachment") ? r.body().getAsJsonObject("attachment") : new JsonObject();
            byte[] bytes;
            try {
                bytes = java.util.Base64.getDecoder().decode(str(a, "body"));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "invalid_argument", "body is not base64");
            }
            if (bytes.length == 0) throw new Fail(400, "invalid_argument", "empty attachment");
            long id = attachments.size() + 1L;
            attachments.put(id, bytes);
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("url", "https://res.shop.example/ticket/attachment/" + id);
            out.addProperty("name", str(a, "name"));
            out.addProperty("content_type", "image/jpeg");
            JsonObject o = new JsonObject();
            o.add("attachment", out);
            return wrap(o);
        });
        get("ticket/attachment/*", r -> {
            byte[] bytes = attachments.get(Long.parseLong(r.pathArgs.get(0)));
            if (bytes == null) throw new Fail(404, "not_found", "no attachment " + r.pathArgs.get(0));
            return new Answer(200, bytes, "image/jpeg");
        });
        post("shopping/ticket/evaluation/create", r -> {
            JsonObject b = r.body(), t = ticket(user(r), r.param("ticket_id", ""));
            int rating = r.intParam("rating", 0);
            if (rating < 1 || rating > 5) throw new Fail(400, "invalid_argument", "rating must be 1 to 5");
            if (t.has("ticket_evaluation")) throw new Fail(409, "already_exists", "ticket already rated");
            t.add("ticket_evaluation", b.deepCopy());
            return wrap(new JsonObject());
        });
        post("shopping/logistic/feedback", r -> {
            ShopState.User u = user(r);
            JsonObject b = r.body(), t = ticket(u, r.param("ticket_id", ""));
            if (!r.param("author_id", "").equals(str(t, "submitter_id"))) throw new Fail(403, "permission_denied", "not the ticket's submitter");
            if ((!b.has("tags") || b.getAsJsonArray("tags").size() == 0) && str(b, "content").isBlank())
                throw new Fail(400, "invalid_argument", "no tags and no content");
            t.add("logistic_feedback", b.deepCopy());
            return wrap(new JsonObject());
        });
        // Feedback and support e-mails, kept for the shop's staff: the path, then the fields that must not be empty.
        for (String[] m : new String[][]{{"shopping/feedback", "content"}, {"cmapi/customer_service/send_support_email", "content", "title", "email", "order_number", "name"}})
            post(m[0], r -> {
                for (int i = 1; i < m.length; i++) if (str(r.body(), m[i]).isBlank()) throw new Fail(400, "invalid_argument", m[i] + " is empty");
                state.recordMessage(m[0], user(r), r.body());
                return new JsonObject();
            });

        // -- home, banners, popups, pages
        get("homepage/banner/ad", r -> {
            JsonObject o = new JsonObject();
            o.add("banners", catalog.banner_ads.deepCopy());
            return o;
        });
        get("popup/popups", r -> {
            ShopState.User u = userOrNull(r);
            String who = u == null || u.guest ? "GUEST" : "REGISTERED";
            JsonArray list = new JsonArray();
            for (JsonElement e : catalog.popups) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String t = p.has("user_type") ? p.get("user_type").getAsString() : "ALL";
                if (!t.equals("ALL") && !t.equals(who)) continue;
                window(p, "begin_time", "end_time", true);
                list.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("data_v2", list);
            return o;
        });
        get("popup/popups/*", r -> {
            for (JsonElement e : catalog.popups) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (!r.pathArgs.get(0).equals(str(p, "p_id"))) continue;
                window(p, "begin_time", "end_time", true);
                JsonObject o = new JsonObject();
                o.add("data", p);
                return o;
            }
            throw new Fail(404, "not_found", "no popup " + r.pathArgs.get(0));
        });
        get("pages-api/homepages", r -> {
            JsonArray pages = new JsonArray();
            for (JsonElement e : catalog.home_pages) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                window(p, "start_time_nano", "end_time_nano", true);
                pages.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("homepages", pages);
            return o;
        });
        Handler page = r -> {
            JsonElement p = catalog.campaign_pages.get(r.pathArgs.get(0));
            if (p == null) throw new Fail(404, "not_found", "no page " + r.pathArgs.get(0));
            JsonObject pg = p.getAsJsonObject().deepCopy();
            window(pg, "start_time_nano", "end_time_nano", true);
            JsonObject o = new JsonObject();
            o.add("page", pg);
            return o;
        };
        get("pages-api/activity/*", page);
        get("pages-api/page/*", page);
        get("pages-api/payment_completion_page", r -> {
            JsonObject o = new JsonObject();
            o.add("page", catalog.campaign_pages.get("payment_completion").deepCopy());
            return o;
        });
        // the containers of the campaign and home pages with the id asked for (a flash sale strip reloads its own)
        get("pages-api/containers/get", r -> {
            String id = r.param("container_ids", "");
            JsonArray pages = new JsonArray(), containers = new JsonArray();
            catalog.campaign_pages.entrySet().forEach(e -> pages.add(e.getValue()));
            pages.addAll(catalog.home_pages);
            for (JsonElement p : pages) for (JsonElement c : p.getAsJsonObject().getAsJsonArray("containers")) {
                if (containers.size() == 0 && id.equals(str(c.getAsJsonObject(), "id"))) containers.add(c.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("containers", containers);
            return o;
        });
        // a flash sale: its times and a page of its items; the shopper's reminder of it
        get("listing/flashsale/*", r -> {
            JsonObject sale = flashSale(r.pathArgs.get(0));
            long[] span = span(sale);
            JsonObject activity = new JsonObject();
            activity.addProperty("activity_id", str(sale, "activity_id"));
            activity.addProperty("begin_nanos", nanos(span[0]));
            activity.addProperty("end_nanos", nanos(span[1]));
            JsonArray ids = sale.getAsJsonArray("spu_ids"), items = new JsonArray();
            int size = Math.max(1, r.intParam("limit", 20)), from = parseOffset(r.param("scroll_id", ""));
            for (int i = from; i < Math.min(ids.size(), from + size); i++) items.add(catalog.item(product(ids.get(i).getAsString())));
            JsonObject o = new JsonObject();
            o.add("activity", activity);
            o.add("items", items);
            o.addProperty("req_uuid", "req-" + System.nanoTime());
            if (from + size < ids.size()) o.addProperty("scroll_id", Integer.toString(from + size));
            return o;
        });
        get("activity/subscription/*", r -> {
            ShopState.User u = userOrNull(r);
            JsonObject o = new JsonObject();
            o.addProperty("subscribed", u != null && u.subscriptions.contains(str(flashSale(r.pathArgs.get(0)), "activity_id")));
            return o;
        });
        post("activity/subscribe", r -> {
            user(r).subscriptions.add(str(flashSale(r.param("activity_id", "")), "activity_id"));
            return new JsonObject();
        });
        post("activity/unsubscribe", r -> {
            user(r).subscriptions.remove(str(flashSale(r.param("activity_id", "")), "activity_id"));
            return new JsonObject();
        });
        // when the prices of a comparison banner's items were last taken: when the catalogue was loaded
        get("homepage/price_comparison_banner/*", r -> {
            if (!catalog.banners.has(r.pathArgs.get(0))) throw new Fail(404, "not_found", "no banner " + r.pathArgs.get(0));
            JsonObject o = new JsonObject();
            o.addProperty("last_synced_at", nanos(epochMs));
            return o;
        });
        get("homepage/banner/*/children", r -> {
            JsonElement b = catalog.banners.get(r.pathArgs.get(0));
            if (b == null) throw new Fail(404, "not_found", "no banner " + r.pathArgs.get(0));
            JsonObject banner = b.getAsJsonObject().deepCopy();
            if (banner.has("banners")) for (JsonElement e : banner.getAsJsonArray("banners")) {
                if (e.getAsJsonObject().has("days")) window(e.getAsJsonObject(), "begin", "end", true);
            }
            JsonObject o = new JsonObject();
            o.add("banner", banner);
            return o;
        });
        get("activity/by_banner/*", r -> activityIds("banner_ids", r.pathArgs.get(0)));
        get("activity/by_item/*", r -> activityIds("spu_ids", r.pathArgs.get(0)));

        // -- listings (paging: offset in scroll_id)
        get("homepage/banner/*/items", r -> {
            int size = Math.max(1, r.intParam("num_items", 20));
            List<Catalog.Product> all = catalog.listing(catalog.bannerListing(r.pathArgs.get(0)));
            int from = parseOffset(r.param("scroll_id", ""));
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) items.add(catalog.item(all.get(i)));
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.addProperty("req_uuid", "req-" + System.nanoTime());
            if (from + size < all.size()) o.addProperty("scroll_id", Integer.toString(from + size));
            return o;
        });
        Handler yml = r -> recommend(r, r.param("spu_id", null));
        get("listing/youmaylike/recomm", yml);
        get("listing/youmaylike", yml);

        // -- search: hot words, the category tree, and the paged search over the catalogue
        get("search/hot", r -> {
            JsonArray entries = new JsonArray();
            catalog.products.stream().sorted((a, b) -> b.sales - a.sales).limit(8).forEach(p -> {
                JsonObject e = new JsonObject();
                e.addProperty("search_text", p.title);
                e.addProperty("emphasize", p.sales >= 100);
                JsonObject opt = new JsonObject();
                opt.addProperty("query", p.title);
                e.add("search_opt", opt);
                entries.add(e);
            });
            JsonObject o = new JsonObject();
            o.add("entries", entries);
            return o;
        });
        get("search/options", r -> {
            JsonArray cats = new JsonArray();
            for (Catalog.Category c : catalog.categories) {
                JsonObject leaf = new JsonObject();
                leaf.addProperty("name", c.name);
                leaf.addProperty("value", c.id);
                leaf.addProperty("level", 2);
                leaf.addProperty("logo", c.image);
                leaf.addProperty("show_text", true);
                JsonObject top = leaf.deepCopy();
                top.addProperty("level", 1);
                JsonArray children = new JsonArray();
                children.add(leaf);
                top.add("children", children);
                cats.add(top);
            }
            JsonObject choices = new JsonObject();
            choices.add("categories", cats);
            JsonObject o = new JsonObject();
            o.add("search_options", choices);
            return o;
        });
        post("search/query", this::searchQuery);
        // the categories of the items whose title or category holds the text typed so far
        post("search/suggest", r -> {
            String q = r.param("query", "").trim().toLowerCase();
            JsonArray cats = new JsonArray();
            for (Catalog.Category c : catalog.categories)
                if (!q.isEmpty() && (c.name.toLowerCase().contains(q) || catalog.listing(c.id).stream().anyMatch(p -> p.title.toLowerCase().contains(q)))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("name", c.name);
                    e.addProperty("value", c.id);
                    cats.add(e);
                }
            JsonObject choices = new JsonObject();
            choices.add("categories", cats);
            JsonObject o = new JsonObject();
            o.add("search_options", choices);
            return o;
        });

        // -- Me tab
        get("orderApi/count", r -> {
            ShopState.User u = user(r);
            JsonObject c = new JsonObject();
            for (String s : new String[]{"Unpaid", "Pending", "Shipping", "Refunded"}) {
                c.addProperty(s, (int) u.orders.stream().filter(o -> s.equals(o.get("status").getAsString())).count());
            }
            return wrap(c);
        });
        get("rebate/mywallet", r -> {
            ShopState.User u = user(r);
            JsonObject w = new JsonObject();
            w.add("cash", catalog.oldPrice(u.walletCash));
            w.add("pending", catalog.oldPrice(u.walletPending));
            return wrap(w);
        });
        get("activity/checkin/info", r -> {
            ShopState.User u = user(r);
            JsonObject who = new JsonObject();
            who.addProperty("id", u.id);
            who.addProperty("num_coins", u.coins);
            JsonObject o = new JsonObject();
            o.add("user", who);
            return o;
        });

        // -- addresses and favourites
        get("address-api/addresses/list", r -> {
            ShopState.User u = user(r);
            List<JsonObject> list = new ArrayList<>(u.addresses);
            if (!"false".equals(r.param("current_region_first", "true"))) {
                String reg = region(r);
                list.sort((a, b) -> Boolean.compare(!reg.equals(str(a, "region_code")), !reg.equals(str(b, "region_code"))));
            }
            JsonArray arr = new JsonArray();
            for (JsonObject a : list) {
                JsonObject x = a.deepCopy();
                x.addProperty("display_address", str(a, "address_line1") + ", " + str(a, "city") + ", " + str(a, "state") + " " + str(a, "zipcode"));
                x.addProperty("display_icon_url", "https://res.shop.example/img/flag-" + str(a, "region_code").toLowerCase() + ".png");
                arr.add(x);
            }
            JsonObject o = new JsonObject();
            o.add("addresses", arr);
            return o;
        });
        get("favorite/items", r -> {
            ShopState.User u = user(r);
            int pageNo = Math.max(0, r.intParam("page", 0)), limit = Math.max(1, r.intParam("limit", 20));
            boolean idsOnly = r.intParam("item_id_only", 0) == 1;
            List<String> ids = new ArrayList<>(u.favourites);
            java.util.Collections.reverse(ids); // newest first
            JsonArray items = new JsonArray();
            for (int i = pageNo * limit; i < Math.min(ids.size(), (pageNo + 1) * limit); i++) {
                Catalog.Product p = catalog.product(ids.get(i));
                if (p == null) continue;
                if (idsOnly) {
                    JsonObject x = new JsonObject();
                    x.addProperty("spu_id", p.spu_id);
                    items.add(x);
                } else items.add(catalog.item(p));
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.addProperty("total", ids.size());
            JsonArray rec = new JsonArray();
            if (ids.isEmpty()) for (Catalog.Product p : catalog.listing(null).subList(0, Math.min(4, catalog.products.size()))) rec.add(block(p));
            o.add("recommend_items", rec);
            return o;
        });
        post("favorite/item/*", r -> {
            if (catalog.product(r.pathArgs.get(0)) == null) throw new Fail(404, "not_found", "no item " + r.pathArgs.get(0));
            user(r).favourites.add(r.pathArgs.get(0));
            return new JsonObject();
        });
        post("favorite/item/*/delete", r -> { user(r).favourites.remove(r.pathArgs.get(0)); return new JsonObject(); });

        // -- cart (CartService)
        get("shopping/cart/details", r -> wrap(cartDetails(user(r))));
        get("shopping/cart/banner", r -> catalog.cart_banner.deepCopy());
        post("shopping/cart/seen", r -> { user(r); return new JsonObject(); });
        get("shopping/cart/discount/add_on", r -> discountAddOn(user(r), r));
        post("shopping/cart/remove", r -> {
            ShopState.User u = user(r);
            JsonArray ids = r.body().has("skuIds") ? r.body().getAsJsonArray("skuIds") : new JsonArray();
            synchronized (state) { for (JsonElement id : ids) u.cart.remove(id.getAsString()); }
            return wrap(cartDetails(u));
        });
        // updateSkus sets quantities (0 removes, a new SKU is added selected); skuSelected, when sent, is the whole selection.
        post("shopping/cart/update", r -> {
            ShopState.User u = user(r);
            JsonObject b = r.body();
            synchronized (state) {
                if (b.has("updateSkus") && b.get("updateSkus").isJsonArray()) for (JsonElement e : b.getAsJsonArray("updateSkus")) {
                    if (!e.isJsonObject()) continue;
                    String sku = str(e.getAsJsonObject(), "sku_id");
                    int q = e.getAsJsonObject().has("quantity") ? e.getAsJsonObject().get("quantity").getAsInt() : 0;
                    if (catalog.sku(sku) == null) throw new Fail(400, "invalid_argument", "unknown sku " + sku);
                    ShopState.CartLine l = u.cart.get(sku);
                    if (q <= 0) u.cart.remove(sku);
                    else if (l == null) state.putInCart(u.token, sku, q, true);
                    else l.quantity = q;
                }
                if (b.has("skuSelected") && b.get("skuSelected").isJsonObject()) {
                    JsonObject sel = b.getAsJsonObject("skuSelected");
                    for (Map.Entry<String, ShopState.CartLine> e : u.cart.entrySet())
                        e.getValue().selected = sel.has(e.getKey()) && sel.get(e.getKey()).getAsBoolean();
                }
            }
            return wrap(cartDetails(u));
        });

        // -- checkout (CartService) and payment (PaymentService): orders are placed for real, payments answer declined
        post("shopping/promotion/calc", r -> {
            JsonArray out = new JsonArray();
            JsonArray in = r.body().has("items") ? r.body().getAsJsonArray("items") : new JsonArray();
            for (JsonElement e : in) {
                JsonObject it = e.getAsJsonObject().deepCopy();
                Catalog.Sku s = catalog.sku(str(it, "sku_id"));
                if (s == null) continue;
                it.add("price", catalog.price(s.price));
                it.addProperty("promotion_quantity", 0);
                out.add(it);
            }
            JsonObject o = new JsonObject();
            o.add("items", out);
            return o;
        });
        post("shopping/cal_price/v4_4", r -> wrap(calPrice(user(r), r.body())));
        post("shopping/user_coupons_for_order", r -> {
            ShopState.User u = user(r);
            JsonArray list = new JsonArray();
            for (String code : u.coupons) {
                Catalog.Coupon c = catalog.coupon(code);
                if (c != null) list.add(coupon(c, region(r)));
            }
            JsonObject o = new JsonObject();
            o.add("coupons", list);
            return wrap(o);
        });
        // Places an order for the entries; the cart keeps only what was not ordered (unless no_remove_from_cart).
        post("shopping/cart/checkout/entries", r -> {
            ShopState.User u = user(r);
            JsonObject price = calPrice(u, r.body());
            if (price.getAsJsonArray("entries").size() == 0) throw new Fail(400, "invalid_argument", "no entries to order");
            JsonObject order = new JsonObject();
            String id = "ord-" + state.newOrderNumber();
            order.addProperty("id", id);
            order.addProperty("status", "Unpaid");
            order.add("entries", price.get("entries"));
            order.add("total", price.get("final"));
            order.addProperty("compatOrderId", id);
            order.addProperty("createTime", utc(System.currentTimeMillis()));
            // The shipping address chosen at checkout, in the OrderAddress shape.
            for (JsonObject a : u.addresses) if (str(a, "id").equals(r.param("addr_id", ""))) {
                JsonObject oa = new JsonObject();
                String[][] keys = {{"receiver", "receiver"}, {"mobileNumber", "mobile_number"}, {"street", "address_line1"}, {"street2", "address_line2"},
                    {"city", "city"}, {"province", "state"}, {"postcode", "zipcode"}, {"regionCode", "region_code"}};
                for (String[] k : keys) oa.addProperty(k[0], str(a, k[1]));
                oa.addProperty("email", u.email == null ? "" : u.email);
                order.add("address", oa);
            }
            // In the Order entity's shape: its prices, and one package whose entries name item and SKU.
            JsonObject prices = new JsonObject();
            JsonObject mall = price.getAsJsonArray("malls").get(0).getAsJsonObject();
            prices.add("price", mall.get("amount"));
            prices.add("shipping", mall.get("shipping"));
            prices.add("discount", price.get("discount_sum"));
            prices.add("tax", catalog.oldPrice(0));
            prices.add("total", price.get("final"));
            order.add("prices", prices);
            JsonArray lines = new JsonArray();
            for (JsonElement e : price.getAsJsonArray("entries")) {
                JsonObject en = e.getAsJsonObject(), line = new JsonObject(), spec = new JsonObject();
                spec.addProperty("itemId", str(en, "spu_id"));
                spec.addProperty("sku", str(en, "sku_id"));
                line.add("spec", spec);
                line.add("item", catalog.item(catalog.productOfSku(str(en, "sku_id"))));
                line.add("quantity", en.get("quantity"));
                lines.add(line);
            }
            JsonObject pkg = new JsonObject();
            pkg.addProperty("id", id + "-1");
            pkg.addProperty("status", "Unpaid");
            JsonObject pkgStatus = new JsonObject(); // the status that the order list's package row shows, as the seeded ones carry it
            pkgStatus.addProperty("code", "Unpaid");
            pkgStatus.addProperty("desc", "Unpaid");
            pkg.add("statusV2", pkgStatus);
            pkg.add("entries", lines);
            JsonArray pkgs = new JsonArray();
            pkgs.add(pkg);
            order.add("packages", pkgs);
            synchronized (state) {
                u.orders.add(order);
                if (!r.body().has("no_remove_from_cart") || !r.body().get("no_remove_from_cart").getAsBoolean())
                    for (JsonElement e : price.getAsJsonArray("entries")) u.cart.remove(str(e.getAsJsonObject(), "sku_id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("order_short_id", id);
            return wrap(o);
        });
        get("shopping/order/*/pay_cm", r -> {
            JsonObject order = unpaidOrder(user(r), r.pathArgs.get(0));
            JsonObject o = new JsonObject();
            o.add("payment_methods", paymentMethods(order));
            return wrap(o);
        });
        post("shopping/order/*/paid_from_client", r -> { unpaidOrder(user(r), r.pathArgs.get(0)); return wrap(new JsonObject()); });
        get("payment/adyen/recurring_details", r -> { user(r); return new JsonObject(); });
        Handler declined = r -> {
            unpaidOrder(user(r), r.param("order_short_id", ""));
            JsonObject o = new JsonObject();
            o.addProperty("reference", "ref-" + System.nanoTime());
            o.addProperty("state", 30);
            o.addProperty("state_desc", "declined");
            return wrap(o);
        };
        post("shopping/payment/apply", declined);
        post("shopping/payment", declined);
        get("shopping/payment/state/*", r -> {
            JsonObject order = unpaidOrder(user(r), r.pathArgs.get(0));
            JsonObject o = new JsonObject();
            o.addProperty("state", 0);
            o.addProperty("state_desc", str(order, "status"));
            return wrap(o);
        });

        // -- Insta feed: each call hands out the next two posts; a round ends with one empty page, the call after it starts a new round
        get("instagram/feedposts", r -> {
            ShopState.User u = user(r);
            JsonArray posts = new JsonArray();
            int next;
            synchronized (u) {
                List<Catalog.Post> all = insta.posts();
                int from = u.feedCursor;
                for (int i = from; i < Math.min(all.size(), from + 2); i++) posts.add(instaPost(all.get(i), u));
                u.feedCursor = posts.size() == 0 ? 0 : from + posts.size();
                next = posts.size() == 0 ? -1 : u.feedCursor;
            }
            JsonObject o = new JsonObject();
            o.add("posts", posts);
            o.addProperty("next_page", next);
            return o;
        });
        // -- Insta: one post, posts by filter, profiles, hashtags, follows, likes, comments, own posts
        get("instagram/post", r -> {
            Catalog.Post p = insta.post(r.param("id", ""));
            if (p == null) throw new Fail(404, "not_found", "no post " + r.param("id", ""));
            return instaPost(p, user(r));
        });
        post("instagram/findposts", r -> {
            ShopState.User u = user(r);
            String related = r.param("related_to_post_id", ""), author = r.param("author_id", ""), tag = r.param("hashtag", "");
            Catalog.Post to = related.isEmpty() ? null : insta.post(related);
            List<Catalog.Post> found = new ArrayList<>();
            for (Catalog.Post p : insta.posts()) {
                if (!author.isEmpty() && !InstaState.authorId(p).equals(author)) continue;
                if (!tag.isEmpty() && !InstaState.tags(p).contains(tag.replace("#", "").toLowerCase())) continue;
                if (!related.isEmpty() && (to == null || p.id.equals(related))) continue;
                found.add(p);
            }
            // related posts: those sharing hashtags, products or the author first
            if (to != null) found.sort(java.util.Comparator.comparingInt(p -> -(
                    (java.util.Collections.disjoint(InstaState.tags(p), InstaState.tags(to)) ? 0 : 4)
                    + (java.util.Collections.disjoint(p.spu_ids, to.spu_ids) ? 0 : 2)
                    + (InstaState.authorId(p).equals(InstaState.authorId(to)) ? 1 : 0))));
            return instaPage(found, r.intParam("page", 0), 4, u);
        });
        get("instagram/itemposts", r -> {
            ShopState.User u = user(r);
            List<Catalog.Post> found = new ArrayList<>();
            for (Catalog.Post p : insta.posts()) if (p.spu_ids.contains(r.param("spu_id", ""))) found.add(p);
            return instaPage(found, 0, found.size(), u);
        });
        post("instagram/postseen", r -> { insta.member(user(r)).seen.add(r.param("post_id", "")); return new JsonObject(); });
        post("instagram/like", r -> { insta.member(user(r)).liked.add(instaPostOrFail(r).id); return new JsonObject(); });
        post("instagram/unlike", r -> { insta.member(user(r)).liked.remove(instaPostOrFail(r).id); return new JsonObject(); });
        get("instagram/comments", r -> {
            Catalog.Post p = insta.post(r.param("post_id", ""));
            if (p == null) throw new Fail(404, "not_found", "no post " + r.param("post_id", ""));
            int limit = Math.max(1, r.intParam("limit", 20)), from = Math.max(0, r.intParam("page", 0)) * limit;
            JsonArray cs = new JsonArray();
            for (int i = from; i < Math.min(p.comments.size(), from + limit); i++) cs.add(p.comments.get(i).deepCopy());
            JsonObject o = new JsonObject();
            o.add("comments", cs);
            return o;
        });
        get("instagram/user", r -> {
            ShopState.User u = user(r);
            String id = r.param("id", "");
            JsonObject author = null;
            if (id.isEmpty() || id.equals(InstaState.instaId(u))) author = instaSelf(u);
            else for (Catalog.Post p : insta.posts()) if (InstaState.authorId(p).equals(id)) { author = p.author.deepCopy(); break; }
            if (author == null) throw new Fail(404, "not_found", "no insta user " + id);
            String aid = author.get("id").getAsString();
            author.addProperty("isFollowing", insta.member(u).followsUsers.contains(aid));
            int likes = 0;
            for (Catalog.Post p : insta.posts()) if (InstaState.authorId(p).equals(aid)) likes += insta.likes(p);
            InstaState.Member m = insta.memberById(aid);
            JsonObject o = new JsonObject();
            o.addProperty("follower_num", insta.followers(aid));
            o.addProperty("following_num", m == null ? 0 : m.followsUsers.size());
            o.addProperty("like_num", likes);
            o.add("user", author);
            return o;
        });
        post("instagram/followuser", r -> { insta.member(user(r)).followsUsers.add(r.param("to_user_id", "")); return new JsonObject(); });
        post("instagram/unfollowuser", r -> { insta.member(user(r)).followsUsers.remove(r.param("to_user_id", "")); return new JsonObject(); });
        post("instagram/followhashtag", r -> { insta.member(user(r)).followsTags.add(r.param("to_hashtag", "").toLowerCase()); return new JsonObject(); });
        post("instagram/unfollowhashtag", r -> { insta.member(user(r)).followsTags.remove(r.param("to_hashtag", "").toLowerCase()); return new JsonObject(); });
        get("instagram/hashtag", r -> instaTag(r.param("hashtag", "").replace("#", "").toLowerCase(), user(r)));
        post("instagram/followinghashtag", r -> {
            ShopState.User u = user(r);
            List<String> tags = new ArrayList<>(insta.member(u).followsTags);
            int limit = Math.max(1, r.intParam("limit", 20)), from = Math.max(0, r.intParam("page", 0)) * limit;
            JsonArray out = new JsonArray();
            for (int i = from; i < Math.min(tags.size(), from + limit); i++) out.add(instaTag(tags.get(i), u));
            JsonObject o = new JsonObject();
            o.add("hashtags", out);
            return o;
        });
        post("instagram/relatedusers", r -> {
            ShopState.User u = user(r);
            String of = r.param("user_id", "");
            InstaState.Member m = insta.memberById(of);
            List<String> ids = "FOLLOWER".equals(r.param("request_type", ""))
                    ? insta.followersOf(of) : new ArrayList<>(m == null ? java.util.Set.<String>of() : m.followsUsers);
            int limit = Math.max(1, r.intParam("limit", 20)), from = Math.max(0, r.intParam("page", 0)) * limit;
            JsonArray users = new JsonArray();
            for (int i = from; i < Math.min(ids.size(), from + limit); i++) {
                JsonObject a = instaAuthor(ids.get(i));
                a.addProperty("isFollowing", insta.member(u).followsUsers.contains(ids.get(i)));
                users.add(a);
            }
            JsonObject o = new JsonObject();
            o.add("users", users);
            return o;
        });
        post("instagram/reportpost", r -> { insta.report(user(r), instaPostOrFail(r).id, r.param("reason", "")); return new JsonObject(); });
        post("instagram/CreateUGCPost", r -> {
            List<String> images = new ArrayList<>();
            if (r.body().has("image_urls")) for (JsonElement e : r.body().getAsJsonArray("image_urls")) images.add(e.getAsString());
            if (images.isEmpty()) throw new Fail(400, "invalid_argument", "a post needs a picture");
            JsonObject o = new JsonObject();
            o.addProperty("post_id", insta.write(user(r), r.param("description", ""), images).id);
            return o;
        });
        // a post's pictures (Base64), kept and served at the URLs answered
        post("instagram/UploadImages", r -> {
            user(r);
            JsonArray urls = new JsonArray();
            if (r.body().has("images_base64")) for (JsonElement e : r.body().getAsJsonArray("images_base64")) {
                byte[] bytes;
                try {
                    bytes = java.util.Base64.getMimeDecoder().decode(e.getAsString());
                } catch (IllegalArgumentException x) {
                    throw new Fail(400, "invalid_argument", "image is not base64");
                }
                if (bytes.length == 0) throw new Fail(400, "invalid_argument", "empty image");
                urls.add("https://res.shop.example/insta/image/" + insta.storeImage(bytes));
            }
            if (urls.size() == 0) throw new Fail(400, "invalid_argument", "no image");
            JsonObject o = new JsonObject();
            o.add("imageUrls", urls);
            return wrap(o);
        });
        get("insta/image/*", r -> {
            byte[] bytes = insta.image(r.pathArgs.get(0));
            if (bytes == null) throw new Fail(404, "not_found", "no image " + r.pathArgs.get(0));
            return new Answer(200, bytes, "image/jpeg");
        });
        routes.add(new Route("DELETE", "instagram/DeletePost/*", r -> {
            if (!insta.delete(user(r), r.pathArgs.get(0))) throw new Fail(404, "not_found", "no own post " + r.pathArgs.get(0));
            return new JsonObject();
        }));

        // -- goods detail: the item and its prices, payment ways, reviews, shop, comparison, shipping, locked price, companions
        get("content/item/*", r -> catalog.detail(product(r.pathArgs.get(0))));
        get("priceApi/item/*/full", r -> catalog.fullPrice(product(r.pathArgs.get(0))));
        // the product of a compact item link: here each item is its own product
        post("content/product/id", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("product_id", product(r.param("spu_id", "")).spu_id);
            return o;
        });
        post("content/payment/desc", r -> {
            JsonObject price = r.body().has("display_price") ? r.body().getAsJsonObject("display_price") : new JsonObject();
            long cents = price.has("v") ? Long.parseLong(price.get("v").getAsString()) : 0;
            JsonObject o = new JsonObject();
            o.addProperty("logo", "https://res.shop.example/img/pay-klarna_over_time.png");
            o.addProperty("title", "Pay later with Klarna");
            o.addProperty("desc", "Klarna\r\nPay in 3 interest-free instalments of " + catalog.oldPrice((cents + 2) / 3).get("v").getAsString() + " " + catalog.currency + ".");
            return o;
        });
        // the shoppers' reviews of the item from their order reviews, newest first, then the catalogue's
        get("comment/item/*", r -> {
            Catalog.Product p = product(r.pathArgs.get(0));
            int limit = Math.max(1, r.intParam("limit", 20));
            JsonArray list = new JsonArray();
            List<JsonObject> ordered = state.reviews();
            java.util.Collections.reverse(ordered);
            for (JsonObject ev : ordered) {
                if (!ev.has("items")) continue;
                String who = state.allUsers().stream().filter(u -> u.id.equals(str(ev, "user_id"))).map(u -> u.name).findFirst().orElse("");
                for (JsonElement e : ev.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    List<String> imgs = new ArrayList<>();
                    if (it.has("imageUrls") && it.get("imageUrls").isJsonArray()) it.getAsJsonArray("imageUrls").forEach(x -> imgs.add(x.getAsString()));
                    if (p.spu_id.equals(str(it, "spuId")) && list.size() < limit)
                        list.add(review(p, list.size() + 1, who, str(it, "content"), it.get("rating").getAsDouble(), str(it, "skuId"), 0, imgs));
                }
            }
            for (Catalog.Review v : catalog.item_reviews)
                if (v.spu_id.equals(p.spu_id) && list.size() < limit) list.add(review(p, list.size() + 1, v.user, v.content, v.score, v.sku_id, v.days, v.images));
            ShopState.User me = userOrNull(r);
            for (JsonElement e : list) if (me != null && me.reported.containsKey(str(e.getAsJsonObject(), "sign"))) e.getAsJsonObject().addProperty("reported", true);
            JsonObject o = new JsonObject();
            o.addProperty("itemId", p.spu_id);
            o.addProperty("num_reviews", p.reviews);
            o.addProperty("score", p.score);
            o.add("reviews", list);
            return o;
        });
        post("comment/report", r -> {
            String sign = r.param("sign", "");
            if (!sign.startsWith(product(r.param("spu_id", "")).spu_id + "-r")) throw new Fail(404, "not_found", "no review " + sign);
            user(r).reported.put(sign, r.param("reason", ""));
            return new JsonObject();
        });
        get("shop/detail", r -> {
            Catalog.Category c = catalog.category(r.param("shop_id", ""));
            if (c == null) throw new Fail(404, "not_found", "no shop " + r.param("shop_id", ""));
            List<Catalog.Product> items = catalog.listing(c.id);
            JsonObject shop = new JsonObject();
            shop.addProperty("id", c.id);
            shop.addProperty("name", c.name);
            shop.addProperty("logo", c.image);
            sellerFigures(shop, items);
            JsonObject o = new JsonObject();
            o.add("shop", shop);
            o.add("recommend_items", Boolean.parseBoolean(r.param("with_recommend", "false")) ? otherItems(items, r) : new JsonArray());
            o.addProperty("req_uuid", "req-" + System.nanoTime());
            return o;
        });
        // a mall, as a shop above: its rating, counts and its other items
        get("shop/by_mall", r -> {
            Catalog.Mall m = catalog.mall(r.param("mall_id", ""));
            if (m == null) throw new Fail(404, "not_found", "no mall " + r.param("mall_id", ""));
            List<Catalog.Product> items = new ArrayList<>();
            for (String id : m.spu_ids) items.add(product(id));
            JsonObject o = new JsonObject();
            o.addProperty("name", m.name);
            sellerFigures(o, items);
            o.add("recommend_items", otherItems(items, r));
            o.addProperty("req_uuid", "req-" + System.nanoTime());
            return o;
        });
        // the list price, where the product sells below it
        get("compare-price-api/items/*", r -> {
            Catalog.Product p = product(r.pathArgs.get(0));
            Catalog.Sku s = catalog.sku(r.param("sku_id", ""));
            if (s == null || !p.skus.contains(s)) s = p.defaultSku();
            JsonArray list = new JsonArray();
            if (s.original_price > s.price) {
                JsonObject e = new JsonObject();
                e.addProperty("name", "List price");
                e.add("price", catalog.price(s.original_price));
                e.addProperty("type", "LIST_PRICE");
                e.addProperty("compare_type", "Same");
                list.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("compare_entities", list);
            return o;
        });
        // the free-shipping price of the cart (cartDetails' fs_price), for the day
        get("shopping/shipping_rule", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", "fs-3900");
            o.add("free_shipping_requirement", catalog.price(3900));
            o.addProperty("free_shipping_tip", "Free shipping on orders over " + catalog.oldPrice(3900).get("v").getAsString() + " " + catalog.currency);
            o.addProperty("duration_start_at", Long.toString(startedNanos));
            o.addProperty("duration_end_at", Long.toString(System.currentTimeMillis() * 1_000_000L + DAY_NS));
            return wrap(o);
        });
        post("locking-discount/locking", r -> lockedPrice(r, false));
        post("locking-discount/unlock", r -> lockedPrice(r, true));
        get("listing/item/*/buy_together", r -> {
            JsonArray details = new JsonArray();
            for (Catalog.Product p : catalog.companions(product(r.pathArgs.get(0)))) {
                JsonObject d = catalog.detail(p);
                d.add("prices", catalog.fullPrice(p));
                details.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("details", details);
            o.addProperty("req_uuid", "req-" + System.nanoTime());
            return o;
        });
        get("listing/item/*/buyalsobuy", r -> itemsNear(r, r.pathArgs.get(0), true));
        get("listing/item/*/youmaylike", r -> itemsNear(r, r.pathArgs.get(0), false));
        get("listing/item/*/buy_together_list", r -> itemsPage(r, catalog.companions(product(r.pathArgs.get(0)))));
        get("listing/youmaylikewithitem/*", r -> recommend(r, product(r.pathArgs.get(0)).spu_id));
        post("share/info", r -> {
            String id = r.param("obj_id", ""), type = r.param("obj_type", "ITEM");
            JsonObject o = new JsonObject();
            if ("ITEM".equals(type)) {
                Catalog.Product p = product(id);
                o.addProperty("title", p.title);
                o.addProperty("itemId", p.spu_id);
                o.addProperty("previewImgUrl", p.image());
                o.addProperty("display_link", "https://www.shop.example/item/" + p.spu_id);
            } else if (catalog.campaign_pages.has(id)) {
                o.addProperty("title", str(catalog.campaign_pages.getAsJsonObject(id), "title"));
                o.addProperty("display_link", "https://www.shop.example/activitypage/" + id);
            } else {
                Catalog.Post p = insta.post(id);
                if (p == null) throw new Fail(404, "not_found", "no post " + id);
                o.addProperty("title", p.content);
                o.addProperty("display_link", "https://www.shop.example/related_post/" + id);
            }
            return o;
        });
        // how often each item was looked at and ordered, and the faces of those who keep it in their favourites
        post("activity/other/extra_stats", r -> {
            JsonArray stats = new JsonArray();
            JsonArray items = r.body().has("items") ? r.body().getAsJsonArray("items") : new JsonArray();
            for (JsonElement e : items) {
                String id = str(e.getAsJsonObject(), "id");
                JsonObject st = new JsonObject();
                st.addProperty("obj_id", id);
                st.addProperty("obj_type", str(e.getAsJsonObject(), "type"));
                st.addProperty("view_num", state.requests().stream().filter(q -> q.endsWith("/content/item/" + id)).count());
                st.addProperty("buy_num", orderedWith(id).getOrDefault(id, 0));
                JsonArray avatars = new JsonArray();
                for (ShopState.User u : state.allUsers()) if (u.favourites.contains(id) && u.avatar != null) avatars.add(u.avatar);
                if (avatars.size() > 0) st.add("avatars", avatars);
                stats.add(st);
            }
            JsonObject o = new JsonObject();
            o.add("stats", stats);
            return o;
        });
        // -- business layer (CommonService): deferred links; the web site's pages
        post("ddl/scheme", r -> {
            JsonObject o = new JsonObject();
            String scheme = state.takeDeferredLink(r.param("rd_id", ""));
            if (scheme != null) o.addProperty("scheme", scheme);
            return o;
        });
        Handler web = r -> {
            String name = r.tail.substring(r.tail.lastIndexOf('/') + 1).replace('-', ' ');
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<h1>" + name + "</h1><p id=\"site\">" + r.pathArgs.get(0) + " / " + r.pathArgs.get(1) + "</p>"
                + "<p><a href=\"javascript:WebViewJavascriptBridge.callHandler('schemeTo',{scheme:'haffprice://home'})\">Shop now</a></p>"
                + "<script>function setup(cb){if(window.WebViewJavascriptBridge)return cb(WebViewJavascriptBridge);"
                + "(window.WVJBCallbacks=window.WVJBCallbacks||[]).push(cb);}"
                + "setup(function(b){b.callHandler('initWebInfo',{},function(i){document.getElementById('site').textContent=i.region+' / '+i.language;});});"
                + "</script></body></html>";
            return new Answer(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        };
        get("*/*/doc/*", web);
        get("*/*/faq", web);

        // -- placeholder pictures
        get("img/*", r -> new Answer(200, png(r.pathArgs.get(0)), "image/png"));

        // -- state API for tests and the start
        get("__stub/state", r -> state.summary());
        post("__stub/reset", r -> { reset(); return state.summary(); });
        post("__stub/force_upgrade", r -> { state.setForceUpgrade(Boolean.parseBoolean(r.param("on", "true"))); return state.summary(); });
        post("__stub/splash_ad", r -> { state.setSplashAd(Boolean.parseBoolean(r.param("on", "true"))); return state.summary(); });
        post("__stub/gw_module", r -> { state.setGwModule(r.param("key", ""), r.param("value", "")); return state.summary(); });
        post("__stub/sign_in", r -> userInfo(state.user(state.signInUser(r.param("email", "demo@shop.example"), r.param("name", null))), false));
        post("__stub/cart", r -> {
            try {
                state.putInCart(r.param("token", ""), r.param("sku_id", ""), r.intParam("quantity", 1), Boolean.parseBoolean(r.param("selected", "true")));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "invalid_argument", e.getMessage());
            }
            return wrap(cartDetails(state.user(r.param("token", ""))));
        });
        registerAddressFormRoutes();
    }

    /** The address form's look-ups (ZIP codes, cities, and Google Places' calls over the catalogue's places),
     *  the coupon for saving an address, image upload and order reviews. */
    private void registerAddressFormRoutes() {
        get("address-api/zipcode/*/*", r -> {
            JsonObject o = new JsonObject();
            Catalog.Place p = catalog.places.stream().filter(x -> x.zipcode.equalsIgnoreCase(r.pathArgs.get(0))
                && x.region.equalsIgnoreCase(r.pathArgs.get(1))).findFirst().orElse(null);
            o.addProperty("found", p != null);
            if (p != null) { o.addProperty("province", p.state); o.addProperty("city", p.city); }
            return o;
        });
        get("address-api/cities/*", r -> {
            JsonArray cities = new JsonArray();
            catalog.places.stream().filter(p -> p.region.equalsIgnoreCase(r.pathArgs.get(0))).map(p -> p.city + "\n" + p.state)
                .distinct().sorted().forEach(cs -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("city", cs.split("\n")[0]);
                    c.addProperty("province", cs.split("\n")[1]);
                    cities.add(c);
                });
            JsonObject o = new JsonObject();
            o.add("cities", cities);
            return o;
        });
        // Google Places: places whose text holds every typed word, within the "components=country:xx" region
        get("maps/api/place/autocomplete/json", r -> {
            // This Google Places autocomplete checks no API key; the real service answers
            // REQUEST_DENIED without one. It matches by plain substrings, so every typed word,
            // split on spaces and commas, must appear in a place's description, where Google
            // matches loosely. Each prediction carries only description and place_id, without the
            // structured_formatting, terms and types that Google's predictions also hold.
            String input = r.param("input", "").trim().toLowerCase(), country = r.param("components", "").replace("country:", "");
            JsonArray list = new JsonArray();
            for (Catalog.Place p : catalog.places) {
                if (input.isEmpty() || (!country.isBlank() && !p.region.equalsIgnoreCase(country))) continue;
                if (java.util.Arrays.stream(input.split("[\\s,]+")).allMatch(w -> p.description().toLowerCase().contains(w))) {
                    JsonObject x = new JsonObject();
                    x.addProperty("description", p.description());
                    x.addProperty("place_id", p.place_id);
                    list.add(x);
                }
            }
            return places("predictions", list, input.isEmpty() ? "INVALID_REQUEST" : null);
        });
        get("maps/api/place/details/json", r -> {
            // This details call ignores the fields parameter, which Google Places uses to choose
            // the fields it returns. The result holds only address_components, six of them in a
            // fixed order, and the call needs no API key.
            Catalog.Place p = catalog.places.stream().filter(x -> x.place_id.equals(r.param("place_id", ""))).findFirst().orElse(null);
            JsonObject o = new JsonObject();
            if (p != null) {
                JsonArray parts = new JsonArray();
                String[][] comps = {{p.number, p.number, "street_number"}, {p.route, p.route, "route"}, {p.city, p.city, "locality"},
                    {p.state_name, p.state, "administrative_area_level_1"}, {p.country, p.region, "country"}, {p.zipcode, p.zipcode, "postal_code"}};
                for (String[] c : comps) {
                    JsonObject x = new JsonObject();
                    x.addProperty("long_name", c[0]);
                    x.addProperty("short_name", c[1]);
                    JsonArray types = new JsonArray();
                    types.add(c[2]);
                    x.add("types", types);
                    parts.add(x);
                }
                JsonObject result = new JsonObject();
                result.add("address_components", parts);
                o.add("result", result);
            }
            o.addProperty("status", p != null ? "OK" : "NOT_FOUND");
            return o;
        });
        get("maps/api/place/nearbysearch/json", r -> {
            // This nearby search needs no API key, while Google answers REQUEST_DENIED without
            // one. It always sorts by distance, where Google ranks by prominence unless
            // rankby=distance is sent. It returns every place within the radius in one list, with
            // no next_page_token.
            String[] ll = r.param("location", "").split(",");
            if (ll.length != 2) return places("results", new JsonArray(), "INVALID_REQUEST");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), radius = r.intParam("radius", 1000);
            JsonArray list = new JsonArray();
            catalog.places.stream().filter(p -> p.metresTo(lat, lng) <= radius)
                .sorted(java.util.Comparator.comparingDouble(p -> p.metresTo(lat, lng))).forEach(p -> {
                    JsonObject x = new JsonObject(), plus = new JsonObject();
                    x.addProperty("name", p.number + " " + p.route);
                    x.addProperty("vicinity", p.number + " " + p.route + ", " + p.city);
                    x.addProperty("place_id", p.place_id);
                    // Here global_code is the raw "lat,lng" text of the place, whereas in Google
                    // Places it is an Open Location Code.
                    plus.addProperty("global_code", p.lat + "," + p.lng);
                    x.add("plus_code", plus);
                    list.add(x);
                });
            return places("results", list, null);
        });
        // Google Places: the address is found when its street and ZIP code are those of a known place
        get("maps/api/place/findplacefromtext/json", r -> {
            // This find-place call ignores inputtype and fields, where Google Places requires
            // inputtype and returns only the fields asked for. Each candidate here carries just a
            // types list of street_address and no place_id.
            String input = r.param("input", "").toLowerCase();
            JsonArray list = new JsonArray();
            for (Catalog.Place p : catalog.places) {
                if (input.contains((p.number + " " + p.route).toLowerCase()) && input.contains(p.zipcode.toLowerCase())) {
                    JsonObject x = new JsonObject();
                    JsonArray types = new JsonArray();
                    types.add("street_address");
                    x.add("types", types);
                    list.add(x);
                }
            }
            return places("candidates", list, input.isBlank() ? "INVALID_REQUEST" : null);
        });
        post("coupon-address/send", r -> {
            ShopState.User u = user(r);
            JsonArray codes = r.body().has("codes") ? r.body().getAsJsonArray("codes") : new JsonArray();
            if (codes.size() == 0) throw new Fail(400, "invalid_argument", "codes is empty");
            for (JsonElement e : codes) {
                if (catalog.coupon(e.getAsString()) == null) throw new Fail(404, "not_found", "no coupon " + e.getAsString());
            }
            synchronized (u) {
                for (JsonElement e : codes) if (!u.coupons.contains(e.getAsString())) u.coupons.add(e.getAsString());
            }
            return new JsonObject();
        });
        post("image/upload", r -> {
            if (r.param("image", "").isBlank()) throw new Fail(400, "invalid_argument", "image is empty");
            JsonObject o = new JsonObject();
            o.addProperty("url", "https://res.shop.example/img/upload-" + state.newOrderNumber() + ".png");
            return o;
        });
        // An order's review: each rating 1 to 5, an order of the user's that has no review yet
        post("orderApi/evaluation/create", r -> {
            ShopState.User u = user(r);
            JsonObject b = r.body();
            String id = str(b, "order_id");
            if (u.orders.stream().noneMatch(o -> id.equals(str(o, "id")))) throw new Fail(404, "not_found", "no order " + id);
            List<JsonElement> ratings = new ArrayList<>(java.util.Arrays.asList(b.get("overall_rating"), b.get("logistic_rating")));
            if (b.has("items")) for (JsonElement e : b.getAsJsonArray("items")) ratings.add(e.getAsJsonObject().get("rating"));
            for (JsonElement e : ratings) {
                if (e == null || e.getAsInt() < 1 || e.getAsInt() > 5) throw new Fail(400, "invalid_argument", "ratings are 1 to 5");
            }
            if (!state.recordReview(u, b.deepCopy())) throw new Fail(409, "already_exists", "order " + id + " has a review");
            return wrap(new JsonObject());
        });
    }

    /** A Google Places answer: the list under its key, and status OK, ZERO_RESULTS for none, or the given error. */
    private static JsonObject places(String key, JsonArray list, String error) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        o.addProperty("status", error != null ? error : list.size() == 0 ? "ZERO_RESULTS" : "OK");
        return o;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    // -- help-desk tickets

    /** Uploaded ticket attachments by id (what shopping/ticket/attachment/upload received). */
    private final Map<Long, byte[]> attachments = new java.util.concurrent.ConcurrentHashMap<>();

    /** The user's id as the number that tickets name their submitter by. */
    private static long submitterId(ShopState.User u) { return u.id.hashCode() & 0x7fffffffL; }

    /** The user's ticket of that id, or a 404. */
    private static JsonObject ticket(ShopState.User u, String id) {
        return u.tickets.stream().filter(t -> id.equals(str(t, "ticket_id"))).findFirst()
            .orElseThrow(() -> new Fail(404, "not_found", "no ticket " + id));
    }

    /** The ticket of the request's ticket_id that its submitter (author_id) may still write to. */
    private static JsonObject openTicket(ShopState.User u, Req r) {
        JsonObject t = ticket(u, r.param("ticket_id", ""));
        if (!r.param("author_id", "").equals(str(t, "submitter_id"))) throw new Fail(403, "permission_denied", "not the ticket's submitter");
        if ("Resolved".equals(str(t, "status")) || "Closed".equals(str(t, "status"))) throw new Fail(400, "failed_precondition", "ticket is " + str(t, "status"));
        return t;
    }

    /** TicketOrderInfo of one of the user's orders: its number, first picture, status and whether it was reviewed. */
    private static JsonObject ticketOrder(ShopState.User u, String orderId) {
        JsonObject order = u.orders.stream().filter(o -> orderId.equals(str(o, "id"))).findFirst()
            .orElseThrow(() -> new Fail(404, "not_found", "no order " + orderId));
        JsonObject o = new JsonObject();
        o.addProperty("order_id", Long.parseLong("0" + orderId.replaceAll("\\D", "")));
        for (JsonElement p : order.has("packages") ? order.getAsJsonArray("packages") : new JsonArray())
            for (JsonElement e : p.getAsJsonObject().has("entries") ? p.getAsJsonObject().getAsJsonArray("entries") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject().getAsJsonObject("item");
                if (item != null && !o.has("order_primary_image") && !str(item, "primary_image").isBlank()) o.add("order_primary_image", item.get("primary_image"));
            }
        // A ticket names the state of the order's goods, where the order list names its group.
        o.addProperty("status", Map.of("Pending", "Processing", "Finished", "Completed").getOrDefault(str(order, "status"), str(order, "status")));
        o.addProperty("evaluation_exist", order.has("evaluation"));
        return o;
    }

    /** TicketComment of a message that the user wrote, with the attachments as uploaded. */
    private static JsonObject ticketComment(ShopState.User u, long id, String content, JsonElement attachment) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("author_type", "USER");
        c.addProperty("author_name", u.name);
        c.addProperty("create_time", System.currentTimeMillis() / 1000);
        c.addProperty("content", content);
        c.addProperty("comment_type", "COMMENT");
        if (attachment != null && attachment.isJsonArray()) c.add("attachment", attachment);
        return c;
    }

    /** A seller's (a shop's or a mall's) rating, item count and followers, from its items. */
    private void sellerFigures(JsonObject o, List<Catalog.Product> items) {
        o.addProperty("feedback", Math.round(items.stream().mapToDouble(p -> p.score).average().orElse(0) * 200) / 10.0);
        o.addProperty("item_number", Integer.toString(items.size()));
        o.addProperty("followers", Long.toString(state.allUsers().stream().filter(u -> items.stream().anyMatch(p -> u.favourites.contains(p.spu_id))).count()));
    }

    /** Up to six of a seller's items, less the one shown (exclude_item_id). */
    private JsonArray otherItems(List<Catalog.Product> items, Req r) {
        JsonArray rec = new JsonArray();
        for (Catalog.Product p : items) if (!p.spu_id.equals(r.param("exclude_item_id", "")) && rec.size() < 6) rec.add(catalog.item(p));
        return rec;
    }

    /** search/query: title words and category (or a mall's) filters over the catalogue, sorted, 20 a page from page 0; in
     *  SEARCH_OPTIONS mode also the categories of the hits, to filter by. */
    private JsonObject searchQuery(Req r) {
        JsonObject b = r.body();
        String q = b.has("query") && !b.get("query").isJsonNull() ? b.get("query").getAsString().trim().toLowerCase() : "";
        List<String> cats = new ArrayList<>();
        JsonObject filters = b.has("filters") && b.get("filters").isJsonObject() ? b.getAsJsonObject("filters") : null;
        if (filters != null && filters.has("categories") && filters.get("categories").isJsonArray())
            for (JsonElement c : filters.getAsJsonArray("categories")) cats.add(c.getAsJsonObject().get("value").getAsString());
        if (filters != null && filters.has("taobao_shop_ids") && filters.get("taobao_shop_ids").isJsonArray()) // a shop is a category here
            for (JsonElement c : filters.getAsJsonArray("taobao_shop_ids")) cats.add(c.getAsJsonObject().get("value").getAsString());
        Catalog.Mall mall = null;
        List<String> inMall = null; // the items of the first mall filtered by
        if (filters != null && filters.has("malls") && filters.get("malls").isJsonArray() && filters.getAsJsonArray("malls").size() > 0) {
            mall = catalog.mall(filters.getAsJsonArray("malls").get(0).getAsJsonObject().get("value").getAsString());
            inMall = mall == null ? List.of() : mall.spu_ids;
        }
        String sort = r.param("sort_field", "top");
        boolean asc = Boolean.parseBoolean(r.param("sort_ascending", "false"));
        List<Catalog.Product> hits = new ArrayList<>();
        for (Catalog.Product p : catalog.products)
            if ((q.isEmpty() || p.title.toLowerCase().contains(q)) && (cats.isEmpty() || cats.contains(p.category))
                    && (inMall == null || inMall.contains(p.spu_id))) hits.add(p);
        if ("price".equals(sort)) hits.sort((a, c) -> asc ? Long.compare(a.defaultSku().price, c.defaultSku().price) : Long.compare(c.defaultSku().price, a.defaultSku().price));
        else if ("new".equals(sort)) java.util.Collections.reverse(hits);
        else hits.sort((a, c) -> c.sales - a.sales);
        int page = Math.max(0, r.intParam("page", 0)), size = 20;
        JsonArray items = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) items.add(catalog.item(hits.get(i)));
        JsonObject current = new JsonObject();
        current.addProperty("query", q);
        current.addProperty("query_name", q);
        if (filters != null) current.add("filters", filters);
        JsonObject o = new JsonObject();
        o.addProperty("total_hits", Integer.toString(hits.size()));
        o.add("items", items);
        o.addProperty("req_uuid", "req-" + System.nanoTime());
        o.add("current_search", current);
        if (mall != null) o.add("mall", catalog.mall(mall));
        if ("SEARCH_OPTIONS".equals(r.param("search_result", ""))) {
            JsonArray found = new JsonArray();
            for (Catalog.Category c : catalog.categories)
                if (hits.stream().anyMatch(p -> c.id.equals(p.category))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("name", c.name);
                    e.addProperty("value", c.id);
                    found.add(e);
                }
            JsonObject choices = new JsonObject();
            choices.add("categories", found);
            o.add("choices", choices);
        }
        return o;
    }

    private Catalog.Product product(String spuId) {
        Catalog.Product p = catalog.product(spuId);
        if (p == null) throw new Fail(404, "not_found", "no item " + spuId);
        return p;
    }

    /** Review entity: who, what, the stars, `days` ago, the SKU bought and the pictures. */
    private JsonObject review(Catalog.Product p, int id, String user, String content, double score, String skuId, int days, List<String> images) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userName", user);
        o.addProperty("content", content);
        o.addProperty("score", score);
        o.addProperty("region", catalog.region);
        o.addProperty("sign", p.spu_id + "-r" + id);
        o.addProperty("timestampNano", nanos(System.currentTimeMillis() - days * 86_400_000L));
        JsonArray attrs = new JsonArray();
        Catalog.Sku s = catalog.sku(skuId);
        if (s != null) s.attrs.forEach((k, val) -> { JsonObject a = new JsonObject(); a.addProperty("name", k); a.addProperty("value", val); attrs.add(a); });
        o.add("attributes", attrs);
        JsonArray imgs = new JsonArray();
        images.forEach(imgs::add);
        o.add("images", imgs);
        return o;
    }

    /** Pieces ordered per product, over the orders that hold the given product. */
    private Map<String, Integer> orderedWith(String spuId) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (ShopState.User u : state.allUsers()) synchronized (state) {
            for (JsonObject order : u.orders) {
                JsonArray entries = order.has("entries") ? order.getAsJsonArray("entries") : new JsonArray();
                boolean holds = false;
                for (JsonElement e : entries) holds |= spuId.equals(str(e.getAsJsonObject(), "spu_id"));
                if (holds) for (JsonElement e : entries) n.merge(str(e.getAsJsonObject(), "spu_id"), e.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
            }
        }
        return n;
    }

    /**
     * CMItemsResponse of the items near one: 6 a page, those ordered together with it first (for
     * buy-also-buy), then its category's, then the rest by sales; the item itself left out.
     */
    private JsonObject itemsNear(Req r, String spuId, boolean orderedTogether) {
        Catalog.Product near = product(spuId);
        Map<String, Integer> together = orderedTogether ? orderedWith(spuId) : Map.of();
        List<Catalog.Product> all = new ArrayList<>(catalog.listing(null));
        all.remove(near);
        all.sort((a, b) -> Boolean.compare(!a.category.equals(near.category), !b.category.equals(near.category)));
        all.sort((a, b) -> together.getOrDefault(b.spu_id, 0) - together.getOrDefault(a.spu_id, 0));
        return itemsPage(r, all);
    }

    /** CMItemsResponse of a page of the given items: 6 a page from the offset in scroll_id. */
    private JsonObject itemsPage(Req r, List<Catalog.Product> all) {
        int size = 6, from = parseOffset(r.param("scroll_id", ""));
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) items.add(catalog.item(all.get(i)));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("req_uuid", "req-" + System.nanoTime());
        if (from + size < all.size()) o.addProperty("scroll_id", Integer.toString(from + size));
        return o;
    }

    /**
     * DiscountWrap of a product's locked price for the shopper: waiting to be unlocked until its deadline,
     * expired after; unlocking (signed in) takes the percentage off and keeps it for the shopper.
     */
    private JsonObject lockedPrice(Req r, boolean unlock) {
        String spuId = r.param("item_id", "");
        Catalog.Product p = product(spuId);
        Catalog.Locking l = catalog.locking(spuId);
        ShopState.User u = unlock ? user(r) : userOrNull(r);
        JsonObject d = new JsonObject();
        d.addProperty("item_id", spuId);
        if (l == null) d.addProperty("status", "NOT_EXISTS");
        else {
            long deadline = startedNanos + l.hours * 3_600_000_000_000L, price = l.off(p.defaultSku().price);
            boolean unlocked = u != null && u.unlocked.contains(spuId);
            if (!unlocked && System.currentTimeMillis() * 1_000_000L > deadline) d.addProperty("status", "EXPIRED");
            else if (unlocked && !unlock) d.addProperty("status", "ALREADY_UNLOCKED");
            else if (!unlock) d.addProperty("status", "WAIT_UNLOCK");
            else {
                u.unlocked.add(spuId);
                d.addProperty("status", "UNLOCKED");
            }
            d.add("price", catalog.price(price));
            d.add("price_off", catalog.price(p.defaultSku().price - price));
            d.addProperty("unlock_deadline", Long.toString(deadline));
            d.addProperty("order_deadline", Long.toString(deadline + DAY_NS));
        }
        JsonObject o = new JsonObject();
        o.add("discount", d);
        return o;
    }

    private static int parseOffset(String s) {
        try { return Math.max(0, Integer.parseInt(s)); } catch (NumberFormatException e) { return 0; }
    }

    /** UserInfo: {token, user, is_register}. */
    private JsonObject userInfo(ShopState.User u, boolean isRegister) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("name", u.name);
        if (u.email != null) user.addProperty("email", u.email);
        user.addProperty("avatar_url", u.avatar != null ? u.avatar : "https://res.shop.example/img/avatar-" + u.id + ".png");
        user.addProperty("is_new_customer", u.newCustomer);
        user.addProperty("is_guest", u.guest);
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.add("user", user);
        o.addProperty("is_register", isRegister);
        return o;
    }

    /** The start and end, in epoch ms, of a coupon session or flash sale timed from the server's start. */
    private long[] span(JsonObject o) {
        long start = epochMs + o.get("starts_in_hours").getAsLong() * 3_600_000L;
        return new long[]{start, start + o.get("hours").getAsLong() * 3_600_000L};
    }

    private static String sessionStatus(long[] span) {
        long now = System.currentTimeMillis();
        return now < span[0] ? "GCSS_Coming" : now <= span[1] ? "GCSS_OnGoing" : "GCSS_Expired";
    }

    private JsonObject couponSession(String id) {
        for (JsonElement e : catalog.coupon_sessions) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        throw new Fail(404, "not_found", "no coupon session " + id);
    }

    private JsonObject flashSale(String id) {
        for (JsonElement e : catalog.flash_sales) if (id.equals(str(e.getAsJsonObject(), "activity_id"))) return e.getAsJsonObject();
        throw new Fail(404, "not_found", "no flash sale " + id);
    }

    /** FlashCouponInfo of one coupon of a session: its code id (session:code), how many there were and are left. */
    private JsonObject flashCoupon(JsonObject session, JsonObject c) {
        String codeId = str(session, "id") + ":" + str(c, "code");
        int count = c.get("count").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("code_id", codeId);
        o.addProperty("count", count);
        o.addProperty("left", count - state.grabbed(codeId));
        return o;
    }

    /** Coupon entity for a catalogue coupon. */
    private JsonObject coupon(Catalog.Coupon c, String region) {
        long start = epochMs - 86_400_000L, end = epochMs + c.days * 86_400_000L;
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("cid", c.cid);
        o.addProperty("code", c.code);
        o.addProperty("name", c.name);
        o.addProperty("coupon_type", c.type);
        o.addProperty("region", region);
        o.addProperty("effective_date", utc(start));
        o.addProperty("expire_date", utc(end));
        o.add("required_amount", catalog.oldPrice(c.threshold));
        o.add("threshold", catalog.price(c.threshold));
        if ("PercentDeduction".equals(c.type)) o.addProperty("percentage", c.percentage);
        else {
            o.add("value", catalog.oldPrice(c.amount));
            o.add("amount", catalog.price(c.amount));
        }
        if (c.scheme != null) o.addProperty("scheme_v2", c.scheme);
        JsonArray d = new JsonArray();
        d.add("Orders over " + catalog.oldPrice(c.threshold).get("v").getAsString() + " " + catalog.currency);
        o.add("extra_descs", d);
        o.addProperty("is_available", now >= start && now <= end);
        return o;
    }

    /** A SKU's price for the shopper: less its product's locked discount once they have unlocked it. */
    private long priceFor(ShopState.User u, Catalog.Product p, Catalog.Sku s) {
        Catalog.Locking l = u.unlocked.contains(p.spu_id) ? catalog.locking(p.spu_id) : null;
        return l == null ? s.price : l.off(s.price);
    }

    /** RecommendItem block of type ITEM. */
    private JsonObject block(Catalog.Product p) {
        JsonObject b = new JsonObject();
        b.addProperty("type", "ITEM");
        b.add("item", catalog.item(p));
        return b;
    }

    /** RecommendItemResult: 6 blocks a page, best sellers first, the given item's category first, the item itself left out. */
    private JsonObject recommend(Req r, String spuId) {
        Catalog.Product near = spuId == null ? null : catalog.product(spuId);
        List<Catalog.Product> all = new ArrayList<>(catalog.listing(null));
        if (near != null) {
            all.remove(near);
            all.sort((a, b) -> Boolean.compare(!a.category.equals(near.category), !b.category.equals(near.category)));
        }
        int size = 6, from = parseOffset(r.param("scroll_id", ""));
        JsonArray blocks = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) blocks.add(block(all.get(i)));
        JsonObject o = new JsonObject();
        o.add("blocks", blocks);
        o.addProperty("req_uuid", "req-" + System.nanoTime());
        if (from + size < all.size()) o.addProperty("scroll_id", Integer.toString(from + size));
        return o;
    }

    /** CartDetails: one mall group, one subgroup per category, totals over selected lines in stock. */
    private JsonObject cartDetails(ShopState.User u) {
        Map<String, JsonArray> byCategory = new LinkedHashMap<>();
        long total = 0, original = 0;
        synchronized (state) {
            for (Map.Entry<String, ShopState.CartLine> e : u.cart.entrySet()) {
                Catalog.Sku s = catalog.sku(e.getKey());
                Catalog.Product p = catalog.productOfSku(e.getKey());
                if (s == null) continue;
                ShopState.CartLine l = e.getValue();
                boolean inStock = s.stock >= l.quantity;
                JsonObject it = new JsonObject();
                it.addProperty("spu_id", p.spu_id);
                it.addProperty("sku_id", s.sku_id);
                it.addProperty("title", p.title);
                it.addProperty("sku_image", "https://res.shop.example/img/" + s.sku_id + ".png");
                it.addProperty("quantity", l.quantity);
                it.addProperty("is_selected", l.selected);
                it.addProperty("status", inStock ? "InStock" : "OutOfStock");
                it.addProperty("spu_status", p.stock() > 0 ? "InStock" : "OutOfStock");
                it.addProperty("stock_quantity", s.stock);
                long price = priceFor(u, p, s);
                it.add("sku_price", catalog.price(price));
                it.add("sku_origin_price", catalog.price(s.original_price));
                it.add("total_price", catalog.price(price * l.quantity));
                JsonObject attrs = new JsonObject();
                s.attrs.forEach(attrs::addProperty);
                it.add("attributes", attrs);
                byCategory.computeIfAbsent(p.category, k -> new JsonArray()).add(it);
                if (inStock && l.selected) { total += price * l.quantity; original += s.original_price * l.quantity; }
            }
        }
        JsonArray subs = new JsonArray();
        for (Catalog.Category c : catalog.categories) {
            JsonArray goods = byCategory.get(c.id);
            if (goods == null) continue;
            JsonObject sg = new JsonObject();
            Catalog.Discount d = catalog.discount(c.id);
            sg.addProperty("style_type", d != null ? "ST_DISCOUNT" : "ST_NORMAL");
            sg.addProperty("title", d != null ? d.title : c.name);
            if (d != null) { sg.addProperty("discount_id", d.id); sg.addProperty("tips", d.tip); }
            sg.addProperty("shop_id", c.id);
            sg.add("goods_list", goods);
            subs.add(sg);
        }
        JsonArray groups = new JsonArray();
        if (subs.size() > 0) {
            JsonObject g = new JsonObject();
            g.addProperty("style_type", "ST_MALL");
            g.add("subgroups", subs);
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("mall_cart_groups", groups);
        o.add("cart_total_price", catalog.price(total));
        o.add("cart_total_discount", catalog.price(original - total));
        o.add("fs_price", catalog.price(3900));
        o.addProperty("fs_expired_at", Long.toString(System.currentTimeMillis() * 1_000_000L + DAY_NS));
        o.addProperty("payment_icon", "https://res.shop.example/img/payment-icons.png");
        return o;
    }

    /** CartDiscountAddOn: the offer's period and best saving, then its category's items not in the cart, 6 a page. */
    private JsonObject discountAddOn(ShopState.User u, Req r) {
        Catalog.Discount d = catalog.discount(r.param("discount_id", ""));
        if (d == null) throw new Fail(404, "not_found", "no discount " + r.param("discount_id", ""));
        List<Catalog.Product> all = new ArrayList<>();
        int best = 0;
        long bestSaving = 0;
        synchronized (state) {
            for (Catalog.Product p : catalog.listing(d.category)) {
                Catalog.Sku s = p.defaultSku();
                best = Math.max(best, Catalog.discountPercent(s));
                bestSaving = Math.max(bestSaving, s.original_price - s.price);
                boolean inCart = false;
                for (Catalog.Sku k : p.skus) inCart |= u.cart.containsKey(k.sku_id);
                if (!inCart) all.add(p);
            }
        }
        int size = 6, from = parseOffset(r.param("scroll_id", ""));
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) items.add(catalog.item(all.get(i)));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("more", from + size < all.size());
        o.addProperty("req_uuid", "req-" + System.nanoTime());
        if (from + size < all.size()) o.addProperty("scroll_id", Integer.toString(from + size));
        o.addProperty("discount_begin_nano", Long.toString(startedNanos));
        o.addProperty("discount_end_nano", Long.toString(startedNanos + d.days * DAY_NS));
        o.addProperty("max_discount_percentage", best);
        o.add("max_discount_price", catalog.price(bestSaving));
        o.addProperty("tip", d.tip);
        return o;
    }

    /** The user's order by id; payments are only taken for orders that exist. */
    private JsonObject unpaidOrder(ShopState.User u, String id) {
        synchronized (state) {
            for (JsonObject o : u.orders) if (id.equals(str(o, "id"))) return o;
        }
        throw new Fail(404, "not_found", "no order " + id);
    }

    private JsonArray paymentMethods() { return paymentMethods(null); }

    /**
     * The methods offered: each the app supports, less those switched off (the app shows PAYPAL_CHECKOUT only while
     * PAYPAL_SERVER is off); for an order, PayPal's data carries the order as custom id and its total as amount.
     */
    private JsonArray paymentMethods(JsonObject order) {
        JsonArray a = new JsonArray();
        for (String[] m : new String[][]{{"ADYEN", "Credit or debit card"}, {"PAYPAL_SERVER", "PayPal"}, {"KLARNA_OVER_TIME", "Klarna"},
                {"STRIPE_CARD", "Credit or debit card"}, {"STRIPE_GOOGLE_PAY", "Google Pay"}, {"PAYPAL_CHECKOUT", "PayPal"}}) {
            if (!state.paymentOffered(m[0])) continue;
            JsonObject p = new JsonObject();
            p.addProperty("name", m[0]);
            p.addProperty("payment_method_id", "pm-" + m[0].toLowerCase());
            p.addProperty("logo", "https://res.shop.example/img/pay-" + m[0].toLowerCase() + ".png");
            JsonObject d = new JsonObject();
            d.addProperty("description", m[1]);
            p.addProperty("title", m[1]);
            p.addProperty("sub_title", m[0].startsWith("KLARNA") ? "Pay later" : "");
            if (m[0].startsWith("KLARNA")) p.addProperty("desc", "Klarna\r\nPay in 3 interest-free instalments.");
            if (order != null && m[0].startsWith("PAYPAL")) {
                d.addProperty("custom", str(order, "id"));
                d.add("amount", order.get("total"));
            }
            p.add("data", d);
            a.add(p);
        }
        return a;
    }

    /**
     * CalPriceEntity for CalPriceParam.entries ("spu_id-sku_id-quantity"): subtotal of the
     * entries, the user's coupon when its threshold is met, shipping free from the free-shipping price.
     */
    private JsonObject calPrice(ShopState.User u, JsonObject param) {
        JsonArray entries = new JsonArray();
        long subtotal = 0;
        if (param.has("entries")) for (JsonElement e : param.getAsJsonArray("entries")) {
            String entry = e.getAsString();
            int last = entry.lastIndexOf('-');
            if (last < 0) continue;
            int qty;
            try { qty = Integer.parseInt(entry.substring(last + 1)); } catch (NumberFormatException x) { continue; }
            String ids = entry.substring(0, last);
            Catalog.Sku s = null; Catalog.Product p = null;
            for (int i = ids.indexOf('-'); i >= 0 && s == null; i = ids.indexOf('-', i + 1)) {
                Catalog.Sku c = catalog.sku(ids.substring(i + 1));
                if (c != null && catalog.productOfSku(c.sku_id).spu_id.equals(ids.substring(0, i))) { s = c; p = catalog.productOfSku(c.sku_id); }
            }
            if (s == null || qty <= 0) throw new Fail(400, "invalid_argument", "bad entry " + entry);
            JsonObject it = new JsonObject();
            it.addProperty("spu_id", p.spu_id);
            it.addProperty("sku_id", s.sku_id);
            it.addProperty("title", p.title);
            it.addProperty("sku_image", "https://res.shop.example/img/" + s.sku_id + ".png");
            it.addProperty("quantity", qty);
            it.addProperty("status", s.stock >= qty ? "InStock" : "OutOfStock");
            long price = priceFor(u, p, s);
            it.add("sku_price", catalog.price(price));
            it.add("total_price", catalog.price(price * qty));
            entries.add(it);
            subtotal += price * qty;
        }
        long discount = 0;
        String code = param.has("coupon_code") ? param.get("coupon_code").getAsString() : "";
        Catalog.Coupon c = code.isEmpty() || !u.coupons.contains(code) ? null : catalog.coupon(code);
        if (c != null && subtotal >= c.threshold)
            discount = "PercentDeduction".equals(c.type) ? Math.round(subtotal * c.percentage) : Math.min(subtotal, c.amount);
        long shipping = subtotal == 0 || subtotal >= 3900 ? 0 : 499;
        JsonObject mall = new JsonObject();
        mall.addProperty("mall", "shop");
        mall.addProperty("selected_channel", "standard");
        mall.add("amount", catalog.oldPrice(subtotal));
        mall.add("shipping", catalog.oldPrice(shipping));
        mall.add("channels", new JsonArray());
        JsonArray malls = new JsonArray();
        malls.add(mall);
        JsonObject couponDesc = new JsonObject();
        couponDesc.addProperty("is_coupon_available", !u.coupons.isEmpty());
        couponDesc.addProperty("using_coupon", discount > 0);
        if (discount > 0) { // the applied coupon, in the CouponOld shape
            JsonObject applied = new JsonObject();
            applied.addProperty("cid", c.cid);
            applied.addProperty("code", c.code);
            applied.add("saving_cm", catalog.oldPrice(discount));
            couponDesc.add("coupon", applied);
        }
        JsonObject payment = new JsonObject();
        payment.add("payment_methods", paymentMethods());
        JsonObject o = new JsonObject();
        o.add("entries", entries);
        o.add("malls", malls);
        o.add("coupon", couponDesc);
        o.add("discount_sum", catalog.oldPrice(discount));
        o.add("wallet_used", catalog.oldPrice(0));
        o.add("final", catalog.oldPrice(subtotal - discount + shipping));
        o.add("payment", payment);
        o.add("policies", new JsonArray());
        return o;
    }

    /** Post entity. */
    /** A post as the user sees it: their like and follow, the likes so far and the similar products. */
    private JsonObject instaPost(Catalog.Post p, ShopState.User u) {
        JsonObject o = post(p);
        InstaState.Member m = insta.member(u);
        o.getAsJsonObject("author").addProperty("isFollowing", m.followsUsers.contains(InstaState.authorId(p)));
        o.addProperty("is_liked", m.liked.contains(p.id));
        o.addProperty("like_num", insta.likes(p));
        o.addProperty("comment_num", p.comments.size());
        JsonArray similar = new JsonArray();
        for (String spu : p.spu_ids) {
            Catalog.Product prod = catalog.product(spu);
            if (prod == null) continue;
            JsonObject s = new JsonObject();
            s.add("item", catalog.item(prod));
            s.addProperty("req_uuid", p.id + "-" + spu);
            // the share of the product title's words that the post's text names
            String text = (p.content == null ? "" : p.content).toLowerCase();
            String[] words = str(catalog.item(prod), "title").toLowerCase().split("\\W+");
            int hit = 0;
            for (String w : words) if (w.length() > 2 && text.contains(w)) hit++;
            s.addProperty("score", 0.5 + 0.5 * hit / Math.max(1, words.length));
            similar.add(s);
        }
        o.add("similar_items", similar);
        return o;
    }

    private JsonObject instaPage(List<Catalog.Post> found, int page, int size, ShopState.User u) {
        JsonArray posts = new JsonArray();
        int from = Math.max(0, page) * size;
        for (int i = from; i < Math.min(found.size(), from + size); i++) posts.add(instaPost(found.get(i), u));
        JsonObject o = new JsonObject();
        o.add("posts", posts);
        o.addProperty("next_page", from + size < found.size() ? page + 1 : -1);
        return o;
    }

    private Catalog.Post instaPostOrFail(Req r) {
        Catalog.Post p = insta.post(r.param("post_id", ""));
        if (p == null) throw new Fail(404, "not_found", "no post " + r.param("post_id", ""));
        return p;
    }

    /** The user's own Insta identity. */
    private JsonObject instaSelf(ShopState.User u) {
        JsonObject a = new JsonObject();
        a.addProperty("id", InstaState.instaId(u));
        a.addProperty("instagramUsername", u.name);
        a.addProperty("avatar", u.avatar);
        return a;
    }

    private JsonObject instaAuthor(String instaId) {
        for (Catalog.Post p : insta.posts()) if (InstaState.authorId(p).equals(instaId)) return p.author.deepCopy();
        for (ShopState.User u : state.allUsers()) if (InstaState.instaId(u).equals(instaId)) return instaSelf(u);
        JsonObject a = new JsonObject();
        a.addProperty("id", instaId);
        return a;
    }

    private JsonObject instaTag(String tag, ShopState.User u) {
        int n = 0;
        for (Catalog.Post p : insta.posts()) if (InstaState.tags(p).contains(tag)) n++;
        JsonObject o = new JsonObject();
        o.addProperty("hashtag", tag);
        o.addProperty("post_num", n);
        o.addProperty("is_following", insta.member(u).followsTags.contains(tag));
        return o;
    }

    private JsonObject post(Catalog.Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        JsonObject author = p.author.deepCopy();
        author.addProperty("isFollowing", false);
        o.add("author", author);
        JsonArray imgs = new JsonArray(), objs = new JsonArray();
        for (String i : p.images) {
            imgs.add(i);
            JsonObject w = new JsonObject();
            w.addProperty("url", i);
            w.add("objects", new JsonArray());
            objs.add(w);
        }
        o.add("images", imgs);
        o.add("images_objects", objs);
        o.addProperty("content", p.content);
        o.addProperty("source", p.source);
        o.addProperty("like_num", p.like_num);
        o.addProperty("comment_num", p.comment_num);
        o.addProperty("is_liked", false);
        o.addProperty("views_number", p.views_number);
        return o;
    }

    // ---------------------------------------------------------------- placeholder PNG

    /** A solid-colour PNG, 64x64 or as a name such as "hero-128x64.png" says; the colour follows from the name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int red = 80 + ((h >>> 16) & 0x7f), green = 80 + ((h >>> 8) & 0x7f), blue = 80 + (h & 0x7f);
        java.util.regex.Matcher size = Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(name);
        boolean sized = size.find();
        int w = sized ? Integer.parseInt(size.group(1)) : 64, ht = sized ? Integer.parseInt(size.group(2)) : 64;
        byte[] raw = new byte[ht * (1 + 3 * w)];
        for (int y = 0, k = 0; y < ht; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) { raw[k++] = (byte) red; raw[k++] = (byte) green; raw[k++] = (byte) blue; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(ht).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
