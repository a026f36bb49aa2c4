// Shop stand-in (see ShopServer): the Insta side's state. Who follows which author and hashtag, who
// liked and saw which post, the posts people write and delete, the pictures they upload for them, and
// their reports; the catalogue's posts and comments are the seed.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InstaState {
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    /** One shop user's side of the feed, by their own Insta id ("iu-" + user id). */
    static final class Member {
        final Set<String> followsUsers = new LinkedHashSet<>(), followsTags = new LinkedHashSet<>();
        final Set<String> liked = new HashSet<>(), seen = new HashSet<>();
    }

    private final Catalog catalog;
    private final Map<String, Member> members = new HashMap<>();
    private final List<Catalog.Post> written = new ArrayList<>();
    private final Set<String> deleted = new HashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private final AtomicInteger seq = new AtomicInteger(1);

    InstaState(Catalog catalog) { this.catalog = catalog; }

    synchronized void reset() {
        members.clear(); written.clear(); deleted.clear(); reports.clear(); images.clear();
    }

    static String instaId(ShopState.User u) { return "iu-" + u.id; }

    synchronized Member member(ShopState.User u) { return members.computeIfAbsent(instaId(u), k -> new Member()); }

    /** The posts that stand: the newest written ones first, then the catalogue's. */
    synchronized List<Catalog.Post> posts() {
        List<Catalog.Post> all = new ArrayList<>();
        for (int i = written.size() - 1; i >= 0; i--) all.add(written.get(i));
        for (Catalog.Post p : catalog.posts) if (!deleted.contains(p.id)) all.add(p);
        return all;
    }

    synchronized Catalog.Post post(String id) {
        for (Catalog.Post p : posts()) if (p.id.equals(id)) return p;
        return null;
    }

    static String authorId(Catalog.Post p) { return p.author.get("id").getAsString(); }

    static Set<String> tags(Catalog.Post p) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(p.content == null ? "" : p.content);
        while (m.find()) tags.add(m.group(1).toLowerCase());
        return tags;
    }

    synchronized int likes(Catalog.Post p) {
        int n = p.like_num;
        for (Member m : members.values()) if (m.liked.contains(p.id)) n++;
        return n;
    }

    synchronized int followers(String instaId) {
        int n = 0;
        for (Member m : members.values()) if (m.followsUsers.contains(instaId)) n++;
        return n;
    }

    synchronized List<String> followersOf(String instaId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Member> e : members.entrySet()) if (e.getValue().followsUsers.contains(instaId)) ids.add(e.getKey());
        return ids;
    }

    synchronized Member memberById(String instaId) { return members.get(instaId); }

    /** A new post by the user, with the given text and pictures. */
    synchronized Catalog.Post write(ShopState.User u, String content, List<String> images) {
        Catalog.Post p = new Catalog.Post();
        p.id = "ugc-" + seq.getAndIncrement();
        p.author = new JsonObject();
        p.author.addProperty("id", instaId(u));
        p.author.addProperty("instagramUsername", u.name);
        p.author.addProperty("avatar", u.avatar);
        p.content = content;
        p.source = "UGC";
        p.views_number = "0";
        p.images.addAll(images);
        written.add(p);
        return p;
    }

    /** Deletes the user's own post; false when there is none of theirs with that id. */
    synchronized boolean delete(ShopState.User u, String postId) {
        Catalog.Post p = post(postId);
        if (p == null || !authorId(p).equals(instaId(u))) return false;
        if (!written.remove(p)) deleted.add(p.id);
        return true;
    }

    /** Keeps an uploaded picture; its number names it. */
    synchronized int storeImage(byte[] bytes) { images.add(bytes); return images.size(); }

    synchronized byte[] image(String n) {
        int i = n.matches("\\d{1,9}") ? Integer.parseInt(n) : 0;
        return i >= 1 && i <= images.size() ? images.get(i - 1) : null;
    }

    synchronized void report(ShopState.User u, String postId, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", u.id);
        r.addProperty("post_id", postId);
        r.addProperty("reason", reason);
        reports.add(r);
    }

    synchronized List<JsonObject> reports() { return new ArrayList<>(reports); }
}
