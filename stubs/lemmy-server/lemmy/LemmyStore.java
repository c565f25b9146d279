/*
 * Stand-in for a Lemmy server (test and start scope only, not part of the app): the in-memory data
 * and rules behind LemmyStandIn. Written from the app's requests and parsers; it does not federate.
 */
package lemmy;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LemmyStore {

    /** An API error: the HTTP status and Lemmy's error key. */
    public static class ApiError extends RuntimeException {
        public final int status;

        public ApiError(int status, String key) {
            super(key);
            this.status = status;
        }
    }

    static class Person {
        int id;
        String name, password, displayName, avatar, bio, email, matrixUserId, published;
        boolean admin, banned, bot, sendNotificationsToEmail, showNsfw, showScores = true, showReadPosts = true,
                showAvatars = true, showBotAccounts = true;
        Long banExpires;
        String defaultSortType = "Active";
        final Set<Integer> follows = new TreeSet<>(), communityBlocks = new TreeSet<>(), personBlocks = new TreeSet<>(),
                savedPosts = new HashSet<>(), savedComments = new HashSet<>(), readPosts = new HashSet<>(),
                hiddenPosts = new HashSet<>();
        final Map<Integer, Integer> postVotes = new HashMap<>(), commentVotes = new HashMap<>();

        boolean isBanned() {
            return banned && (banExpires == null || banExpires > Instant.now().getEpochSecond());
        }
    }

    static class Community {
        int id;
        String name, title, description, icon, banner, published;
        boolean nsfw;
        final List<Integer> moderators = new ArrayList<>();
        final Set<Integer> banned = new HashSet<>();
    }

    static class Post {
        int id, creatorId, communityId, upvotes, downvotes;
        String name, url, body, published, updated;
        boolean nsfw, locked, deleted, removed, featuredCommunity, featuredLocal;
        Instant created;
    }

    static class Comment {
        int id, postId, creatorId, upvotes, downvotes;
        String content, path, published, updated;
        boolean deleted, removed;
        Instant created;
    }

    /** A comment reply or a person mention. */
    static class Notice {
        int id, recipientId, commentId;
        boolean read;
        String published;
    }

    static class Message {
        int id, creatorId, recipientId;
        String content, published, updated;
        boolean read, deleted;
    }

    static class Image {
        String file, deleteToken, mime;
        byte[] bytes;
    }

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_]+)(?:@([A-Za-z0-9.:\\-]+))?");
    private final SecureRandom random = new SecureRandom();

    final String host;
    String siteName = "Lemmy", siteDescription, siteSidebar, sitePublished;
    boolean enableDownvotes = true;
    final Map<Integer, Person> persons = new TreeMap<>();
    final Map<Integer, Community> communities = new TreeMap<>();
    final Map<Integer, Post> posts = new TreeMap<>();
    final Map<Integer, Comment> comments = new TreeMap<>();
    final Map<Integer, Notice> replies = new TreeMap<>(), mentions = new TreeMap<>();
    final Map<Integer, Message> messages = new TreeMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Image> images = new HashMap<>();
    /** What reports, bans and purges did, in order. */
    final List<JSONObject> modLog = new ArrayList<>();
    /** Other instances that this one has met, by domain; true where the admins blocked (defederated) it. */
    final Map<String, Boolean> instances = new TreeMap<>();
    private int nextId = 1;

    public LemmyStore(String host) {
        this.host = host;
        this.sitePublished = now();
    }

    static String now() {
        return TIME.format(Instant.now());
    }

    static String daysAgo(int days) {
        return TIME.format(Instant.now().minus(Duration.ofDays(days)));
    }

    /** The known instances, blocked or not, as federated_instances lists them. */
    JSONArray instances(boolean blocked) {
        JSONArray out = new JSONArray();
        int id = 1;
        for (Map.Entry<String, Boolean> e : instances.entrySet()) {
            id++;
            if (e.getValue() == blocked)
                out.put(new Json().put("id", id).put("domain", e.getKey()).put("software", "lemmy").put("published", sitePublished));
        }
        return out;
    }

    String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---- accounts ----

    public Person register(String name, String password, boolean admin) {
        if (!name.matches("[A-Za-z0-9_]{3,20}")) throw new ApiError(400, "invalid_username");
        if (findPerson(name) != null) throw new ApiError(400, "user_already_exists");
        if (password.length() < 10) throw new ApiError(400, "password_length");
        Person p = new Person();
        p.id = nextId++;
        p.name = name;
        // The password is kept as given and later compared as plain text by login, unlike Lemmy,
        // which stores only a bcrypt hash of it.
        p.password = password;
        p.admin = admin;
        p.published = now();
        persons.put(p.id, p);
        return p;
    }

    Person findPerson(String nameOrEmail) {
        for (Person p : persons.values()) {
            if (p.name.equalsIgnoreCase(nameOrEmail) || nameOrEmail.equalsIgnoreCase(p.email)) return p;
        }
        return null;
    }

    /** Returns a new token for the account, or refuses bad credentials. */
    public String login(String usernameOrEmail, String password) {
        Person p = usernameOrEmail == null ? null : findPerson(usernameOrEmail);
        if (p == null || !p.password.equals(password)) throw new ApiError(400, "incorrect_login");
        // The token is 24 random bytes in URL-safe Base64, looked up in the tokens map, unlike
        // Lemmy, which issues a signed JWT that carries the user's id.
        String jwt = token();
        tokens.put(jwt, p.id);
        return jwt;
    }

    Person byToken(String jwt) {
        Integer id = jwt == null ? null : tokens.get(jwt);
        return id == null ? null : persons.get(id);
    }

    Person person(int id) {
        Person p = persons.get(id);
        if (p == null) throw new ApiError(404, "couldnt_find_person");
        return p;
    }

    static Person requireUser(Person viewer) {
        if (viewer == null) throw new ApiError(401, "not_logged_in");
        return viewer;
    }

    static Person requireActive(Person viewer) {
        if (requireUser(viewer).isBanned()) throw new ApiError(403, "site_ban");
        return viewer;
    }

    static Person requireAdmin(Person viewer) {
        if (!requireUser(viewer).admin) throw new ApiError(403, "not_an_admin");
        return viewer;
    }

    void saveSettings(Person me, JSONObject b) {
        me.displayName = blankToNull(b.optString("display_name", me.displayName));
        me.email = blankToNull(b.optString("email", me.email));
        me.matrixUserId = blankToNull(b.optString("matrix_user_id", me.matrixUserId));
        me.bio = blankToNull(b.optString("bio", me.bio));
        me.avatar = blankToNull(b.optString("avatar", me.avatar));
        me.defaultSortType = b.optString("default_sort_type", me.defaultSortType);
        me.showNsfw = b.optBoolean("show_nsfw", me.showNsfw);
        me.showScores = b.optBoolean("show_scores", me.showScores);
        me.showReadPosts = b.optBoolean("show_read_posts", me.showReadPosts);
        me.showAvatars = b.optBoolean("show_avatars", me.showAvatars);
        me.showBotAccounts = b.optBoolean("show_bot_accounts", me.showBotAccounts);
        me.bot = b.optBoolean("bot_account", me.bot);
        me.sendNotificationsToEmail = b.optBoolean("send_notifications_to_email", me.sendNotificationsToEmail);
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    // ---- communities ----

    public Community createCommunity(Person creator, String name, String title, String description) {
        requireActive(creator);
        if (!name.matches("[a-z0-9_]{3,20}")) throw new ApiError(400, "invalid_community_name");
        if (findCommunity(name) != null) throw new ApiError(400, "community_already_exists");
        Community c = new Community();
        c.id = nextId++;
        c.name = name;
        c.title = title;
        c.description = blankToNull(description);
        c.published = now();
        c.moderators.add(creator.id);
        communities.put(c.id, c);
        creator.follows.add(c.id);
        return c;
    }

    /** A peer instance's name that HostsProxy routes here: it federates this server's objects under its own links. */
    public static final String PEER = "lemmy.example";

    Community findCommunity(String name) {
        int at = name.indexOf('@');
        if (at >= 0) {
            if (!name.substring(at + 1).equalsIgnoreCase(host) && !name.substring(at + 1).equalsIgnoreCase(PEER)) return null;
            name = name.substring(0, at);
        }
        if (name.startsWith("!")) name = name.substring(1);
        for (Community c : communities.values()) if (c.name.equalsIgnoreCase(name)) return c;
        return null;
    }

    Community community(int id) {
        Community c = communities.get(id);
        if (c == null) throw new ApiError(404, "couldnt_find_community");
        return c;
    }

    void follow(Person me, int communityId, boolean follow) {
        community(communityId);
        if (follow) {
            me.follows.add(communityId);
            me.communityBlocks.remove(communityId);
        } else {
            me.follows.remove(communityId);
        }
    }

    void blockCommunity(Person me, int communityId, boolean block) {
        community(communityId);
        if (block) {
            me.communityBlocks.add(communityId);
            me.follows.remove(communityId);
        } else {
            me.communityBlocks.remove(communityId);
        }
    }

    void blockPerson(Person me, int personId, boolean block) {
        if (personId == me.id) throw new ApiError(400, "cant_block_yourself");
        person(personId);
        if (block) me.personBlocks.add(personId);
        else me.personBlocks.remove(personId);
    }

    // ---- posts ----

    public Post createPost(Person me, int communityId, String name, String url, String body, boolean nsfw) {
        requireActive(me);
        if (community(communityId).banned.contains(me.id)) throw new ApiError(403, "banned_from_community");
        if (blankToNull(name) == null) throw new ApiError(400, "no_post_title");
        Post p = new Post();
        p.id = nextId++;
        p.creatorId = me.id;
        p.communityId = communityId;
        p.name = name.trim();
        p.url = blankToNull(url);
        p.body = blankToNull(body);
        p.nsfw = nsfw;
        p.created = Instant.now();
        p.published = TIME.format(p.created);
        posts.put(p.id, p);
        votePost(me, p.id, 1);
        return p;
    }

    Post post(int id) {
        Post p = posts.get(id);
        if (p == null) throw new ApiError(404, "couldnt_find_post");
        return p;
    }

    Post editPost(Person me, int id, JSONObject b) {
        requireActive(me);
        Post p = post(id);
        if (p.creatorId != me.id) throw new ApiError(403, "no_post_edit_allowed");
        if (b.has("name")) {
            if (blankToNull(b.optString("name")) == null) throw new ApiError(400, "no_post_title");
            p.name = b.optString("name").trim();
        }
        if (b.has("url")) p.url = blankToNull(b.optString("url"));
        if (b.has("body")) p.body = blankToNull(b.optString("body"));
        p.nsfw = b.optBoolean("nsfw", p.nsfw);
        p.updated = now();
        return p;
    }

    void votePost(Person me, int id, int score) {
        requireActive(me);
        Post p = post(id);
        score = checkScore(score);
        Integer old = me.postVotes.remove(id);
        if (old != null) {
            if (old > 0) p.upvotes--;
            else p.downvotes--;
        }
        if (score != 0) {
            me.postVotes.put(id, score);
            if (score > 0) p.upvotes++;
            else p.downvotes++;
        }
    }

    int checkScore(int score) {
        if (score < -1 || score > 1) throw new ApiError(400, "invalid_vote");
        if (score < 0 && !enableDownvotes) throw new ApiError(400, "downvotes_are_disabled");
        return score;
    }

    void deletePost(Person me, int id, boolean deleted) {
        Post p = post(id);
        if (p.creatorId != me.id) throw new ApiError(403, "no_post_edit_allowed");
        p.deleted = deleted;
    }

    /** The posts a feed shows to the viewer, before sorting and paging. */
    List<Post> visiblePosts(Person viewer, Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.deleted || p.removed || !filter.test(p)) continue;
            if (viewer != null && (viewer.communityBlocks.contains(p.communityId) || viewer.personBlocks.contains(p.creatorId)))
                continue;
            if ((p.nsfw || communities.get(p.communityId).nsfw) && (viewer == null || !viewer.showNsfw)) continue;
            out.add(p);
        }
        return out;
    }

    List<Post> sortPosts(List<Post> list, String sort, boolean featuredFirst, Predicate<Post> featured) {
        String s = sort == null ? "Active" : sort;
        Instant since = topSince(s);
        if (since != null) list.removeIf(p -> p.created.isBefore(since));
        Comparator<Post> order;
        switch (s) {
            case "New": order = Comparator.comparing((Post p) -> p.created).thenComparingInt(p -> p.id).reversed(); break;
            case "Old": order = Comparator.comparing((Post p) -> p.created).thenComparingInt(p -> p.id); break;
            case "MostComments": order = Comparator.comparingInt((Post p) -> commentCount(p.id)).reversed(); break;
            case "NewComments": order = Comparator.comparing(this::lastActivity).reversed(); break;
            case "Controversial": order = Comparator.comparingDouble((Post p) -> controversy(p.upvotes, p.downvotes)).reversed(); break;
            case "Active": order = Comparator.comparingDouble((Post p) -> rank(p.upvotes - p.downvotes, lastActivity(p))).reversed(); break;
            default:
                order = s.startsWith("Top") ? Comparator.comparingInt((Post p) -> p.upvotes - p.downvotes).reversed()
                        : Comparator.comparingDouble((Post p) -> rank(p.upvotes - p.downvotes, p.created)).reversed();
        }
        if (featuredFirst) order = Comparator.comparing((Post p) -> !featured.test(p)).thenComparing(order);
        list.sort(order.thenComparing(Comparator.comparingInt((Post p) -> p.id).reversed()));
        return list;
    }

    static Instant topSince(String sort) {
        Map<String, Duration> windows = Map.ofEntries(Map.entry("TopHour", Duration.ofHours(1)),
                Map.entry("TopSixHour", Duration.ofHours(6)), Map.entry("TopTwelveHour", Duration.ofHours(12)),
                Map.entry("TopDay", Duration.ofDays(1)), Map.entry("TopWeek", Duration.ofDays(7)),
                Map.entry("TopMonth", Duration.ofDays(30)), Map.entry("TopThreeMonths", Duration.ofDays(91)),
                Map.entry("TopSixMonths", Duration.ofDays(182)), Map.entry("TopNineMonths", Duration.ofDays(273)),
                Map.entry("TopYear", Duration.ofDays(365)));
        Duration d = windows.get(sort);
        return d == null ? null : Instant.now().minus(d);
    }

    /** Lemmy's hot rank: the score's log, decaying with age in hours. */
    static double rank(int score, Instant time) {
        double hours = Math.max(0, Duration.between(time, Instant.now()).toMillis() / 3_600_000.0);
        return Math.log(Math.max(1, 3 + score)) / Math.pow(hours + 2, 1.8);
    }

    static double controversy(int up, int down) {
        if (up <= 0 || down <= 0) return 0;
        return Math.pow(up + down, (double) Math.min(up, down) / Math.max(up, down));
    }

    Instant lastActivity(Post p) {
        Instant last = p.created;
        for (Comment c : comments.values()) if (c.postId == p.id && c.created.isAfter(last)) last = c.created;
        return last;
    }

    int commentCount(int postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == postId && !c.deleted && !c.removed) n++;
        return n;
    }

    // ---- comments ----

    public Comment createComment(Person me, int postId, Integer parentId, String content) {
        requireActive(me);
        Post post = post(postId);
        if (post.locked || post.deleted || post.removed) throw new ApiError(400, "locked");
        if (communities.get(post.communityId).banned.contains(me.id)) throw new ApiError(403, "banned_from_community");
        if (blankToNull(content) == null) throw new ApiError(400, "couldnt_create_comment");
        Comment parent = null;
        if (parentId != null) {
            parent = comment(parentId);
            if (parent.postId != postId) throw new ApiError(400, "couldnt_create_comment");
        }
        Comment c = new Comment();
        c.id = nextId++;
        c.postId = postId;
        c.creatorId = me.id;
        c.content = content;
        c.path = (parent == null ? "0" : parent.path) + "." + c.id;
        c.created = Instant.now();
        c.published = TIME.format(c.created);
        comments.put(c.id, c);
        voteComment(me, c.id, 1);
        int replyTo = parent == null ? post.creatorId : parent.creatorId;
        if (replyTo != me.id && !person(replyTo).personBlocks.contains(me.id)) addNotice(replies, replyTo, c);
        notifyMentions(me, c, replyTo);
        return c;
    }

    private void addNotice(Map<Integer, Notice> box, int recipientId, Comment c) {
        Notice n = new Notice();
        n.id = nextId++;
        n.recipientId = recipientId;
        n.commentId = c.id;
        n.published = now();
        box.put(n.id, n);
    }

    private void notifyMentions(Person me, Comment c, int alreadyNotified) {
        Set<Integer> done = new HashSet<>(List.of(me.id, alreadyNotified));
        Matcher m = MENTION.matcher(c.content);
        while (m.find()) {
            if (m.group(2) != null && !m.group(2).equalsIgnoreCase(host)) continue;
            Person p = findPerson(m.group(1));
            if (p != null && done.add(p.id) && !p.personBlocks.contains(me.id)) addNotice(mentions, p.id, c);
        }
    }

    Comment comment(int id) {
        Comment c = comments.get(id);
        if (c == null) throw new ApiError(404, "couldnt_find_comment");
        return c;
    }

    Comment editComment(Person me, int id, String content) {
        requireActive(me);
        Comment c = comment(id);
        if (c.creatorId != me.id) throw new ApiError(403, "no_comment_edit_allowed");
        if (blankToNull(content) == null) throw new ApiError(400, "couldnt_update_comment");
        c.content = content;
        c.updated = now();
        return c;
    }

    void voteComment(Person me, int id, int score) {
        requireActive(me);
        Comment c = comment(id);
        score = checkScore(score);
        Integer old = me.commentVotes.remove(id);
        if (old != null) {
            if (old > 0) c.upvotes--;
            else c.downvotes--;
        }
        if (score != 0) {
            me.commentVotes.put(id, score);
            if (score > 0) c.upvotes++;
            else c.downvotes++;
        }
    }

    void deleteComment(Person me, int id, boolean deleted) {
        Comment c = comment(id);
        if (c.creatorId != me.id) throw new ApiError(403, "no_comment_edit_allowed");
        c.deleted = deleted;
    }

    static int depth(Comment c) {
        return c.path.split("\\.").length - 1;
    }

    int childCount(Comment c) {
        String prefix = c.path + ".";
        int n = 0;
        for (Comment o : comments.values()) if (o.path.startsWith(prefix)) n++;
        return n;
    }

    Comparator<Comment> commentOrder(String sort) {
        String s = sort == null ? "Hot" : sort;
        Comparator<Comment> order;
        switch (s) {
            case "New": order = Comparator.comparing((Comment c) -> c.created).reversed(); break;
            case "Old": order = Comparator.comparing((Comment c) -> c.created); break;
            case "Top": order = Comparator.comparingInt((Comment c) -> c.upvotes - c.downvotes).reversed(); break;
            case "Controversial": order = Comparator.comparingDouble((Comment c) -> controversy(c.upvotes, c.downvotes)).reversed(); break;
            default: order = Comparator.comparingDouble((Comment c) -> rank(c.upvotes - c.downvotes, c.created)).reversed();
        }
        return order.thenComparingInt(c -> c.id);
    }

    /** Puts the comments in tree order: each parent before its children, siblings by the sort. */
    List<Comment> treeOrder(List<Comment> list, String sort) {
        Map<String, List<Comment>> children = new HashMap<>();
        Set<String> paths = list.stream().map(c -> c.path).collect(Collectors.toSet());
        List<Comment> roots = new ArrayList<>();
        for (Comment c : list) {
            String parentPath = c.path.substring(0, c.path.lastIndexOf('.'));
            if (paths.contains(parentPath)) children.computeIfAbsent(parentPath, k -> new ArrayList<>()).add(c);
            else roots.add(c);
        }
        List<Comment> out = new ArrayList<>();
        Deque<Comment> stack = new ArrayDeque<>();
        roots.sort(commentOrder(sort).reversed());
        roots.forEach(stack::push);
        while (!stack.isEmpty()) {
            Comment c = stack.pop();
            out.add(c);
            List<Comment> kids = children.getOrDefault(c.path, new ArrayList<>());
            kids.sort(commentOrder(sort).reversed());
            kids.forEach(stack::push);
        }
        return out;
    }

    // ---- inbox ----

    Message sendMessage(Person me, int recipientId, String content) {
        requireActive(me);
        Person to = person(recipientId);
        if (blankToNull(content) == null) throw new ApiError(400, "couldnt_create_private_message");
        if (to.personBlocks.contains(me.id)) throw new ApiError(400, "person_is_blocked");
        Message m = new Message();
        m.id = nextId++;
        m.creatorId = me.id;
        m.recipientId = to.id;
        m.content = content;
        m.published = now();
        messages.put(m.id, m);
        return m;
    }

    Message message(int id) {
        Message m = messages.get(id);
        if (m == null) throw new ApiError(404, "couldnt_find_private_message");
        return m;
    }

    void markNotice(Map<Integer, Notice> box, Person me, int id, boolean read) {
        Notice n = box.get(id);
        if (n == null) throw new ApiError(404, "couldnt_find_comment_reply");
        if (n.recipientId != me.id) throw new ApiError(403, "couldnt_update_comment_reply");
        n.read = read;
    }

    void markAllRead(Person me) {
        for (Notice n : replies.values()) if (n.recipientId == me.id) n.read = true;
        for (Notice n : mentions.values()) if (n.recipientId == me.id) n.read = true;
        for (Message m : messages.values()) if (m.recipientId == me.id) m.read = true;
    }

    long unread(Map<Integer, Notice> box, Person me) {
        return box.values().stream().filter(n -> n.recipientId == me.id && !n.read
                && !comments.get(n.commentId).deleted && !comments.get(n.commentId).removed).count();
    }

    // ---- moderation ----

    void report(Person me, String kind, int id, String reason) {
        requireActive(me);
        if (blankToNull(reason) == null) throw new ApiError(400, "report_reason_required");
        // Reports go into the same list as bans and purges, unlike Lemmy, which keeps post and
        // comment reports in their own tables, apart from the modlog.
        JSONObject entry = new Json().put("id", nextId++).put("action", kind + "_report").put("creator_id", me.id)
                .put(kind + "_id", id).put("reason", reason).put("resolved", false).put("published", now());
        modLog.add(entry);
    }

    void ban(Person admin, int personId, boolean ban, Long expires, String reason, boolean removeData) {
        requireAdmin(admin);
        Person p = person(personId);
        if (p.id == admin.id) throw new ApiError(400, "cant_ban_yourself");
        p.banned = ban;
        p.banExpires = ban ? expires : null;
        if (ban && removeData) {
            for (Post post : posts.values()) if (post.creatorId == p.id) post.removed = true;
            for (Comment c : comments.values()) if (c.creatorId == p.id) c.removed = true;
        }
        modLog.add(new Json().put("action", ban ? "ban" : "unban").put("mod_person_id", admin.id)
                .put("other_person_id", p.id).put("reason", reason).put("expires", expires).put("when_", now()));
    }

    /** A moderator of the community, or an admin. */
    Person requireMod(Person me, int communityId) {
        if (!requireActive(me).admin && !community(communityId).moderators.contains(me.id))
            throw new ApiError(403, "not_a_mod_or_admin");
        return me;
    }

    Post lockPost(Person me, int id, boolean locked) {
        Post p = post(id);
        requireMod(me, p.communityId);
        p.locked = locked;
        modAction(me, locked ? "lock_post" : "unlock_post", "post_id", id, null);
        return p;
    }

    /** "Community" pins in the community (moderators), "Local" on the instance (admins). */
    Post featurePost(Person me, int id, boolean featured, String type) {
        Post p = post(id);
        if ("Local".equals(type)) {
            requireAdmin(me);
            p.featuredLocal = featured;
        } else {
            requireMod(me, p.communityId);
            p.featuredCommunity = featured;
        }
        modAction(me, featured ? "feature_post" : "unfeature_post", "post_id", id, null);
        return p;
    }

    Post modRemovePost(Person me, int id, boolean removed, String reason) {
        Post p = post(id);
        requireMod(me, p.communityId);
        p.removed = removed;
        modAction(me, removed ? "remove_post" : "restore_post", "post_id", id, reason);
        return p;
    }

    Comment modRemoveComment(Person me, int id, boolean removed, String reason) {
        Comment c = comment(id);
        requireMod(me, post(c.postId).communityId);
        c.removed = removed;
        modAction(me, removed ? "remove_comment" : "restore_comment", "comment_id", id, reason);
        return c;
    }

    void banFromCommunity(Person me, int communityId, int personId, boolean ban, String reason, boolean removeData) {
        requireMod(me, communityId);
        Person p = person(personId);
        if (p.id == me.id) throw new ApiError(400, "cant_ban_yourself");
        Community c = community(communityId);
        if (ban) {
            c.banned.add(p.id);
            p.follows.remove(c.id);
        } else {
            c.banned.remove(p.id);
        }
        if (ban && removeData) {
            for (Post post : posts.values()) if (post.creatorId == p.id && post.communityId == c.id) post.removed = true;
            for (Comment x : comments.values()) if (x.creatorId == p.id && posts.get(x.postId).communityId == c.id) x.removed = true;
        }
        modAction(me, ban ? "ban_from_community" : "unban_from_community", "other_person_id", p.id, reason);
    }

    private void modAction(Person me, String action, String key, int id, String reason) {
        modLog.add(new Json().put("action", action).put("mod_person_id", me.id).put(key, id).put("reason", reason)
                .put("when_", now()));
    }

    void purgePerson(Person admin, int personId, String reason) {
        requireAdmin(admin);
        Person p = person(personId);
        new ArrayList<>(posts.values()).stream().filter(x -> x.creatorId == p.id).forEach(x -> removePost(x.id));
        new ArrayList<>(comments.values()).stream().filter(x -> x.creatorId == p.id).forEach(x -> removeComment(x.id));
        messages.values().removeIf(m -> m.creatorId == p.id || m.recipientId == p.id);
        replies.values().removeIf(n -> n.recipientId == p.id);
        mentions.values().removeIf(n -> n.recipientId == p.id);
        tokens.values().removeIf(id -> id == p.id);
        for (Person o : persons.values()) o.personBlocks.remove(p.id);
        for (Community c : communities.values()) c.moderators.remove((Integer) p.id);
        persons.remove(p.id);
        purged(admin, "person", reason);
    }

    void purgePost(Person admin, int postId, String reason) {
        requireAdmin(admin);
        post(postId);
        removePost(postId);
        purged(admin, "post", reason);
    }

    void purgeComment(Person admin, int commentId, String reason) {
        requireAdmin(admin);
        comment(commentId);
        removeComment(commentId);
        purged(admin, "comment", reason);
    }

    private void purged(Person admin, String what, String reason) {
        modLog.add(new Json().put("action", "purge_" + what).put("admin_person_id", admin.id)
                .put("reason", reason).put("when_", now()));
    }

    private void removePost(int postId) {
        new ArrayList<>(comments.values()).stream().filter(c -> c.postId == postId).forEach(c -> removeComment(c.id));
        posts.remove(postId);
        for (Person p : persons.values()) {
            p.savedPosts.remove(postId);
            p.readPosts.remove(postId);
            p.postVotes.remove(postId);
        }
    }

    /** Removes the comment with its whole subtree, and the inbox rows that point at them. */
    private void removeComment(int commentId) {
        Comment root = comments.get(commentId);
        if (root == null) return;
        String prefix = root.path + ".";
        Set<Integer> gone = comments.values().stream().filter(c -> c.id == commentId || c.path.startsWith(prefix))
                .map(c -> c.id).collect(Collectors.toSet());
        comments.keySet().removeAll(gone);
        replies.values().removeIf(n -> gone.contains(n.commentId));
        mentions.values().removeIf(n -> gone.contains(n.commentId));
        for (Person p : persons.values()) {
            p.savedComments.removeAll(gone);
            p.commentVotes.keySet().removeAll(gone);
        }
    }

    // ---- images ----

    Image addImage(byte[] bytes, String mime, String filename) {
        Image img = new Image();
        String ext = filename != null && filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')) : "";
        if (!ext.matches("\\.[A-Za-z0-9]{1,5}")) ext = "";
        img.file = UUID.randomUUID() + ext;
        img.deleteToken = UUID.randomUUID().toString();
        img.mime = mime == null ? "application/octet-stream" : mime;
        img.bytes = bytes;
        images.put(img.file, img);
        return img;
    }

    boolean deleteImage(String token, String file) {
        Image img = images.get(file);
        if (img == null || !img.deleteToken.equals(token)) return false;
        images.remove(file);
        return true;
    }

    // ---- JSON views ----

    Json personJson(Person p) {
        // Every person here is local, never deleted and on instance 1, so these fields are fixed,
        // unlike Lemmy, which also holds remote and deleted accounts from other instances.
        return new Json().put("id", p.id).put("name", p.name).put("display_name", p.displayName)
                .put("avatar", p.avatar).put("bio", p.bio).put("matrix_user_id", p.matrixUserId)
                .put("actor_id", "https://" + host + "/u/" + p.name).put("local", true).put("deleted", false)
                .put("banned", p.isBanned()).put("bot_account", p.bot).put("admin", p.admin)
                .put("published", p.published).put("instance_id", 1)
                .put("ban_expires", p.isBanned() && p.banExpires != null ? TIME.format(Instant.ofEpochSecond(p.banExpires)) : null);
    }

    Json personView(Person p) {
        long postCount = posts.values().stream().filter(x -> x.creatorId == p.id).count();
        long commentCount = comments.values().stream().filter(x -> x.creatorId == p.id).count();
        return new Json().put("person", personJson(p)).put("is_admin", p.admin)
                .put("counts", new Json().put("person_id", p.id).put("post_count", postCount).put("comment_count", commentCount));
    }

    Json communityJson(Community c) {
        return new Json().put("id", c.id).put("name", c.name).put("title", c.title).put("description", c.description)
                .put("icon", c.icon).put("banner", c.banner).put("nsfw", c.nsfw).put("local", true)
                .put("actor_id", "https://" + host + "/c/" + c.name).put("published", c.published)
                .put("removed", false).put("deleted", false).put("hidden", false)
                .put("posting_restricted_to_mods", false).put("instance_id", 1);
    }

    Json communityView(Community c, Person viewer) {
        long subscribers = persons.values().stream().filter(p -> p.follows.contains(c.id)).count();
        Instant month = Instant.now().minus(Duration.ofDays(30));
        Set<Integer> active = new HashSet<>();
        long postCount = 0, commentCount = 0;
        for (Post p : posts.values()) {
            if (p.communityId != c.id) continue;
            postCount++;
            if (p.created.isAfter(month)) active.add(p.creatorId);
            for (Comment x : comments.values()) {
                if (x.postId != p.id) continue;
                commentCount++;
                if (x.created.isAfter(month)) active.add(x.creatorId);
            }
        }
        JSONObject counts = new Json().put("community_id", c.id).put("subscribers", subscribers)
                .put("posts", postCount).put("comments", commentCount).put("users_active_month", active.size())
                .put("published", c.published);
        boolean followed = viewer != null && viewer.follows.contains(c.id);
        return new Json().put("community", communityJson(c)).put("counts", counts)
                .put("subscribed", followed ? "Subscribed" : "NotSubscribed")
                .put("blocked", viewer != null && viewer.communityBlocks.contains(c.id));
    }

    /**
     * A thumbnail is given only when the post's own link points at a pictrs image, unlike Lemmy,
     * which can also fetch a thumbnail from an external link's page metadata.
     */
    Json postJson(Post p) {
        return new Json().put("id", p.id).put("name", p.name).put("url", p.url).put("body", p.body)
                .put("creator_id", p.creatorId).put("community_id", p.communityId).put("removed", p.removed)
                .put("locked", p.locked).put("published", p.published).put("updated", p.updated)
                .put("deleted", p.deleted).put("nsfw", p.nsfw).put("ap_id", "https://" + host + "/post/" + p.id)
                .put("local", true).put("language_id", 0)
                .put("featured_community", p.featuredCommunity).put("featured_local", p.featuredLocal)
                .put("thumbnail_url", p.url != null && p.url.contains("/pictrs/image/") ? p.url : null);
    }

    Json postView(Post p, Person viewer) {
        Person creator = persons.get(p.creatorId);
        JSONObject counts = new Json().put("post_id", p.id).put("comments", commentCount(p.id))
                .put("score", p.upvotes - p.downvotes).put("upvotes", p.upvotes).put("downvotes", p.downvotes)
                .put("published", p.published).put("newest_comment_time", TIME.format(lastActivity(p)));
        // This is the post's full comment count whatever the viewer has read, unlike Lemmy, which
        // subtracts the comments the viewer has already seen on that post.
        int unreadComments = commentCount(p.id);
        return new Json().put("post", postJson(p)).put("creator", personJson(creator))
                .put("community", communityJson(communities.get(p.communityId))).put("counts", counts)
                .put("creator_banned_from_community", communities.get(p.communityId).banned.contains(p.creatorId))
                .put("creator_is_moderator", communities.get(p.communityId).moderators.contains(p.creatorId))
                .put("creator_is_admin", creator.admin)
                .put("subscribed", viewer != null && viewer.follows.contains(p.communityId) ? "Subscribed" : "NotSubscribed")
                .put("saved", viewer != null && viewer.savedPosts.contains(p.id))
                .put("read", viewer != null && viewer.readPosts.contains(p.id))
                .put("hidden", viewer != null && viewer.hiddenPosts.contains(p.id))
                .put("creator_blocked", viewer != null && viewer.personBlocks.contains(p.creatorId))
                .put("my_vote", viewer == null ? null : viewer.postVotes.get(p.id))
                .put("unread_comments", unreadComments);
    }

    Json commentView(Comment c, Person viewer) {
        Post post = posts.get(c.postId);
        Person creator = persons.get(c.creatorId);
        // Distinguished is always false and the language is always 0 here, unlike Lemmy, where a
        // moderator can distinguish a comment and the author can set its language.
        JSONObject comment = new Json().put("id", c.id).put("creator_id", c.creatorId).put("post_id", c.postId)
                .put("content", c.content).put("removed", c.removed).put("deleted", c.deleted)
                .put("published", c.published).put("updated", c.updated).put("path", c.path).put("local", true)
                .put("ap_id", "https://" + host + "/comment/" + c.id).put("distinguished", false).put("language_id", 0);
        JSONObject counts = new Json().put("comment_id", c.id).put("score", c.upvotes - c.downvotes)
                .put("upvotes", c.upvotes).put("downvotes", c.downvotes).put("published", c.published)
                .put("child_count", childCount(c));
        return new Json().put("comment", comment).put("creator", personJson(creator)).put("post", postJson(post))
                .put("community", communityJson(communities.get(post.communityId))).put("counts", counts)
                .put("creator_banned_from_community", communities.get(post.communityId).banned.contains(c.creatorId))
                .put("creator_is_moderator", communities.get(post.communityId).moderators.contains(c.creatorId))
                .put("creator_is_admin", creator.admin)
                .put("subscribed", viewer != null && viewer.follows.contains(post.communityId) ? "Subscribed" : "NotSubscribed")
                .put("saved", viewer != null && viewer.savedComments.contains(c.id))
                .put("creator_blocked", viewer != null && viewer.personBlocks.contains(c.creatorId))
                .put("my_vote", viewer == null ? null : viewer.commentVotes.get(c.id));
    }

    Json noticeView(Notice n, String key, Person viewer) {
        return commentView(comments.get(n.commentId), viewer).put("recipient", personJson(persons.get(n.recipientId)))
                .put(key, new Json().put("id", n.id).put("recipient_id", n.recipientId)
                        .put("comment_id", n.commentId).put("read", n.read).put("published", n.published));
    }

    Json messageView(Message m) {
        JSONObject pm = new Json().put("id", m.id).put("creator_id", m.creatorId).put("recipient_id", m.recipientId)
                .put("content", m.content).put("deleted", m.deleted).put("read", m.read).put("published", m.published)
                .put("updated", m.updated).put("ap_id", "https://" + host + "/private_message/" + m.id).put("local", true);
        return new Json().put("private_message", pm).put("creator", personJson(persons.get(m.creatorId)))
                .put("recipient", personJson(persons.get(m.recipientId)));
    }

    Json siteView() {
        JSONObject site = new Json().put("id", 1).put("name", siteName).put("description", siteDescription)
                .put("sidebar", siteSidebar).put("actor_id", "https://" + host + "/").put("published", sitePublished)
                .put("inbox_url", "https://" + host + "/site_inbox").put("instance_id", 1);
        // Setup, NSFW support and open registration are fixed values here, unlike Lemmy, where
        // admins set each of these in the site settings.
        JSONObject localSite = new Json().put("id", 1).put("site_id", 1).put("site_setup", true)
                .put("enable_downvotes", enableDownvotes).put("enable_nsfw", true).put("registration_mode", "Open")
                .put("published", sitePublished);
        JSONObject counts = new Json().put("site_id", 1).put("users", persons.size()).put("posts", posts.size())
                .put("comments", comments.size()).put("communities", communities.size());
        return new Json().put("site", site).put("local_site", localSite).put("counts", counts);
    }

    Json myUser(Person me) {
        // The default listing type is fixed to Local, unlike Lemmy, where each user picks it in
        // their settings; saveSettings here never reads it.
        JSONObject localUser = new Json().put("id", me.id).put("person_id", me.id).put("email", me.email)
                .put("show_nsfw", me.showNsfw).put("default_sort_type", me.defaultSortType)
                .put("default_listing_type", "Local").put("show_scores", me.showScores).put("show_avatars", me.showAvatars)
                .put("show_read_posts", me.showReadPosts).put("show_bot_accounts", me.showBotAccounts)
                .put("send_notifications_to_email", me.sendNotificationsToEmail).put("admin", me.admin);
        JSONObject view = personView(me).put("local_user", localUser);
        JSONArray follows = new JSONArray(), moderates = new JSONArray(), cBlocks = new JSONArray(), pBlocks = new JSONArray();
        JSONObject self = personJson(me);
        for (int id : me.follows) follows.put(new Json().put("community", communityJson(communities.get(id))).put("follower", self));
        for (Community c : communities.values())
            if (c.moderators.contains(me.id)) moderates.put(new Json().put("community", communityJson(c)).put("moderator", self));
        for (int id : me.communityBlocks) cBlocks.put(new Json().put("community", communityJson(communities.get(id))).put("person", self));
        for (int id : me.personBlocks) pBlocks.put(new Json().put("target", personJson(persons.get(id))).put("person", self));
        // Instance blocks and discussion languages are always empty arrays, unlike Lemmy, which
        // fills them from the user's blocked instances and chosen languages.
        return new Json().put("local_user_view", view).put("follows", follows).put("moderates", moderates)
                .put("community_blocks", cBlocks).put("person_blocks", pBlocks).put("instance_blocks", new JSONArray())
                .put("discussion_languages", new JSONArray());
    }

    JSONArray moderators(Community c) {
        JSONArray out = new JSONArray();
        for (int id : c.moderators)
            out.put(new Json().put("community", communityJson(c)).put("moderator", personJson(persons.get(id))));
        return out;
    }
}
