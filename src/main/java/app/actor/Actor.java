/*
 * Actor models everything the app can show as a feed source: a community, a user, a search, a URL
 * feed, a whole instance, or the aggregate "everything" and "subscribed" views. The kind is held
 * in the int type (1 community, instance or aggregate; 2 user; 4 search; 5 feed), and the actorId
 * string refines it. Actors come from parseActor over server JSON, from the create* factories, or
 * as altered copies made by withUserFeed, withSearchFeed and asSearch. Icons are not kept on the
 * object: parseActor stores them in ActorIconCache by actorId, and getIcon reads them back. Actors
 * travel through a Bundle as Serializable objects or as a "###"-joined line, and equality uses
 * only type and actorId.
 */
package app.actor;

import android.os.Bundle;

import app.util.CountFormatter;
import app.util.AppLog;
import app.util.TimeUtils;

import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.lists.ActorIconCache;
import app.lists.CommunityManager;

import app.url.HostExtractor;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.io.Serializable;

import app.util2.LogUtils;
import app.util2.ResourceText;
import app.util2.HtmlDecoder;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * The raw Comparable orders actors by name, and Serializable lets fromBundle and saveToBundle
 * carry the whole object.
 */
public class Actor implements Comparable, Serializable {

    public int getUsersActiveMonth() {
        return usersActiveMonth;
    }

    /**
     * Only parseCommunityWithCounts sets this; every other path leaves it at 0, so describe then
     * omits the count.
     */
    int usersActiveMonth;
    boolean local;

    public boolean isCommunity() {
        return type == 1;
    }
    public boolean isAggregate() {
        // This matches only the exact ids used by createEverything and createSubscribed.
        return StringUtils.equalsAny(getActorId(), "everything", "subscribed");
    }
    public boolean isInstance() {
        return !StringUtils.containsAny(getActorId(), "/u/", "/c/", "/m/", "everything", "subscribed");
    }

    public boolean isLocal() {
        if (isInstance()) {
            return StringUtils.contains(getActorId(), AccountSingleton.getInstance().getLemmyInstance());
        } else {
            return true;
        }
    }

    public boolean isOnHomeInstance() {
        if (StringUtils.equalsAny(getActorId(), "everything", "subscribed")) return true;

        // This is an exact comparison against getHost, so the aggregate ids are handled first
        // because their getHost text is not a host.
        return StringUtils.equals(AccountSingleton.getInstance().getLemmyInstance(), getHost());
    }

    public boolean isHomeFeed() {
        // It is true for the actor built by createHomeUser, which copies the account's actorId.
        return StringUtils.equals(getActorId(), AccountSingleton.getInstance().getActorId());
    }
    public boolean isPlaceholder(){
        return false;
    }

    public boolean isNsfw() {
        return nsfw;
    }

    public boolean isNotAggregate() {
        return !isAggregate();
    }

    String feed;

    public boolean isSearch() {
        return type == 4;
    }

    public boolean isFeed() {
        return type == 5;
    }

    public int getSectionRes(){
        // getFeed would also throw for a non-user, but this guard fails first with the same
        // message.
        if(!isUser()){
            throw new RuntimeException("This actor is not a user");
        }
        return toSectionRes(getFeed());
    }
    public int getSectionTitleRes() {

        // getFeed falls back to "Overview" when no feed is set, so a fresh user actor resolves to
        // sectionOverview.
        String section = getFeed();

        if(StringUtils.equalsIgnoreCase("Overview", section)){
            return ResourceIdsOne.sectionOverview;
        } else if(StringUtils.equalsIgnoreCase("Posts", section)){
            return ResourceIdsOne.sectionPosts;
        } else if(StringUtils.equalsIgnoreCase("Comments", section)){
            return ResourceIdsOne.sectionComments;
        } else if(StringUtils.equalsIgnoreCase("Saved", section)){
            return ResourceIdsOne.sectionSaved;
        } else if(StringUtils.equalsIgnoreCase("Saved posts", section)){
            return ResourceIdsOne.sectionSavedPosts;
        } else if(StringUtils.equalsIgnoreCase("Saved comments", section)){
            return ResourceIdsOne.sectionSavedComments;
        } else{
            // Unlike toSectionRes, there is no fallback here; any other section name throws.
            throw new RuntimeException("Unknown section: " + section);
        }
    }

