/*
 * Stand-in for a Lemmy server (test and start scope only, not part of the app): serves the /api/v3
 * endpoints and the pictrs image paths that the app calls, over HTTPS on loopback, from the
 * in-memory LemmyStore. Start it with start(port) (0 = any free port) or main([port]); point the
 * app's instance setting at host().
 */
package lemmy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import lemmy.LemmyStore.ApiError;
import lemmy.LemmyStore.Comment;
import lemmy.LemmyStore.Community;
import lemmy.LemmyStore.Message;
import lemmy.LemmyStore.Notice;
import lemmy.LemmyStore.Person;
import lemmy.LemmyStore.Post;

public class LemmyStandIn {

    public final LemmyStore store;
    private final HttpsServer server;

    private LemmyStandIn(HttpsServer server) {
        this.server = server;
        this.store = new LemmyStore("localhost:" + server.getAddress().getPort());
    }

    /** Starts the server on loopback; the certificate is trusted in this JVM from then on. */
    public static LemmyStandIn start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
        StandInTls.trustInThisJvm();
        LemmyStandIn standIn = new LemmyStandIn(server);
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lemmy-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return standIn;
    }

    /** The instance host as the app stores it: localhost:PORT. */
    public String host() {
        return store.host;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        LemmyStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        standIn.seed();
        System.out.println("Lemmy stand-in at https://" + standIn.host() + " (users alice and bob, password "
                + SEED_PASSWORD + "; keystore " + StandInTls.keystoreFile() + ")");
    }

    public static final String SEED_PASSWORD = "password123";

    /** A site, two users, a community, a few posts and comments, all made through the store's own calls. */
    public void seed() {
        synchronized (store) {
            store.siteName = "Stand-in Lemmy";
            store.siteDescription = "A local stand-in server";
            Person alice = store.register("alice", SEED_PASSWORD, true);
            Person bob = store.register("bob", SEED_PASSWORD, false);
            // The site and its users date from before today's posts, as on a running server (a time
            // under a minute old reads as no time at all in "joined … ago" and the instance lists).
            store.sitePublished = LemmyStore.daysAgo(60);
            alice.published = LemmyStore.daysAgo(40);
            bob.published = LemmyStore.daysAgo(10);
            Community c = store.createCommunity(alice, "general", "General", "Anything goes");
            store.follow(bob, c.id, true);
            Post welcome = store.createPost(alice, c.id, "Welcome to the stand-in", null, "First post, with **markdown**.", false);
            Post link = store.createPost(bob, c.id, "A link post", "https://example.org/article", null, false);
            Comment first = store.createComment(bob, welcome.id, null, "Thanks @alice, glad to be here");
            store.createComment(alice, welcome.id, first.id, "You're welcome!");
            store.createComment(alice, link.id, null, "Interesting read.");
            store.votePost(bob, welcome.id, 1);
            store.sendMessage(alice, bob.id, "Hi Bob, welcome aboard.");
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith(HostsProxy.IMAGE_HOST)) {
                imageHost(ex, path);
                return;
            }
            if (path.startsWith("/pictrs/image")) {
                pictrs(ex, path, raw, q);
                return;
            }
            if (!path.startsWith("/api/v3/")) {
                String out;
                synchronized (store) {
                    out = otherHosts(path, q, store.byToken(token(ex, q, new Json())));
                }
                send(ex, 200, "application/json", out.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body = raw.length == 0 ? new Json() : new Json(new String(raw, StandardCharsets.UTF_8));
            // A JSON null counts as a field left out (the app's maps may carry null values).
            List<String> names = new ArrayList<>();
            body.keys().forEachRemaining(k -> names.add(String.valueOf(k)));
            for (String name : names) if (body.isNull(name)) body.remove(name);
            JSONObject out;
            synchronized (store) {
                Person viewer = store.byToken(token(ex, q, body));
                out = route(ex.getRequestMethod(), path.substring("/api/v3".length()), q, body, viewer);
            }
            send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            send(ex, e.status, "application/json", new Json().put("error", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, "application/json", new Json().put("error", "bad_request").put("message", String.valueOf(e))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The image host the push notifications take their picture from: a plain placeholder (one solid colour) for each image path. */
    private static void imageHost(HttpExchange ex, String path) throws IOException {
        // Any single-word name with an image extension gets the same 64 by 32 solid PNG, sent as
        // image/png even for a .jpg or .gif path, while the real image host serves the uploaded
        // picture itself; other paths get a 404 JSON error.
        if (!path.matches("/\\w+\\.(jpg|jpeg|png|gif)")) throw new ApiError(404, "not_found");
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, 0x3F51B5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Query values, decoded where they are encoded; the app sends some raw (e.g. URLs in q). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
            q.putIfAbsent(key, value);
        }
        return q;
    }

    /** The token from Bearer, ?auth=, the body's auth, or the jwt cookie. */
    private static String token(HttpExchange ex, Map<String, String> q, JSONObject body) {
        String bearer = ex.getRequestHeaders().getFirst("Authorization");
        // Besides the Bearer header and the jwt cookie, which Lemmy reads, this stub also takes an
        // auth query value or body field; the header wins over both, and the cookie is tried last.
        if (bearer != null && bearer.startsWith("Bearer ")) return bearer.substring(7).trim();
        if (q.containsKey("auth")) return q.get("auth");
        if (body.has("auth")) return body.optString("auth");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("jwt=")) return part.trim().substring(4);
            }
        }
        return null;
    }

    static int num(Map<String, String> q, String key, int fallback) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_" + key);
        }
    }

    static Integer optNum(Map<String, String> q, String key) {
        return q.containsKey(key) && !q.get(key).isEmpty() ? num(q, key, 0) : null;
    }

    static <T> List<T> page(List<T> list, Map<String, String> q, int defaultLimit) {
        int limit = Math.max(1, Math.min(num(q, "limit", defaultLimit), 50));
        int from = (Math.max(1, num(q, "page", 1)) - 1) * limit;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + limit));
    }

    static int need(JSONObject body, String key) {
        int v = body.optInt(key, Integer.MIN_VALUE);
        if (v == Integer.MIN_VALUE) throw new ApiError(400, "missing_" + key);
        return v;
    }

    // ---- routes ----

    private JSONObject route(String method, String path, Map<String, String> q, JSONObject b, Person viewer) {
        LemmyStore s = store;
        switch (method + " " + path) {
            case "POST /user/login":
                return new Json().put("jwt", s.login(b.optString("username_or_email", null), b.optString("password")))
                        .put("registration_created", false).put("verify_email_sent", false);
            case "GET /site": {
                JSONArray admins = new JSONArray();
                s.persons.values().stream().filter(p -> p.admin).forEach(p -> admins.put(s.personView(p)));
                // The version is fixed at 0.19.3 and all_languages is always empty, while a real
                // Lemmy server reports its own version and its list of languages.
                return new Json().put("site_view", s.siteView()).put("admins", admins).put("version", "0.19.3")
                        .put("my_user", viewer == null ? null : s.myUser(viewer)).put("all_languages", new JSONArray());
            }
            case "GET /post/list":
                // Only page and limit page this feed: a page_cursor is ignored and no next_page
                // comes back, unlike Lemmy, which can also page posts by cursor.
                return new Json().put("posts", postViews(postList(q, viewer), q, viewer, 20));
            case "GET /post":
                return new Json().put("post_view", s.postView(s.post(num(q, "id", 0)), viewer));
            case "POST /post": {
                Post p = s.createPost(LemmyStore.requireUser(viewer), need(b, "community_id"), b.optString("name"),
                        b.optString("url", null), b.optString("body", null), b.optBoolean("nsfw"));
                return new Json().put("post_view", s.postView(p, viewer));
            }
            case "PUT /post":
                return new Json().put("post_view", s.postView(s.editPost(LemmyStore.requireUser(viewer), need(b, "post_id"), b), viewer));
            case "POST /post/like":
                s.votePost(LemmyStore.requireUser(viewer), need(b, "post_id"), b.optInt("score"));
                return new Json().put("post_view", s.postView(s.post(b.optInt("post_id")), viewer));
            case "PUT /post/save": {
                Post p = s.post(need(b, "post_id"));
                toggle(LemmyStore.requireUser(viewer).savedPosts, p.id, b.optBoolean("save"));
                return new Json().put("post_view", s.postView(p, viewer));
            }
            case "POST /post/mark_as_read": {
                Post p = s.post(need(b, "post_id"));
                toggle(LemmyStore.requireUser(viewer).readPosts, p.id, b.optBoolean("read"));
                return new Json().put("success", true);
            }
            case "POST /post/hide": {
                Person me = LemmyStore.requireUser(viewer);
                JSONArray ids = b.optJSONArray("post_ids");
                if (ids == null) throw new ApiError(400, "missing_post_ids");
                for (int i = 0; i < ids.length(); i++) toggle(me.hiddenPosts, s.post(ids.optInt(i)).id, b.optBoolean("hide"));
                return new Json().put("success", true);
            }
            case "POST /post/delete":
                s.deletePost(LemmyStore.requireUser(viewer), need(b, "post_id"), b.optBoolean("deleted"));
                return new Json().put("post_view", s.postView(s.post(b.optInt("post_id")), viewer));
            case "POST /post/report":
                s.report(viewer, "post", s.post(need(b, "post_id")).id, b.optString("reason"));
                return new Json().put("post_report_view", s.modLog.get(s.modLog.size() - 1));
            case "GET /comment":
                return new Json().put("comment_view", s.commentView(s.comment(num(q, "id", 0)), viewer));
            case "GET /comment/list":
                return new Json().put("comments", commentList(q, viewer));
            case "POST /comment": {
                Integer parent = b.has("parent_id") ? need(b, "parent_id") : null;
                Comment c = s.createComment(LemmyStore.requireUser(viewer), need(b, "post_id"), parent, b.optString("content"));
                // recipient_ids is always empty here, while Lemmy lists the people the new comment
                // notified.
                return new Json().put("comment_view", s.commentView(c, viewer)).put("recipient_ids", new JSONArray());
            }
            case "PUT /comment":
                return new Json().put("comment_view",
                        s.commentView(s.editComment(LemmyStore.requireUser(viewer), need(b, "comment_id"), b.optString("content")), viewer));
            case "POST /comment/like":
                s.voteComment(LemmyStore.requireUser(viewer), need(b, "comment_id"), b.optInt("score"));
                return new Json().put("comment_view", s.commentView(s.comment(b.optInt("comment_id")), viewer));
            case "PUT /comment/save": {
                Comment c = s.comment(need(b, "comment_id"));
                toggle(LemmyStore.requireUser(viewer).savedComments, c.id, b.optBoolean("save"));
                return new Json().put("comment_view", s.commentView(c, viewer));
            }
            case "POST /comment/delete":
                s.deleteComment(LemmyStore.requireUser(viewer), need(b, "comment_id"), b.optBoolean("deleted"));
                return new Json().put("comment_view", s.commentView(s.comment(b.optInt("comment_id")), viewer));
            case "POST /comment/report":
                s.report(viewer, "comment", s.comment(need(b, "comment_id")).id, b.optString("reason"));
                return new Json().put("comment_report_view", s.modLog.get(s.modLog.size() - 1));
            case "POST /comment/mark_as_read":
                s.markNotice(s.replies, LemmyStore.requireUser(viewer), need(b, "comment_reply_id"), b.optBoolean("read"));
                return new Json().put("comment_reply_view", s.noticeView(s.replies.get(b.optInt("comment_reply_id")), "comment_reply", viewer));
            case "POST /user/mention/mark_as_read":
                s.markNotice(s.mentions, LemmyStore.requireUser(viewer), need(b, "person_mention_id"), b.optBoolean("read"));
                return new Json().put("person_mention_view", s.noticeView(s.mentions.get(b.optInt("person_mention_id")), "person_mention", viewer));
            case "GET /user/replies":
                return new Json().put("replies", notices(s.replies, "comment_reply", q, LemmyStore.requireUser(viewer)));
            case "GET /user/mention":
                return new Json().put("mentions", notices(s.mentions, "person_mention", q, LemmyStore.requireUser(viewer)));
            case "GET /user/unread_count": {
                Person me = LemmyStore.requireUser(viewer);
                long pms = s.messages.values().stream().filter(m -> m.recipientId == me.id && !m.read && !m.deleted).count();
                return new Json().put("replies", s.unread(s.replies, me)).put("mentions", s.unread(s.mentions, me))
                        .put("private_messages", pms);
            }
            case "GET /user/report_count": {
                // Open reports in the communities the viewer moderates (all of them for an admin).
                Person me = LemmyStore.requireUser(viewer);
                Json counts = new Json().put("post_reports", 0).put("comment_reports", 0);
                for (JSONObject r : s.modLog) {
                    String kind = r.optString("action").replace("_report", "");
                    if (r.optBoolean("resolved", true) || !counts.has(kind + "_reports")) continue;
                    int postId = kind.equals("post") ? r.optInt("post_id") : s.comment(r.optInt("comment_id")).postId;
                    if (me.admin || s.community(s.post(postId).communityId).moderators.contains(me.id))
                        counts.put(kind + "_reports", counts.optInt(kind + "_reports") + 1);
                }
                return me.admin ? counts.put("private_message_reports", 0) : counts;
            }
            case "POST /user/mark_all_as_read":
                s.markAllRead(LemmyStore.requireUser(viewer));
                return new Json().put("replies", new JSONArray());
            case "GET /private_message/list":
                return new Json().put("private_messages", messageList(q, LemmyStore.requireUser(viewer)));
            case "POST /private_message": {
                Message m = s.sendMessage(LemmyStore.requireUser(viewer), need(b, "recipient_id"), b.optString("content"));
                return new Json().put("private_message_view", s.messageView(m));
            }
            case "POST /private_message/delete": {
                Message m = s.message(need(b, "private_message_id"));
                if (m.creatorId != LemmyStore.requireUser(viewer).id) throw new ApiError(403, "no_private_message_edit_allowed");
                m.deleted = b.optBoolean("deleted");
                return new Json().put("private_message_view", s.messageView(m));
            }
            case "POST /private_message/mark_as_read": {
                Message m = s.message(need(b, "private_message_id"));
                if (m.recipientId != LemmyStore.requireUser(viewer).id) throw new ApiError(403, "couldnt_update_private_message");
                m.read = b.optBoolean("read");
                return new Json().put("private_message_view", s.messageView(m));
            }
            case "GET /user":
                return personDetails(q, viewer);
            case "PUT /user/save_user_settings":
                s.saveSettings(LemmyStore.requireUser(viewer), b);
                return new Json().put("success", true);
            case "POST /user/block": {
                Person me = LemmyStore.requireUser(viewer);
                s.blockPerson(me, need(b, "person_id"), b.optBoolean("block"));
                return new Json().put("person_view", s.personView(s.person(b.optInt("person_id")))).put("blocked", b.optBoolean("block"));
            }
            case "GET /community": {
                Community c = q.containsKey("id") ? s.community(num(q, "id", 0)) : s.findCommunity(q.getOrDefault("name", ""));
                if (c == null) throw new ApiError(404, "couldnt_find_community");
                // discussion_languages is always empty, unlike Lemmy, which lists the languages
                // the community allows.
                return new Json().put("community_view", s.communityView(c, viewer)).put("moderators", s.moderators(c))
                        .put("discussion_languages", new JSONArray());
            }
            case "GET /community/list": {
                String type = q.getOrDefault("type_", "All");
                List<Community> list = s.communities.values().stream()
                        .filter(c -> !"Subscribed".equals(type) || (viewer != null && viewer.follows.contains(c.id)))
                        .filter(c -> !c.nsfw || (viewer != null && viewer.showNsfw)).collect(Collectors.toList());
                return new Json().put("communities", communityViews(list, q, viewer));
            }
            case "POST /community/follow": {
                Person me = LemmyStore.requireActive(viewer);
                s.follow(me, need(b, "community_id"), b.optBoolean("follow"));
                return new Json().put("community_view", s.communityView(s.community(b.optInt("community_id")), me));
            }
            case "POST /community/block": {
                Person me = LemmyStore.requireUser(viewer);
                s.blockCommunity(me, need(b, "community_id"), b.optBoolean("block"));
                return new Json().put("community_view", s.communityView(s.community(b.optInt("community_id")), me))
                        .put("blocked", b.optBoolean("block"));
            }
            case "GET /search":
                return search(q, viewer);
            case "GET /resolve_object":
                return resolve(q.getOrDefault("q", ""), viewer);
            case "GET /federated_instances":
                return new Json().put("federated_instances", new Json().put("linked", s.instances(false))
                        .put("allowed", new JSONArray()).put("blocked", s.instances(true)));
            case "POST /user/ban": {
                // Lemmy takes seconds; the app's ban dialog sends milliseconds, so large values are read as those.
                Long expires = b.has("expires") ? (Long) b.optLong("expires") : null;
                if (expires != null && expires > 100_000_000_000L) expires /= 1000;
                s.ban(viewer, need(b, "person_id"), b.optBoolean("ban"), expires, b.optString("reason", null), b.optBoolean("remove_data"));
                return new Json().put("person_view", s.personView(s.person(b.optInt("person_id")))).put("banned", b.optBoolean("ban"));
            }
            case "POST /post/lock":
                return new Json().put("post_view", s.postView(s.lockPost(viewer, need(b, "post_id"), b.optBoolean("locked")), viewer));
            case "POST /post/feature":
                return new Json().put("post_view", s.postView(s.featurePost(viewer, need(b, "post_id"),
                        b.optBoolean("featured"), b.optString("feature_type")), viewer));
            case "POST /post/remove":
                return new Json().put("post_view", s.postView(s.modRemovePost(viewer, need(b, "post_id"),
                        b.optBoolean("removed"), b.optString("reason", null)), viewer));
            case "POST /comment/remove":
                return new Json().put("comment_view", s.commentView(s.modRemoveComment(viewer, need(b, "comment_id"),
                        b.optBoolean("removed"), b.optString("reason", null)), viewer));
            case "POST /community/ban_user":
                s.banFromCommunity(viewer, need(b, "community_id"), need(b, "person_id"), b.optBoolean("ban"),
                        b.optString("reason", null), b.optBoolean("remove_data"));
                return new Json().put("person_view", s.personView(s.person(b.optInt("person_id")))).put("banned", b.optBoolean("ban"));
            case "POST /admin/purge/person":
                s.purgePerson(viewer, need(b, "person_id"), b.optString("reason", null));
                return new Json().put("success", true);
            case "POST /admin/purge/post":
                s.purgePost(viewer, need(b, "post_id"), b.optString("reason", null));
                return new Json().put("success", true);
            case "POST /admin/purge/comment":
                s.purgeComment(viewer, need(b, "comment_id"), b.optString("reason", null));
                return new Json().put("success", true);
            default:
                throw new ApiError(404, "unknown_endpoint");
        }
    }

    static void toggle(Set<Integer> set, int id, boolean on) {
        if (on) set.add(id);
        else set.remove(id);
    }

    /** The post feed's rows for community_id or type_ (All, Local, Subscribed, ModeratorView). */
    private List<Post> postList(Map<String, String> q, Person viewer) {
        Integer communityId = optNum(q, "community_id");
        if (communityId == null && q.containsKey("community_name")) {
            Community c = store.findCommunity(q.get("community_name"));
            if (c == null) throw new ApiError(404, "couldnt_find_community");
            communityId = c.id;
        }
        String type = q.getOrDefault("type_", "All");
        Predicate<Post> filter;
        if (communityId != null) {
            store.community(communityId);
            int id = communityId;
            filter = p -> p.communityId == id;
        } else if ("Subscribed".equals(type)) {
            Person me = LemmyStore.requireUser(viewer);
            filter = p -> me.follows.contains(p.communityId);
        } else if ("ModeratorView".equals(type)) {
            Person me = LemmyStore.requireUser(viewer);
            filter = p -> store.communities.get(p.communityId).moderators.contains(me.id);
        } else {
            filter = p -> true;
        }
        if ("true".equals(q.get("saved_only"))) {
            Person me = LemmyStore.requireUser(viewer);
            filter = filter.and(p -> me.savedPosts.contains(p.id));
        }
        if (viewer != null && !viewer.showReadPosts) filter = filter.and(p -> !viewer.readPosts.contains(p.id));
        if (viewer != null && !"true".equals(q.get("show_hidden"))) filter = filter.and(p -> !viewer.hiddenPosts.contains(p.id));
        boolean inCommunity = communityId != null;
        return store.sortPosts(store.visiblePosts(viewer, filter), q.get("sort"), true,
                p -> inCommunity ? p.featuredCommunity : p.featuredLocal);
    }

    private JSONArray postViews(List<Post> list, Map<String, String> q, Person viewer, int defaultLimit) {
        JSONArray out = new JSONArray();
        for (Post p : page(list, q, defaultLimit)) out.put(store.postView(p, viewer));
        return out;
    }

    private JSONArray communityViews(List<Community> list, Map<String, String> q, Person viewer) {
        List<JSONObject> views = list.stream().map(c -> store.communityView(c, viewer)).collect(Collectors.toList());
        String sort = q.getOrDefault("sort", "");
        if (sort.equals("New")) views.sort(Comparator.comparing((JSONObject v) -> v.optJSONObject("community").optString("published")).reversed());
        else if (sort.equals("Old")) views.sort(Comparator.comparing((JSONObject v) -> v.optJSONObject("community").optString("published")));
        else views.sort(Comparator.comparingLong((JSONObject v) -> v.optJSONObject("counts").optLong(
                sort.startsWith("Top") ? "subscribers" : "users_active_month")).reversed());
        return new JSONArray(page(views, q, 20));
    }

    private boolean commentVisible(Comment c, Person viewer) {
        Post p = store.posts.get(c.postId);
        return viewer == null || !(viewer.personBlocks.contains(c.creatorId) || viewer.communityBlocks.contains(p.communityId));
    }

    /** Comments of a post or under a parent (the parent first), parents before children; else a flat listing. */
    private JSONArray commentList(Map<String, String> q, Person viewer) {
        Integer postId = optNum(q, "post_id"), parentId = optNum(q, "parent_id"), maxDepth = optNum(q, "max_depth");
        String sort = q.get("sort");
        List<Comment> list;
        if (parentId != null) {
            Comment parent = store.comment(parentId);
            int base = LemmyStore.depth(parent);
            list = store.comments.values().stream().filter(c -> c.path.startsWith(parent.path + ".")
                    && (maxDepth == null || LemmyStore.depth(c) - base <= maxDepth) && commentVisible(c, viewer)).collect(Collectors.toList());
            list = store.treeOrder(list, sort);
            list.add(0, parent);
        } else if (postId != null) {
            store.post(postId);
            list = store.comments.values().stream().filter(c -> c.postId == postId
                    && (maxDepth == null || LemmyStore.depth(c) <= maxDepth) && commentVisible(c, viewer)).collect(Collectors.toList());
            list = store.treeOrder(list, sort);
            if (maxDepth == null) list = page(list, q, 50);
        } else {
            boolean savedOnly = "true".equals(q.get("saved_only"));
            Person me = savedOnly ? LemmyStore.requireUser(viewer) : null;
            Integer communityId = optNum(q, "community_id");
            list = store.comments.values().stream().filter(c -> !c.deleted && !c.removed && commentVisible(c, viewer)
                    && (!savedOnly || me.savedComments.contains(c.id))
                    && (communityId == null || store.posts.get(c.postId).communityId == communityId)).collect(Collectors.toList());
            list.sort(store.commentOrder(sort));
            list = page(list, q, 20);
        }
        JSONArray out = new JSONArray();
        for (Comment c : list) out.put(store.commentView(c, viewer));
        return out;
    }

    private JSONArray notices(Map<Integer, Notice> box, String key, Map<String, String> q, Person me) {
        boolean unreadOnly = "true".equals(q.get("unread_only"));
        List<Notice> list = box.values().stream().filter(n -> n.recipientId == me.id && (!unreadOnly || !n.read))
                .sorted(Comparator.comparingInt((Notice n) -> n.id).reversed()).collect(Collectors.toList());
        JSONArray out = new JSONArray();
        for (Notice n : page(list, q, 20)) out.put(store.noticeView(n, key, me));
        return out;
    }

    /**
     * The paths of the other hosts that the app names (reached through HostsProxy): lists.example's
     * instance list and random community names, and inbox-api.example's inbox of one instance.
     */
    private String otherHosts(String path, Map<String, String> q, Person viewer) {
        switch (path) {
            case "/instances.json":
                return new JSONArray().put(new Json().put("name", store.host).put("title", store.siteName)
                        .put("actor_id", "https://" + store.host + "/").put("subscribers", store.persons.size())
                        .put("users_active_month", store.persons.size())).toString();
            case "/random.json":
            case "/random_nsfw.json": {
                JSONArray names = new JSONArray();
                store.communities.values().stream().filter(c -> c.nsfw == path.contains("nsfw")).forEach(c -> names.put(c.name + "@" + store.host));
                return names.toString();
            }
            case "/inboxUnread": {
                Person me = LemmyStore.requireUser(viewer);
                if (!store.host.equals(q.get("domain"))) throw new ApiError(400, "unknown_domain");
                Map<String, String> lq = new HashMap<>(q);
                lq.put("unread_only", q.get("unreadOnly"));
                return new Json().put("replies", notices(store.replies, "comment_reply", lq, me))
                        .put("mentions", notices(store.mentions, "person_mention", lq, me))
                        .put("private_messages", messageList(lq, me)).toString();
            }
            default:
                throw new ApiError(404, "not_found");
        }
    }

    /** The viewer's messages, newest first; with creator_id, the conversation with that person. */
    private JSONArray messageList(Map<String, String> q, Person me) {
        boolean unreadOnly = "true".equals(q.get("unread_only"));
        Integer other = optNum(q, "creator_id");
        List<Message> list = store.messages.values().stream()
                .filter(m -> !m.deleted && (m.creatorId == me.id || m.recipientId == me.id))
                .filter(m -> other == null || m.creatorId == other || m.recipientId == other)
                .filter(m -> !unreadOnly || (!m.read && m.recipientId == me.id))
                .sorted(Comparator.comparingInt((Message m) -> m.id).reversed()).collect(Collectors.toList());
        JSONArray out = new JSONArray();
        for (Message m : page(list, q, 20)) out.put(store.messageView(m));
        return out;
    }

    private JSONObject personDetails(Map<String, String> q, Person viewer) {
        Person p = q.containsKey("person_id") ? store.person(num(q, "person_id", 0)) : store.findPerson(q.getOrDefault("username", ""));
        if (p == null) throw new ApiError(404, "couldnt_find_person");
        boolean savedOnly = "true".equals(q.get("saved_only"));
        Person me = savedOnly ? LemmyStore.requireUser(viewer) : null;
        Predicate<Post> postFilter = savedOnly ? x -> me.savedPosts.contains(x.id) : x -> x.creatorId == p.id;
        List<Post> postList = store.sortPosts(store.visiblePosts(viewer, postFilter), q.getOrDefault("sort", "New"), false, x -> false);
        List<Comment> commentList = store.comments.values().stream().filter(c -> !c.deleted && !c.removed)
                .filter(c -> savedOnly ? me.savedComments.contains(c.id) : c.creatorId == p.id)
                .sorted(store.commentOrder(q.getOrDefault("sort", "New"))).collect(Collectors.toList());
        JSONArray comments = new JSONArray();
        for (Comment c : page(commentList, q, 20)) comments.put(store.commentView(c, viewer));
        JSONArray moderates = new JSONArray();
        for (Community c : store.communities.values())
            if (c.moderators.contains(p.id))
                moderates.put(new Json().put("community", store.communityJson(c)).put("moderator", store.personJson(p)));
        return new Json().put("person_view", store.personView(p)).put("posts", postViews(postList, q, viewer, 20))
                .put("comments", comments).put("moderates", moderates);
    }

    private JSONObject search(Map<String, String> q, Person viewer) {
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String type = q.getOrDefault("type_", "All");
        String listing = q.getOrDefault("listingType", q.getOrDefault("listing_type", "All"));
        Integer communityId = optNum(q, "community_id");
        Predicate<Post> inScope = p -> (communityId == null || p.communityId == communityId)
                && (!"Subscribed".equals(listing) || (viewer != null && viewer.follows.contains(p.communityId)));
        JSONArray posts = new JSONArray(), comments = new JSONArray(), communities = new JSONArray(), users = new JSONArray();
        // The type Url, which Lemmy uses to search by post link, matches none of these branches,
        // so it gives four empty lists here; under All or Posts, a post's URL is already matched
        // as text.
        if (type.equals("All") || type.equals("Posts")) {
            posts = postViews(store.sortPosts(store.visiblePosts(viewer, p -> inScope.test(p) && (contains(p.name, text)
                    || contains(p.body, text) || contains(p.url, text))), q.get("sort"), false, p -> false), q, viewer, 20);
        }
        if (type.equals("All") || type.equals("Comments")) {
            List<Comment> list = store.comments.values().stream().filter(c -> !c.deleted && !c.removed && contains(c.content, text)
                    && inScope.test(store.posts.get(c.postId)) && commentVisible(c, viewer))
                    .sorted(store.commentOrder(q.get("sort"))).collect(Collectors.toList());
            for (Comment c : page(list, q, 20)) comments.put(store.commentView(c, viewer));
        }
        if (type.equals("All") || type.equals("Communities")) {
            communities = communityViews(store.communities.values().stream().filter(c -> contains(c.name, text)
                    || contains(c.title, text) || contains(c.description, text)).collect(Collectors.toList()), q, viewer);
        }
        if (type.equals("All") || type.equals("Users")) {
            for (Person p : page(store.persons.values().stream().filter(p -> contains(p.name, text) || contains(p.displayName, text))
                    .collect(Collectors.toList()), q, 20)) users.put(store.personView(p));
        }
        return new Json().put("type_", type).put("posts", posts).put("comments", comments)
                .put("communities", communities).put("users", users);
    }

    static boolean contains(String field, String lowerText) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(lowerText);
    }

    /** Finds a local object by URL (post, comment, /u/, /c/) or handle (!c@host, @u@host, name@host). */
    private JSONObject resolve(String q, Person viewer) {
        String local = "https://" + store.host + "/";
        // A link on the peer host is read as the same path on this host, so it resolves to the
        // local object, where Lemmy would fetch the remote object over federation.
        if (q.startsWith("https://" + LemmyStore.PEER + "/")) q = local + q.substring(("https://" + LemmyStore.PEER + "/").length());
        if (q.startsWith(local)) {
            String[] parts = q.substring(local.length()).split("/");
            if (parts.length == 2) {
                switch (parts[0]) {
                    case "post":
                        return new Json().put("post", store.postView(store.post(Integer.parseInt(parts[1])), viewer));
                    case "comment":
                        return new Json().put("comment", store.commentView(store.comment(Integer.parseInt(parts[1])), viewer));
                    case "u": {
                        Person p = store.findPerson(parts[1]);
                        if (p != null) return new Json().put("person", store.personView(p));
                        break;
                    }
                    case "c": {
                        Community c = store.findCommunity(parts[1]);
                        if (c != null) return new Json().put("community", store.communityView(c, viewer));
                        break;
                    }
                }
            }
        } else if (!q.startsWith("http")) {
            int at = q.lastIndexOf('@');
            boolean ours = at <= 0 || q.substring(at + 1).equalsIgnoreCase(store.host);
            String name = at <= 0 ? q.replaceFirst("^[!@]", "") : q.substring(0, at).replaceFirst("^[!@]", "");
            if (ours && !q.startsWith("@")) {
                Community c = store.findCommunity(name);
                if (c != null) return new Json().put("community", store.communityView(c, viewer));
            }
            Person p = ours && !q.startsWith("!") ? store.findPerson(name) : null;
            if (p != null) return new Json().put("person", store.personView(p));
        }
        throw new ApiError(404, "couldnt_find_object");
    }

    // ---- pictrs ----

    private void pictrs(HttpExchange ex, String path, byte[] raw, Map<String, String> q) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("POST") && path.equals("/pictrs/image")) {
            JSONArray files = new JSONArray();
            synchronized (store) {
                if (store.byToken(token(ex, q, new Json())) == null) throw new ApiError(401, "not_logged_in");
                for (Part part : multipart(ex.getRequestHeaders().getFirst("Content-Type"), raw)) {
                    LemmyStore.Image img = store.addImage(part.bytes, part.mime, part.filename);
                    files.put(new Json().put("file", img.file).put("delete_token", img.deleteToken));
                }
            }
            if (files.length() == 0) throw new ApiError(400, "no_files");
            send(ex, 201, "application/json", new Json().put("msg", "ok").put("files", files).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.substring("/pictrs/image/".length()).split("/");
        if (method.equals("GET") && parts.length == 3 && parts[0].equals("delete")) {
            boolean deleted;
            synchronized (store) {
                deleted = store.deleteImage(parts[1], parts[2]);
            }
            if (!deleted) throw new ApiError(404, "not_found");
            send(ex, 204, null, new byte[0]);
            return;
        }
        LemmyStore.Image img;
        synchronized (store) {
            img = parts.length == 1 ? store.images.get(parts[0]) : null;
        }
        if (!method.equals("GET") || img == null) throw new ApiError(404, "not_found");
        // Query parameters such as thumbnail or format are ignored here and the stored bytes go
        // back as uploaded, while Lemmy's image route can pass them on to pict-rs to resize or
        // convert.
        send(ex, 200, img.mime, img.bytes);
    }

    static class Part {
        String filename, mime;
        byte[] bytes;
    }

    /** The file parts of a multipart/form-data body. */
    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> out = new ArrayList<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new ApiError(400, "not_multipart");
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:")) part.mime = line.substring(13).trim();
                int f = lower.indexOf("filename=\"");
                if (lower.startsWith("content-disposition:") && f >= 0) part.filename = line.substring(f + 10, line.indexOf('"', f + 10));
            }
            if (part.filename != null) {
                part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                out.add(part);
            }
            start = next;
        }
        return out;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
