// Shop stand-in: the local replacement for the app's backend, used by the start and the tests.
// This file holds its in-memory state: users and their tokens, favourites, addresses, carts, orders,
// coupons, order reviews, the switches that tests set, and what the app sent (player ids, log events, requests).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShopState {

    public static final class CartLine {
        public int quantity;
        public boolean selected;
        CartLine(int quantity, boolean selected) { this.quantity = quantity; this.selected = selected; }
    }

    public static final class User {
        public String id, token, name, email, avatar, aid;
        public boolean guest, newCustomer;
        public int coins;
        public long walletCash, walletPending; // cents
        public final LinkedHashSet<String> favourites = new LinkedHashSet<>();
        public final List<JsonObject> addresses = new ArrayList<>();
        public final LinkedHashMap<String, CartLine> cart = new LinkedHashMap<>();
        public final List<JsonObject> orders = new ArrayList<>();
        public final List<String> coupons = new ArrayList<>();
        public final List<JsonObject> tickets = new ArrayList<>();
        public final LinkedHashSet<String> unlocked = new LinkedHashSet<>(); // products whose locked price was unlocked
        public final Map<String, String> reported = new LinkedHashMap<>(); // signs of the reviews the shopper reported, with the reason
        public final LinkedHashSet<String> subscriptions = new LinkedHashSet<>(), reminders = new LinkedHashSet<>(); // sales and coupon sessions to be reminded of
        public int feedCursor;
    }

    final Catalog catalog;
    private final Map<String, User> byToken = new LinkedHashMap<>();
    private final List<User> guests = new ArrayList<>();
    private final List<String> aids = new ArrayList<>();
    private final Map<String, String> playerIds = new LinkedHashMap<>();
    private final List<JsonObject> logEvents = new ArrayList<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> gwOverrides = new LinkedHashMap<>();
    private final LinkedHashSet<String> paymentsOff = new LinkedHashSet<>();
    private final Map<String, String> deferredLinks = new LinkedHashMap<>();
    private final Map<String, Integer> grabbed = new LinkedHashMap<>(); // flash coupons grabbed, by code id
    private final AtomicInteger seq = new AtomicInteger(1000);
    private boolean forceUpgrade, splashAd = true;

    ShopState(Catalog catalog) {
        this.catalog = catalog;
        reset();
    }

    /** Back to the catalogue's seed: seed users only, no guests, no records, switches off. */
    public synchronized void reset() {
        byToken.clear(); guests.clear(); aids.clear(); playerIds.clear(); logEvents.clear(); requests.clear(); reviews.clear(); messages.clear();
        gwOverrides.clear(); deferredLinks.clear(); paymentsOff.clear(); grabbed.clear();
        forceUpgrade = false;
        splashAd = true;
        for (Catalog.SeedUser s : catalog.users) {
            User u = newUser(s.id, s.token, false);
            u.name = s.name; u.email = s.email; u.avatar = s.avatar; u.coins = s.coins; u.newCustomer = s.new_customer;
            u.walletCash = cents(s.wallet_cash); u.walletPending = cents(s.wallet_pending);
            u.favourites.addAll(s.favourites);
            u.coupons.addAll(s.coupons);
            for (JsonObject a : s.addresses) u.addresses.add(a.deepCopy());
            for (JsonObject o : s.orders) u.orders.add(o.deepCopy());
            for (JsonObject c : s.cart)
                u.cart.put(c.get("sku_id").getAsString(), new CartLine(c.get("quantity").getAsInt(), c.get("selected").getAsBoolean()));
        }
    }

    private static long cents(String decimal) {
        return decimal == null ? 0 : Math.round(Double.parseDouble(decimal) * 100);
    }

    private User newUser(String id, String token, boolean guest) {
        User u = new User();
        u.id = id;
        u.token = token;
        u.guest = guest;
        byToken.put(token, u);
        return u;
    }

    // ---- used by the HTTP handlers ----

    synchronized String newAid() {
        String aid = "aid-" + seq.incrementAndGet();
        aids.add(aid);
        return aid;
    }

    synchronized User createGuest(String aid) {
        int n = seq.incrementAndGet();
        User u = newUser("g-" + n, "guest-token-" + n + "-" + Long.toHexString(System.nanoTime()), true);
        u.name = "Guest";
        u.aid = aid;
        u.newCustomer = true;
        guests.add(u);
        return u;
    }

    /** Registered user of a signed-in account (sub): a known one, else a new one with the name and e-mail given at sign-up. */
    synchronized User loginWith(String sub, String email, String name) {
        String token = "stub-" + sub;
        User u = byToken.get(token);
        if (u != null && !u.guest) return u;
        int n = seq.incrementAndGet();
        u = newUser("u-" + n, token, false);
        u.name = name.isBlank() ? "Shopper " + n : name;
        u.email = email.isBlank() ? null : email;
        u.newCustomer = true;
        return u;
    }

    synchronized User user(String token) { return token == null ? null : byToken.get(token); }

    synchronized List<User> allUsers() { return new ArrayList<>(new java.util.LinkedHashSet<>(byToken.values())); }

    synchronized void recordPlayerId(String key, String playerId) { playerIds.put(key, playerId); }

    synchronized void recordLogEvent(String path, JsonObject body) {
        JsonObject e = new JsonObject();
        e.addProperty("path", path);
        e.add("body", body);
        logEvents.add(e);
    }

    synchronized void recordRequest(String line) { requests.add(line); }

    /** A link clicked before the app was installed, kept for the device's advertising id until the app asks once. */
    public synchronized void setDeferredLink(String rdId, String scheme) { deferredLinks.put(rdId, scheme); }
    synchronized String takeDeferredLink(String rdId) { return deferredLinks.remove(rdId); }

    int newOrderNumber() { return seq.incrementAndGet(); }

    /** How many of a flash coupon were grabbed. */
    synchronized int grabbed(String codeId) { return grabbed.getOrDefault(codeId, 0); }

    /** Takes one of `count` flash coupons for a user who has none of it; false when none is left. */
    synchronized boolean grab(User u, String codeId, String code, int count) {
        if (grabbed(codeId) >= count) return false;
        grabbed.merge(codeId, 1, Integer::sum);
        u.coupons.add(code);
        return true;
    }

    /** Keeps a user's order review; false when that order has one already. */
    synchronized boolean recordReview(User u, JsonObject review) {
        String order = review.get("order_id").getAsString();
        if (reviews.stream().anyMatch(x -> x.get("user_id").getAsString().equals(u.id) && x.get("order_id").getAsString().equals(order))) return false;
        review.addProperty("user_id", u.id);
        reviews.add(review);
        return true;
    }

    public synchronized List<JsonObject> reviews() { return new ArrayList<>(reviews); }

    synchronized void recordMessage(String path, User u, JsonObject body) {
        JsonObject m = body.deepCopy();
        m.addProperty("path", path);
        m.addProperty("user_id", u.id);
        messages.add(m);
    }

    /** Feedback and support e-mails that shoppers sent, each with its "path" and "user_id". */
    public synchronized List<JsonObject> messages() { return new ArrayList<>(messages); }

    synchronized Map<String, String> gwOverrides() { return new LinkedHashMap<>(gwOverrides); }

    // ---- state API for tests and the start (also under /__stub/ over HTTP) ----

    public synchronized void setForceUpgrade(boolean on) { forceUpgrade = on; }
    public synchronized boolean isForceUpgrade() { return forceUpgrade; }

    /** Whether activity/applicable offers the splash ad (home_page_ad.active). */
    public synchronized void setSplashAd(boolean on) { splashAd = on; }
    public synchronized boolean isSplashAd() { return splashAd; }

    /** Overrides one switch of gw/module's "modules" (values are version strings such as "1.0.1"). */
    public synchronized void setGwModule(String key, String value) { gwOverrides.put(key, value); }

    /** Stops offering this payment method (its name, such as "PAYPAL_SERVER") until the next reset. */
    public synchronized void setPaymentOff(String name) { paymentsOff.add(name); }
    synchronized boolean paymentOffered(String name) { return !paymentsOff.contains(name); }

    /** Creates (or finds) a registered user by e-mail and returns its token, which the server then accepts. */
    public synchronized String signInUser(String email, String name) {
        for (User u : byToken.values()) if (!u.guest && email.equalsIgnoreCase(u.email)) return u.token;
        int n = seq.incrementAndGet();
        User u = newUser("u-" + n, "user-token-" + n, false);
        u.email = email;
        u.name = name == null || name.isBlank() ? email : name;
        u.newCustomer = true;
        return u.token;
    }

    /** Puts a SKU into a user's cart (quantity 0 removes it). */
    public synchronized void putInCart(String token, String skuId, int quantity, boolean selected) {
        User u = byToken.get(token);
        if (u == null) throw new IllegalArgumentException("unknown token");
        if (catalog.sku(skuId) == null) throw new IllegalArgumentException("unknown sku " + skuId);
        if (quantity <= 0) u.cart.remove(skuId); else u.cart.put(skuId, new CartLine(quantity, selected));
    }

    public synchronized List<User> guestUsers() { return new ArrayList<>(guests); }
    public synchronized List<String> aidsIssued() { return new ArrayList<>(aids); }
    /** Player ids received on userApi/playerid/update, by user id (or "aid:<aid>" without a known token). */
    public synchronized Map<String, String> playerIds() { return new LinkedHashMap<>(playerIds); }
    /** Events received on /e, /api/imp and /api/eleimp: {"path": ..., "body": ...}. */
    public synchronized List<JsonObject> logEvents() { return new ArrayList<>(logEvents); }
    /** "METHOD /path" of every request, in order. */
    public synchronized List<String> requests() { return Collections.unmodifiableList(new ArrayList<>(requests)); }

    synchronized JsonObject summary() {
        JsonObject o = new JsonObject();
        o.addProperty("force_upgrade", forceUpgrade);
        o.addProperty("splash_ad", splashAd);
        JsonObject gw = new JsonObject();
        gwOverrides.forEach(gw::addProperty);
        o.add("gw_overrides", gw);
        JsonArray g = new JsonArray();
        for (User u : guests) {
            JsonObject x = new JsonObject();
            x.addProperty("id", u.id);
            x.addProperty("token", u.token);
            x.addProperty("aid", u.aid);
            g.add(x);
        }
        o.add("guest_users", g);
        JsonArray a = new JsonArray();
        aids.forEach(a::add);
        o.add("aids", a);
        JsonObject p = new JsonObject();
        playerIds.forEach(p::addProperty);
        o.add("player_ids", p);
        JsonArray l = new JsonArray();
        logEvents.forEach(l::add);
        o.add("log_events", l);
        JsonArray r = new JsonArray();
        requests.forEach(r::add);
        o.add("requests", r);
        return o;
    }
}