    public static int toSectionRes(String feed){

        // The first three names match whole strings without regard to case. After that, any feed
        // containing lowercase "saved", such as "saved posts", maps to savedRes, and null or any
        // other text maps to otherSectionRes.
        if(StringUtils.equalsAnyIgnoreCase(feed, "overview")){
            return ResourceIds.overviewRes;
        } else if(StringUtils.equalsAnyIgnoreCase(feed, "posts")){
            return ResourceIds.postsRes;
        } else if(StringUtils.equalsAnyIgnoreCase(feed, "comments")){
            return ResourceIds.commentsRes;

        } else if(StringUtils.containsAny(feed, "saved")){
            return ResourceIds.savedRes;
        } else{
            return ResourceIds.otherSectionRes;
        }
    }

    public boolean isUser() {
        return type == 2;
    }

    private Actor() {

    }

    public static Actor parseUserWithCounts(JSONObject actorJson, JSONObject counts) {
        Actor actor = parseActor(2, actorJson);
        // counts must be non-null; a missing key gives 0 through optInt.
        actor.postCount = counts.optInt("post_count");
        actor.commentCount = counts.optInt("comment_count");
        return actor;
    }

    public static Actor parseUser(JSONObject json) {
        Actor actor = parseActor(2, json);
        return actor;
    }
    public static Actor parseCommunityWithCounts(JSONObject actorJson, JSONObject counts) {
        Actor actor = parseActor(1, actorJson);
        actor.subscribers = counts.optInt("subscribers");
        // subscribers feeds describe, and users_active_month feeds getUsersActiveMonth.
        actor.usersActiveMonth = counts.optInt("users_active_month");
        return actor;
    }

    public static Actor parseCommunity(JSONObject json) {
        Actor actor = parseActor(1, json);
        return actor;
    }

    // type 1 parses a community, type 2 a user
    private static Actor parseActor(int type, JSONObject actorJson) {
        // optString returns "" for a missing key, so name is never null here.
        String name = StringUtils.trim(actorJson.optString("name"));
        String displayName = null;
        if (type == 1) {
            displayName = StringUtils.trim(actorJson.optString("title"));
        } else if (type == 2) {
            displayName = StringUtils.trim(actorJson.optString("display_name"));
        }
        // An empty title or display_name falls back to name before HTML decoding, so the label is
        // never empty while name is set.
        displayName = HtmlDecoder.decode(StringUtils.isEmpty(displayName) ? name : displayName);

        // A missing id becomes 0.
        int remoteId = actorJson.optInt("id");
        String actorId = StringUtils.trim(actorJson.optString("actor_id"));
        boolean local = actorJson.optBoolean("local");
        String iconUrl = null;

        if (type == 1) {
            iconUrl = actorJson.optString("icon");
        } else if (type == 2) {
            iconUrl = actorJson.optString("avatar");
        }
        // The icon is cached by actorId rather than stored on the object; a missing icon or avatar
        // key caches an empty string.
        ActorIconCache.getInstance().cacheIcon(actorId, iconUrl);

        String description = null;
        String banner = null;
        boolean nsfw = actorJson.optBoolean("nsfw");
        String published = null;

        if (type == 1) {
            // Communities first render description alone; if a sidebar is present, this result is
            // only used to decide whether the raw description goes in front.
            description = MarkdownUtils.renderMarkdownBody(null, actorJson.optString("description"));
            if (actorJson.has("sidebar")) {
                StringBuilder builder = new StringBuilder();
                if (StringUtils.isNotEmpty(description)) {
                    // The raw description becomes a "##" heading above the sidebar. For example,
                    // description "Rules" with sidebar "Be kind" renders "##Rules\n\nBe kind",
                    // which replaces the first render.
                    builder.append("##");
                    builder.append(actorJson.optString("description"));
                    builder.append("\n\n");
                }
                builder.append(actorJson.optString("sidebar"));
                description = MarkdownUtils.renderMarkdownBody(null, builder.toString());
            }
            banner = HtmlDecoder.decode(actorJson.optString("banner"));
            nsfw = actorJson.optBoolean("nsfw");
        }
        if (type == 2) {
            description = MarkdownUtils.renderMarkdownBody(null, actorJson.optString("bio"));
            banner = HtmlDecoder.decode(actorJson.optString("banner"));
            nsfw = actorJson.optBoolean("nsfw");
            // Only users get a formatted published time; communities keep null.
            published = TimeUtils.formatTimestamp(actorJson.optString("published"));
        }
        // Counts and feed keep their defaults here; the parse*WithCounts methods fill the counts
        // afterwards.
        Actor actor = new Actor();
        actor.name = name;
        actor.displayName = displayName;
        actor.type = type;
        actor.remoteId = remoteId;
        actor.actorId = actorId;
        actor.local = local;
        actor.description = description;

        actor.banner = banner;
        actor.nsfw = nsfw;
        actor.published = published;
        return actor;
    }


