// Shop stand-in: the local replacement for the app's backend, used by the start and the tests.
// This file holds the catalogue model, loaded from the class-path resource /shopserver/catalog.json,
// and turns products into the JSON shapes of the app's item entities.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalog {

    public static final class Category { public String id, name, image; }

    public static final class Sku {
        public String sku_id;
        public LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
        public long price, original_price;
        public int stock;
    }

    public static final class Product {
        public String spu_id, title, category;
        public int sales, favors, reviews;
        public double score;
        /** Whether the image search finds items that look like this one. */
        public boolean image_similar;
        /** The mall that sells it, where it has no shop (a shop is its category). */
        public String mall;
        public List<Sku> skus = new ArrayList<>();

        public String image() { return "https://res.shop.example/img/" + spu_id + ".png"; }

        public int stock() { return skus.stream().mapToInt(s -> s.stock).sum(); }

        /** The cheapest SKU in stock, else the first. */
        public Sku defaultSku() {
            Sku best = null;
            for (Sku s : skus) if (s.stock > 0 && (best == null || s.price < best.price)) best = s;
            return best != null ? best : skus.get(0);
        }
    }

    /** A mall: a seller of items of several shops, the items of spu_ids. */
    public static final class Mall { public String id, name, logo; public List<String> spu_ids = new ArrayList<>(); }

    /** A cart offer on one category: its lines stand in their own cart group, with a page of more items to add. */
    public static final class Discount { public String id, title, tip, category; public int days; }

    public static final class Coupon {
        public String cid, code, name, type, scheme;
        public long amount, threshold;
        public double percentage;
        public int days;
        public boolean new_user;
    }

    public static final class SeedUser {
        public String id, name, email, token, avatar, wallet_cash, wallet_pending;
        public int coins;
        public boolean new_customer;
        public List<String> favourites = new ArrayList<>(), coupons = new ArrayList<>();
        public List<JsonObject> cart = new ArrayList<>(), orders = new ArrayList<>(), addresses = new ArrayList<>();
    }

    public static final class Post {
        public String id, content, source, views_number;
        public JsonObject author;
        public int like_num, comment_num;
        public List<String> images = new ArrayList<>(), spu_ids = new ArrayList<>();
        public List<JsonObject> comments = new ArrayList<>();
    }

    /** A shopper's review of a product, `days` old. */
    public static final class Review {
        public String spu_id, sku_id, user, content;
        public double score;
        public int days;
        public List<String> images = new ArrayList<>();
    }

    /** A lower price of a product that a shopper can unlock within `hours` of the server's start, `percent` off. */
    public static final class Locking {
        public String spu_id; public int percent, hours;

        /** The given price with this discount taken off. */
        public long off(long price) { return price * (100 - percent) / 100; }
    }

    /** A known address, for the address form's look-ups (Google Places, ZIP codes, cities). */
    public static final class Place {
        public String place_id, number, route, city, state, state_name, zipcode, region, country;
        public double lat, lng;

        public String description() { return number + " " + route + ", " + city + ", " + state + " " + zipcode + ", " + country; }

        /** The distance to (lat2, lng2) in metres, on a sphere the size of the earth. */
        public double metresTo(double lat2, double lng2) {
            double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
            return 6_371_000 * 2 * Math.asin(Math.sqrt(a));
        }
    }

    public String currency = "USD", region = "US";
    public List<Review> item_reviews = new ArrayList<>();
    public List<Locking> locking_discounts = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Discount> discounts = new ArrayList<>();
    public List<SeedUser> users = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<Mall> malls = new ArrayList<>();
    /** Every item's delivery estimate in days from the order, {min_day, max_day}, and the carriers that deliver it. */
    public JsonObject delivery = new JsonObject();
    public JsonArray logistic_providers = new JsonArray();
    public JsonArray activities = new JsonArray(), banner_ads = new JsonArray(), popups = new JsonArray(), home_pages = new JsonArray();
    public JsonObject cart_banner = new JsonObject(), config = new JsonObject(), gw_modules = new JsonObject(),
            route_domain = new JsonObject(), campaign_pages = new JsonObject(), banners = new JsonObject();
    /** The help desk's question types, each with its questions (ConsultType). */
    public JsonArray question_types = new JsonArray();
    /** Daily flash coupon sessions and flash sales, each timed in hours from the server's start. */
    public JsonArray coupon_sessions = new JsonArray(), flash_sales = new JsonArray();

    private final transient Map<String, Product> bySpu = new LinkedHashMap<>();
    private final transient Map<String, Product> bySku = new LinkedHashMap<>();

    public static Catalog load() {
        try (InputStream in = Catalog.class.getResourceAsStream("/shopserver/catalog.json")) {
            if (in == null) throw new IllegalStateException("resource /shopserver/catalog.json not on the class path");
            Catalog c = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
            for (Product p : c.products) {
                c.bySpu.put(p.spu_id, p);
                for (Sku s : p.skus) c.bySku.put(s.sku_id, p);
            }
            return c;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Product product(String spuId) { return bySpu.get(spuId); }

    public Product productOfSku(String skuId) { return bySku.get(skuId); }

    public Sku sku(String skuId) {
        Product p = bySku.get(skuId);
        if (p == null) return null;
        for (Sku s : p.skus) if (s.sku_id.equals(skuId)) return s;
        return null;
    }

    public Mall mall(String id) {
        for (Mall m : malls) if (m.id.equals(id)) return m;
        return null;
    }

    /** A mall in the shape of the Mall entity. */
    public JsonObject mall(Mall m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("logo", m.logo);
        o.addProperty("value", m.id);
        return o;
    }

    public Locking locking(String spuId) {
        for (Locking l : locking_discounts) if (l.spu_id.equals(spuId)) return l;
        return null;
    }

    public Coupon coupon(String code) {
        for (Coupon c : coupons) if (c.code.equals(code)) return c;
        return null;
    }

    /** Price entity {c, v}; v in cents ("new" price format). */
    public JsonObject price(long cents) {
        JsonObject o = new JsonObject();
        o.addProperty("c", currency);
        o.addProperty("v", Long.toString(cents));
        return o;
    }

    /** OldPrice entity {c, v}; v as a decimal amount. */
    public JsonObject oldPrice(long cents) {
        JsonObject o = new JsonObject();
        o.addProperty("c", currency);
        o.addProperty("v", String.format(java.util.Locale.ROOT, "%.2f", cents / 100.0));
        return o;
    }

    static int discountPercent(Sku s) {
        return s.original_price <= 0 ? 0 : (int) Math.round(100.0 * (s.original_price - s.price) / s.original_price);
    }

    /** A product in the shape of the CMItem entity. */
    public JsonObject item(Product p) {
        Sku s = p.defaultSku();
        JsonObject o = new JsonObject();
        o.addProperty("spu_id", p.spu_id);
        o.addProperty("sku_id", s.sku_id);
        o.addProperty("title", p.title);
        o.addProperty("primary_image", p.image());
        JsonArray imgs = new JsonArray();
        imgs.add(p.image());
        for (Sku k : p.skus) imgs.add("https://res.shop.example/img/" + k.sku_id + ".png");
        o.add("spu_images", imgs);
        o.addProperty("stock_quantity", p.stock());
        o.addProperty("sales", p.sales);
        o.addProperty("favors", p.favors);
        JsonArray cats = new JsonArray();
        cats.add(p.category);
        o.add("cate_id_details", cats);
        o.addProperty("score", p.score);
        o.addProperty("num_reviews", p.reviews);
        JsonObject pw = new JsonObject();
        pw.addProperty("discount", discountPercent(s));
        pw.add("original_price", price(s.original_price));
        pw.add("price", price(s.price));
        pw.addProperty("status", "ON_SALE");
        o.add("price", pw);
        JsonObject di = new JsonObject();
        di.addProperty("display_discount_percent", 100 - discountPercent(s)); // the share of the price paid
        di.add("display_original_price", price(s.original_price));
        di.add("display_price", price(s.price));
        o.add("display_info", di);
        return o;
    }

    public static String skuImage(Sku s) { return "https://res.shop.example/img/" + s.sku_id + ".png"; }

    public Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    /** Other products of the product's category that are in stock, best sellers first. */
    public List<Product> companions(Product p) {
        List<Product> out = new ArrayList<>();
        for (Product o : listing(p.category)) if (o != p && o.stock() > 0) out.add(o);
        return out;
    }

    /**
     * A product in the shape of the CMItemDetail entity (content/item): the SPU in its shop (the category),
     * its information and description, each SKU with its attributes and picture, and the pictures in order:
     * the product's, then one a colour; its mall in place of a shop where it has one, and the delivery estimate.
     */
    public JsonObject detail(Product p) {
        JsonObject spu = item(p);
        if (p.mall == null) spu.addProperty("shop_id", p.category);
        else spu.addProperty("mall_id", p.mall);
        JsonArray info = new JsonArray();
        Map<String, List<String>> values = new LinkedHashMap<>();
        for (Sku s : p.skus) s.attrs.forEach((k, v) -> { if (!values.computeIfAbsent(k, x -> new ArrayList<>()).contains(v)) values.get(k).add(v); });
        Category c = category(p.category);
        values.put("Category", List.of(c == null ? p.category : c.name));
        StringBuilder html = new StringBuilder("<h3>" + p.title + "</h3><ul>");
        values.forEach((k, v) -> {
            JsonObject i = new JsonObject();
            i.addProperty("key", k);
            i.addProperty("value", String.join(", ", v));
            info.add(i);
            html.append("<li>").append(k).append(": ").append(String.join(", ", v)).append("</li>");
        });
        spu.add("information", info);
        spu.addProperty("detail_page", html.append("</ul>").toString());
        JsonArray skus = new JsonArray(), order = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("img_url", p.image());
        order.add(first);
        List<String> colours = new ArrayList<>();
        for (Sku s : p.skus) {
            JsonObject k = new JsonObject();
            k.addProperty("sku_id", s.sku_id);
            k.addProperty("spu_id", p.spu_id);
            JsonArray attrs = new JsonArray();
            s.attrs.forEach((name, value) -> {
                JsonObject a = new JsonObject();
                a.addProperty("type", "Color".equals(name) ? "COLOR" : name.toUpperCase());
                a.addProperty("name", name);
                a.addProperty("value", value);
                attrs.add(a);
            });
            k.add("attribute_list", attrs);
            JsonArray imgs = new JsonArray();
            imgs.add(skuImage(s));
            k.add("images", imgs);
            skus.add(k);
            String colour = s.attrs.get("Color");
            if (colour != null && !colours.contains(colour)) {
                colours.add(colour);
                JsonObject o = new JsonObject();
                o.addProperty("img_url", skuImage(s));
                o.addProperty("name", "Color");
                o.addProperty("value", colour);
                order.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("spu", spu);
        d.add("skus", skus);
        d.add("image_order", order);
        d.addProperty("sales", p.sales);
        d.addProperty("use_buy_together", !companions(p).isEmpty());
        d.addProperty("can_find_image_similar", p.image_similar);
        if (p.mall != null) d.add("mall", mall(mall(p.mall)));
        if (delivery.size() > 0) {
            JsonObject bySku = new JsonObject();
            for (Sku s : p.skus) bySku.add(s.sku_id, delivery);
            d.add("spu_estimated_time", delivery);
            d.add("skus_estimated_time", bySku);
        }
        d.add("logistic_providers", logistic_providers);
        return d;
    }

    private JsonObject priceWrap(Sku s, boolean inStock) {
        JsonObject pw = new JsonObject();
        pw.addProperty("discount", discountPercent(s));
        pw.add("original_price", price(s.original_price));
        pw.add("price", price(s.price));
        pw.addProperty("status", inStock ? "InStock" : "OutOfStock");
        return pw;
    }

    private JsonObject displayInfo(Sku s) {
        JsonObject di = new JsonObject();
        di.addProperty("display_discount_percent", 100 - discountPercent(s)); // the share of the price paid
        di.add("display_original_price", price(s.original_price));
        di.add("display_price", price(s.price));
        return di;
    }

    /** A product's prices in the shape of CMItemPrice (priceApi/item/{id}/full): the default SKU's for the product, and each SKU's with its stock. */
    public JsonObject fullPrice(Product p) {
        JsonObject skuPrices = new JsonObject(), skuDisplay = new JsonObject();
        for (Sku s : p.skus) {
            skuPrices.add(s.sku_id, priceWrap(s, s.stock > 0));
            skuDisplay.add(s.sku_id, displayInfo(s));
        }
        JsonObject o = new JsonObject();
        o.add("price", priceWrap(p.defaultSku(), p.stock() > 0));
        o.add("display_info", displayInfo(p.defaultSku()));
        o.add("sku_prices", skuPrices);
        o.add("sku_display_info", skuDisplay);
        return o;
    }

    /** Products of one listing: a category id, or anything else for the whole catalogue, by sales. */
    public List<Product> listing(String categoryOrAll) {
        List<Product> out = new ArrayList<>();
        boolean all = categoryOrAll == null || !isCategory(categoryOrAll);
        for (Product p : products) if (all || p.category.equals(categoryOrAll)) out.add(p);
        out.sort((a, b) -> Integer.compare(b.sales, a.sales));
        return out;
    }

    /** The listing of a banner's items: the category of a catalogue banner, else the id itself (see listing). */
    public String bannerListing(String bannerId) {
        JsonElement b = banners.get(bannerId);
        return b != null && b.getAsJsonObject().has("category") ? b.getAsJsonObject().get("category").getAsString() : bannerId;
    }

    public Discount discount(String id) {
        for (Discount d : discounts) if (d.id.equals(id) || d.category.equals(id)) return d;
        return null;
    }

    public boolean isCategory(String id) {
        for (Category c : categories) if (c.id.equals(id)) return true;
        return false;
    }

    public static JsonElement copy(JsonElement e) { return e == null ? null : e.deepCopy(); }
}