    /**
     * This holds HTML rendered from markdown by parseActor; factory-built and copied actors leave
     * it null.
     */
    public String description;
    public static Actor createSubscribed() {
        Actor actor = new Actor();
        actor.name = "subscribed";
        actor.displayName = "Subscribed";
        actor.type = 1;
        // remoteId 2 equals SUBSCRIBED_ID, which getHost uses to choose the community-count text.
        actor.remoteId = 2;
        actor.actorId = "subscribed";
        actor.local = true;
        return actor;
    }

    public static Actor createEverything() {
        Actor actor = new Actor();
        actor.name = "everything";
        actor.displayName = "Everything";
        actor.type = 1;
        // remoteId 0 equals EVERYTHING_ID, which is never assigned and so stays 0.
        actor.remoteId = 0;
        actor.actorId = "everything";
        actor.local = true;
        return actor;
    }
    public static Actor createFeed(String url) {
        Actor actor = new Actor();
        actor.name = url;
        actor.displayName = url;
        actor.type = 5;
        actor.remoteId = 3;
        // Every feed actor shares the actorId "url", so any two feed actors are equal under equals
        // and share one cacheKey, whatever their URLs.
        actor.actorId = "url";
        actor.local = true;
        return actor;
    }

    public static Actor createInstance(String host) {
        Actor actor = new Actor();
        actor.name = host;
        actor.displayName = host;
        actor.type = 1;
        actor.remoteId = 1;
        actor.actorId = "https://" + host + "/";
        actor.local = StringUtils.equals(AccountSingleton.getInstance().getLemmyInstance(), host);
        return actor;
    }


    public static Actor createHomeUser() {
        Actor actor = new Actor();
        actor.name = AccountSingleton.getInstance().getName();
        actor.displayName = AccountSingleton.getInstance().getTitle();
        actor.type = 2;
        // This takes the identity from the signed-in account, so isHomeFeed is true for the
        // result.
        actor.remoteId = AccountSingleton.getInstance().getId();
        actor.actorId = AccountSingleton.getInstance().getActorId();
        actor.local = true;
        return actor;
    }


    String name;
    String actorId;
    String displayName;
    int type;
    int remoteId;
    int commentCount;
    int postCount;
    String published;
    int subscribers;

    public String getLabel() {
        // displayName must be non-null or equalsIgnoreCase throws. Any actor whose display name is
        // "Everything" or "Subscribed", in any case, gets the localized label.
        if (displayName.equalsIgnoreCase("Everything")) {
            return ResourceText.getString(ResourceIdsOne.everything);
        } else if (displayName.equalsIgnoreCase("Subscribed")) {
            return ResourceText.getString(ResourceIdsOne.subscribed);
        } else {
            return displayName;
        }
    }

    @Override
    public int compareTo(Object o) {
        // A non-Actor argument throws ClassCastException.
        return compareByName((Actor) o);
    }

    public int compareByName(Actor o) {
        // This uses the case-sensitive String ordering, and a null name throws.
        return name.compareTo(o.name);
    }


    public String getName() {
        return name;
    }

    public String getPublished() {
        return published;
    }

    public int getPostCount() {
        return postCount;
    }

    public static final String toActorHandle(String actor) {

        LogUtils.logDebug("TRYING TO CHECK: " + actor);
        // A null or empty input returns null.
        if (StringUtils.isEmpty(actor)) {
            return null;
        }
        if(StringUtils.contains(actor, "@")){
            return actor;
        }
        if(StringUtils.contains(actor, "https://social.host.example/")){
            // For the hard-coded host, the result is the text from the last "/", with that slash
            // included.
            return StringUtils.substring(actor, StringUtils.lastIndexOf(actor, "/"));
        }
        try {
            String[] result = actor.split("\\/");
            actor = result[4] + "@" + result[2];
            actor = StringUtils.replaceAll(actor, "\\.", "%");
            return actor;
        } catch (Exception e) {
            AppLog.logEvent(0, "INVALID-ACTOR", "Actor: " + actor);
            LogUtils.logException(e);
            return null;
        }
    }

    public int getCommentCount() {
        return commentCount;
    }


    public String describe(boolean showCounts) {
        // Branch order matters: searches come first, then aggregates by id, then instances before
        // the isCommunity test, because instances also have type 1.
        if (isSearch()) {
            if(isAggregate()){
                return ResourceText.getString(ResourceIdsOne.search);
            }else{
                return ResourceText.getString(ResourceIdsOne.search) + " !"+getName()+"@"+ getHost();
            }
        } else if ("subscribed".equalsIgnoreCase(getActorId())) {
            // This counts the communities CommunityManager currently holds.
            return CommunityManager.getInstance().getCommunities().size() + " " + ResourceText.getString(ResourceIdsOne.communities);
        } else if ("everything".equalsIgnoreCase(getActorId())) {
            return ResourceText.getString(ResourceIdsOne.everythingDescription);
        } else if (isInstance()) {
            if (getUsersActiveMonth() > 0 && showCounts) {
                // The active-user count shows only when it is positive and the caller asks for
                // counts.
                return getHost() + " • " + CountFormatter.formatCountCompact(getUsersActiveMonth());
            } else if (isLocal()) {
                return ResourceText.getString(ResourceIdsOne.localInstance);
            } else {
                return ResourceText.getString(ResourceIdsOne.remoteInstance);
            }
        } else if (isUser()) {
            return "" + "@" + getName() + "@" + getHost();
        } else if (isCommunity()) {
            if (subscribers > 0 && showCounts) {
                return "" + "!" + getName() + "@" + getHost() + " • " + CountFormatter.formatCount(subscribers);
            } else {
                return "" + "!" + getName() + "@" + getHost();
            }
        } else {
            // This is reached only by an actor that none of the earlier tests claim.
            throw  new RuntimeException("Unhandled");
        }
    }

    public static Actor withUserFeed(Actor actor, String feed) {
        // The copy keeps identity, so it still equals the original. It drops description, banner,
        // nsfw, counts and published.
        if(actor.isUser()){
            Actor renamed = new Actor();
            renamed.name = actor.name;
            renamed.displayName = actor.displayName;
            renamed.type = actor.type;
            renamed.remoteId = actor.remoteId;
            renamed.actorId = actor.actorId;
            renamed.local = actor.local;
            renamed.feed = feed;
            return renamed;
        }else{
            throw  new RuntimeException("This actor was not a user");
        }
    }


    // search
    public int getSearchTypeRes(){
        // toSearchTypeRes throws for unknown names, so a search feed outside all, posts and
        // comments fails here too.
        if(!isSearch()){
           throw  new RuntimeException("This actor is not a search");
        }
        return toSearchTypeRes(getSearchFeed());
    }

    public static int toSearchTypeRes(String searchType){
        // The default search feed "All" matches here, so a fresh search resolves to searchTypeAll.
        if(StringUtils.equalsAnyIgnoreCase(searchType, "all")){
            return ResourceIdsOne.searchTypeAll;
        } else if(StringUtils.equalsAnyIgnoreCase(searchType, "posts")){
            return ResourceIdsOne.searchTypePosts;
        } else if(StringUtils.equalsAnyIgnoreCase(searchType, "comments")){
            return ResourceIdsOne.searchTypeComments;
        } else{
            throw new RuntimeException("Not supported");
        }
    }
    public static int toSearchSortRes(String searchSort){
        // This takes the same three names as toSearchTypeRes but maps them to the generic
        // ResourceIds values.
        if(StringUtils.equalsAnyIgnoreCase(searchSort, "all")){
            return ResourceIds.allRes;
        } else if(StringUtils.equalsAnyIgnoreCase(searchSort, "posts")){
            return ResourceIds.postsRes;
        } else if(StringUtils.equalsAnyIgnoreCase(searchSort, "comments")){
            return ResourceIds.commentsRes;
        } else{
            throw new RuntimeException("Not supported");
        }
    }
   public String getSearchFeed(){
       if(!isSearch()){
           throw  new RuntimeException("This actor is not a search");
       }
       // A null or empty feed reads as "All".
       if(StringUtils.isNotEmpty(feed)){
           return feed;
       }else{
           return "All";
       }
    }
    public String getFeed(){
        if(!isUser()){
            throw  new RuntimeException("This actor is not a user");
        }
        // A null or empty feed reads as "Overview", which toSectionRes and getSectionTitleRes both
        // accept.
        if(StringUtils.isNotEmpty(feed)){
            return feed;
        }else{
            return "Overview";
        }
    }

    public int getSearchSortRes(){
        if(!isSearch()){
            throw  new RuntimeException("This actor is not a search");
        }
        return toSearchSortRes(getSearchFeed());
    }


    public static Actor withSearchFeed(Actor actor, String feed) {
        // This is the search counterpart of withUserFeed, and it drops the same fields.
        if(actor.isSearch()){
            Actor renamed = new Actor();
            renamed.name = actor.name;
            renamed.displayName = actor.displayName;
            renamed.type = actor.type;
            renamed.remoteId = actor.remoteId;
            renamed.actorId = actor.actorId;
            renamed.local = actor.local;
            renamed.feed = feed;
            return renamed;
        }else{
            throw  new RuntimeException("This actor was not a search");
        }
    }

    public static Actor asSearch(Actor actor, String query){
        // Any actor can be turned into a search. The copy keeps the source's actorId and host but
        // takes type 4, so it never equals its source; displayName carries the query, and the feed
        // starts unset, which reads as "All".
        Actor actor2 = new Actor();
        actor2.name = actor.name;
        actor2.displayName = query;
        actor2.type = 4;
        actor2.remoteId = actor.remoteId;
        actor2.actorId = actor.actorId;
        actor2.local = actor.local;
        return actor2;
    }
    /**
     * This is the shared Bundle key for saveToBundle and fromBundle.
     */
    static public String ACTOR_KEY = "actor";

    public static Actor fromBundle(Bundle bundle){
        // The result is null when the bundle holds nothing under ACTOR_KEY.
        return (Actor) bundle.getSerializable(ACTOR_KEY);
    }

    public void saveToBundle(Bundle bundle){
        bundle.putSerializable(ACTOR_KEY, this);
    }

    public String getHost() {
        if (isAggregate()) {
            // The text is chosen by remoteId, so only the factory ids 0 and 2 get these labels. An
            // aggregate with any other remoteId falls through to HostExtractor, because its id is
            // not treated as an instance.
            if (remoteId == EVERYTHING_ID) {
                return "Across the known Fediverse";
            }
            if (remoteId == SUBSCRIBED_ID) {
                return CommunityManager.getInstance().getCommunities().size() + " communities";
            }
        }
        if (isInstance()) {
            return StringUtils.removeEnd(getActorId().replace("https://", ""), "/");
        }
        return HostExtractor.extractHost(getActorId());
    }

    public String getActorId() {
        return actorId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The icon or avatar URL cached for this actor id when it was parsed; null when none is known.
     */
    public String getIcon() {
        // The lookup uses the current actorId, so copies made by withUserFeed, withSearchFeed or
        // asSearch see the same cached icon.
        return ActorIconCache.getInstance().getIcon(getActorId());
    }

    public String getBanner() {
        return banner;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public boolean isFollowable() {
        // Searches are never followable, and users always are; any other actor is followable
        // unless it is an aggregate.
        if (isSearch()) {
            return false;
        }
        if (isUser()) {
            return true;
        }
        if (isNotAggregate()) {
            return true;
        }
        return false;
    }

    public String cacheKey() {
        return type + "_" + getActorId();
    }

    @Override
    public String toString() {
        return "Actor: " + getLabel() + " - " + getActorId() + " - " + getRemoteId();
    }

    /**
     * Both values are non-final statics compared against the factory remoteIds in getHost;
     * changing either breaks the aggregate host labels.
     */
    public static int SUBSCRIBED_ID = 2;
    public static int EVERYTHING_ID;
    public String banner;
    public boolean nsfw;
    public Actor(String line) {
        // This parses the six fields written by serialize in the same order. Fewer fields throw
        // ArrayIndexOutOfBoundsException, non-numeric type or remoteId throw
        // NumberFormatException, and any field containing "###" shifts the rest.
        String[] pcs = line.split("###");
        name = pcs[0];
        displayName = pcs[1];
        actorId = pcs[2];
        type = Integer.parseInt(pcs[3]);
        remoteId = Integer.parseInt(pcs[4]);
        local =  Boolean.parseBoolean(pcs[5]);
    }

    public String serialize(){
        // StringUtils.joinWith writes null fields as empty text, so a null round-trips as "".
        // Description, banner, nsfw, counts and feed are not kept.
        return StringUtils.joinWith("###", name, displayName, actorId, type, remoteId, local);
    }


    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Actor){
            // Only type and actorId count, so a copy with a different feed or display name still
            // equals its source.
            return type == ((Actor)obj).type && StringUtils.equals(actorId, ((Actor)obj).actorId);
        }else{
            // For non-Actor objects this falls back to identity comparison, which is false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // This hashes the same two fields that equals compares, which keeps the two methods
        // consistent for hash-based collections.
        return 31 * type + (actorId == null ? 0 : actorId.hashCode());
    }
}
