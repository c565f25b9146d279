/*
 * Converts JSON views of comments and posts into ContentValues rows with fixed column keys, and
 * hands them to a comment tree or a post list. parseComment and parsePost read the nested comment
 * or post, creator, community and counts objects and flatten them. They pass bodies through HTML
 * decoding, spoiler wrapping and markdown rendering, and fill the shared ActorIconCache as a side
 * effect. Both consult the FilterManager singleton. A matching profile filter only marks a comment
 * as filtered, while a filtered post, or a bot post when the setting is on, comes back as null.
 * saveComment, saveNewComment, addPost and toCommentValues are thin entry points over the two
 * parsers.
 */
package app.parse;

import android.content.ContentValues;
import android.text.TextUtils;

import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import app.lists.ActorIconCache;
import app.media.PictrsUrls;
import app.media.SyncModes;
import app.media.UrlUtils;
import app.image.MarkdownUtils;
import app.linkfilter.PreviewFilter;
import app.support.LinkPatterns;
import app.util.FilterManager;
import app.util2.HtmlDecoder;
import link.ImgurImage;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentParser {
    /**
     * Rewrites each span matched by the spoiler pattern into >!...!< form: every ':::' inside the
     * match is deleted and the rest is trimmed, so a match reading '::: spoiler text :::' becomes
     * '>!spoiler text!<'. quoteReplacement stops '$' and '\' in user text from being read as group
     * references. If a replacement throws, nothing is appended for that span, so the original text
     * is copied in by the next appendReplacement or by appendTail.
     */
    public static String wrapSpoilers(String body) {
        StringBuffer theBody = new StringBuffer();
        Matcher spoilerMatcher = LinkPatterns.getSpoilerPattern().matcher(body);

        while(spoilerMatcher.find()) {
            String spoilerBody;

            try {
                spoilerBody = spoilerMatcher.group(0);
                spoilerBody = spoilerBody.replaceAll(":::", "");
                spoilerBody = spoilerBody.trim();
                spoilerMatcher.appendReplacement(theBody, Matcher.quoteReplacement(">!" + spoilerBody + "!<"));
            } catch(IndexOutOfBoundsException e) {
                app.util2.LogUtils.logException(e);
            }
        }

        // Copies everything after the last match; with no matches the whole body is returned
        // unchanged.
        spoilerMatcher.appendTail(theBody);
        return theBody.toString();
    }

    /**
     * Builds a placeholder comment row for count unloaded replies under parentID. Its _id is
     * 'more_' plus the parent id, so parent 42 gives 'more_42', and it uses sync_type 12 where
     * parsed comments use 11. It carries the same level and comment_path keys as parseComment
     * rows.
     */
    public static ContentValues createMoreComments(String parentID, String path, int level, int count) {
        ContentValues moreComments = new ContentValues();
        moreComments.put("kind", 1);
        moreComments.put("sync_type", 12);
        moreComments.put("over_18", 0);
        moreComments.put("collapsed", 0);
        moreComments.put("childCount", 0);
        moreComments.put("_id", "more_" + parentID);
        moreComments.put("level", level);
        moreComments.put("comment_path", path);
        moreComments.put("commentMoreCount", count);

        return moreComments;
    }

    /**
     * Predicate for the dot count that sets a comment's level.
     */
    private static boolean isDot(int c) {
        return c == '.';
    }

    /**
     * Flattens one comment view into a row. getJSONObject throws JSONException if comment,
     * creator, counts, post or community is missing, while flags read with optBoolean default to
     * 0. The row also carries the parent post's id and cleaned title, the community's name and
     * actor id, and the saved and vote state from the top-level object.
     */
    public static ContentValues parseComment(JSONObject article) throws JSONException {
        JSONObject comment = article.getJSONObject("comment");
        JSONObject creator = article.getJSONObject("creator");
        JSONObject counts = article.getJSONObject("counts");
        JSONObject post = article.getJSONObject("post");
        JSONObject community = article.getJSONObject("community");

        // Create the comment instance
        ContentValues thisComment = new ContentValues();
        thisComment.put("kind", 1);
        thisComment.put("sync_type", 11);
        thisComment.put("local", true);
        thisComment.put("_id", comment.getString("id"));
        thisComment.put("permalink", comment.getString("ap_id"));
        // hash is the Java String hashCode of the id, not of the content.
        thisComment.put("hash", comment.getString("id").hashCode());

        thisComment.put("timestamp", app.util.TimeUtils.formatRelativeTime(comment.getString("published")));
        thisComment.put("raw_timestamp", app.util.TimeUtils.parseTimestampMillis(comment.getString("published")));

        if(comment.has("updated"))
            thisComment.put("edited_timestamp", app.util.TimeUtils.formatRelativeTime(comment.getString("updated")));

        // age records when the row was built, unlike timestamp, which comes from the published
        // date.
        thisComment.put("age", app.db.SyncDbHelper.formatTimestamp());
        thisComment.put("over_18", UrlUtils.boolToInt(comment.optBoolean("nsfw")));

        thisComment.put("locked", UrlUtils.boolToInt(comment.optBoolean("locked")));
        thisComment.put("deleted", UrlUtils.boolToInt(comment.optBoolean("deleted")));
        thisComment.put("removed", UrlUtils.boolToInt(comment.optBoolean("removed")));

        // User
        thisComment.put("user_actor", app.actor.Actor.parseUser(creator).serialize());

        // Post info
        thisComment.put("title", app.parse.TextCleaner.cleanText(post.getString("name")));
        thisComment.put("link_id", post.getString("id"));

        // Community info
        thisComment.put("subreddit", community.getString("name"));
        thisComment.put("community_actor_id", community.getString("actor_id"));

        // Set undefined basics
        thisComment.put("hidden", 0);
        thisComment.put("over_18", 0);
        thisComment.put("collapsed", 0);
        thisComment.put("childCount", 0);

        // Counts
        thisComment.put("commentMoreCount", counts.optInt("child_count"));

        // Body
        String rawBody = wrapSpoilers(HtmlDecoder.decode(comment.getString("content")));
        // body_raw keeps the decoded, spoiler-wrapped source; body_processed gets the markdown
        // rendering when the containsAny check matches and otherwise the trimmed source.
        String trimmedText = StringUtils.trim(rawBody);
        if(StringUtils.containsAny(trimmedText,"*","~","-","^","[","]","(",")","-","|","\n","")) {
            trimmedText = MarkdownUtils.renderMarkdownBody(null, rawBody);
        }
        thisComment.put("body_raw", rawBody);
        thisComment.put("body_processed", trimmedText);

        // Community object / actor
        thisComment.put("community_actor", app.actor.Actor.parseCommunity(community).serialize());

        // Username
        String userName = creator.optString("name");
        // An empty display_name falls back to the account name, so the author column holds the
        // account name when no display name is set.
        String userDisplayName = creator.optString("display_name");

        if(StringUtils.isEmpty(userDisplayName))
            userDisplayName = userName;

        thisComment.put("author", userDisplayName.trim());
        thisComment.put("post_author_id", creator.getString("id"));
        thisComment.put("user_actor_id", creator.getString("actor_id"));
        // The avatar is cached under the user's actor id; only the id is checked here, whereas the
        // post path also rejects an empty or 'null' icon.
        String authorActorIcon = thisComment.getAsString("user_actor_id");

        String userIcon = creator.optString("avatar");
        // Preload icon
        if(!TextUtils.isEmpty(authorActorIcon)) {
            app.lists.ActorIconCache.getInstance().cacheIcon(authorActorIcon, userIcon);
        }

        // Bot, Admin, Banned
        thisComment.put("bot", UrlUtils.boolToInt(creator.optBoolean("bot_account")));
        thisComment.put("admin", UrlUtils.boolToInt(creator.optBoolean("admin")));
        thisComment.put("banned_local", UrlUtils.boolToInt(creator.optBoolean("banned")));

        // Score
        thisComment.put("score", (int) counts.getInt("score"));

        // The level is the number of dots in the path, minus one
        String commentPath = comment.getString("path");
        // Counts the dots in the path, so '0.12.34' has 2 dots and stores level 1, while '0.12'
        // stores level 0.
        int level = (int) commentPath.chars().filter(c -> isDot(c)).count();
        thisComment.put("level", level-1);
        thisComment.put("comment_path", commentPath);

        // Save / Upvote info
        thisComment.put("saved", UrlUtils.boolToInt(article.optBoolean("saved")));
        thisComment.put("likes", article.optInt("my_vote"));
        thisComment.put("banned_community", UrlUtils.boolToInt(article.optBoolean("creator_banned_from_community")));

        String communityActorID = community.getString("actor_id");
        // mod is true when ModeratedCommunityManager lists this community's actor id; it depends
        // on the community, not on the comment's author.
        thisComment.put("mod", UrlUtils.boolToInt(app.lists.ModeratedCommunityManager.getInstance().isModeratorOf(communityActorID)));

        // Update comment filtered status

        // Get the user actor ID
        String userActor = thisComment.getAsString("user_actor_id");

        // Check profile filters
        ArrayList<String> profileFilter = FilterManager.getInstance().getFilters(3);
        // Profile filters do not drop comments: an exact match on the author's actor id only sets
        // comment_filtered to the string '1'. No other filter kind is checked for comments.
        for(String uName : profileFilter) {
            if(uName.equals(userActor)) {
                app.util2.LogUtils.logDebug("Profile filter excluded a comment!");
                thisComment.put("comment_filtered", "1");
            }
        }

        return thisComment;
    }

    /**
     * Parses the comment and adds it to the tree with no checks; a parse failure throws before
     * anything is added.
     */
    public static void saveComment(JSONObject article, app.comments3.CommentTree tree) throws JSONException {
        tree.addComment(parseComment(article));
    }

    /**
     * Parses first, then skips the row when its id is already in safeIds, so the id is not added
     * again as pending. The parse still runs for skipped ids and still fills the icon cache.
     */
    public static void saveNewComment(ArrayList<String> safeIds, JSONObject pendingJson, app.comments3.CommentTree tree) throws JSONException {
        ContentValues pendingComment = parseComment(pendingJson);

        // Check if a valid comment already exists
        String commentID = pendingComment.getAsString("_id");
        if(safeIds.contains(commentID))
            return;

        tree.addPending(pendingComment);
    }

    /**
     * Flattens one post view into a row, or returns null when the post must be hidden: a bot post
     * while hide_bot_posts is on, or a match on an instance, domain, keyword, profile or community
     * filter. feedActor is the feed being loaded and may be null; it decides 'local' and whether
     * community filters apply. Columns are filled first, then sync_type and the preview fields are
     * chosen from the URL, and the filters run last on the finished row.
     */
    public static ContentValues parsePost(JSONObject article, app.actor.Actor feedActor) throws JSONException {
        // Subobjects
        JSONObject post = article.getJSONObject("post");
        JSONObject creator = article.getJSONObject("creator");
        JSONObject community = article.getJSONObject("community");
        JSONObject counts = article.getJSONObject("counts");

        ContentValues thisPost = new ContentValues();
        thisPost.put("kind", 3);

        // Save local info
        thisPost.put("local", (feedActor == null || feedActor.isLocal()));
        thisPost.put("_id", post.getString("id"));
        thisPost.put("permalink", post.getString("ap_id"));
        thisPost.put("hash", post.getString("id").hashCode());

        // Title
        String cleanTitleRaw = app.parse.TextCleaner.cleanText(post.getString("name"));
        // title_raw holds the HTML-decoded name; title holds its markdown rendering, which is also
        // the text the keyword filter searches.
        thisPost.put("title_raw", cleanTitleRaw);
        String cleanTitle = MarkdownUtils.renderMarkdownBody(null, StringUtils.trim(cleanTitleRaw));
        thisPost.put("title", cleanTitle);

        // Timestamps
        thisPost.put("timestamp", app.util.TimeUtils.formatRelativeTime(post.getString("published")));
        thisPost.put("raw_timestamp", (app.util.TimeUtils.parseTimestampMillis(post.getString("published"))));
        thisPost.put("age", app.db.SyncDbHelper.formatTimestamp());

        // Info
        thisPost.put("over_18", UrlUtils.boolToInt(post.optBoolean("nsfw")));
        thisPost.put("locked", UrlUtils.boolToInt(post.optBoolean("locked")));
        thisPost.put("deleted", UrlUtils.boolToInt(post.optBoolean("deleted")));
        thisPost.put("removed", UrlUtils.boolToInt(post.optBoolean("removed")));
        thisPost.put("pinned_community", UrlUtils.boolToInt(post.optBoolean("featured_community")));
        thisPost.put("pinned_local", UrlUtils.boolToInt(post.optBoolean("featured_local")));


        if(post.has("updated"))
            thisPost.put("edited_timestamp", app.util.TimeUtils.formatRelativeTime(post.getString("updated")));

        thisPost.put("embed_title", app.parse.TextCleaner.cleanText(post.optString("embed_title")));
        thisPost.put("embed_description", app.parse.TextCleaner.cleanText(post.optString("embed_description")));
        // Both domain columns are derived from the post url; domain is the value the domain filter
        // compares against.
        thisPost.put("domain", UrlUtils.getDomain(post.optString("url")));
        thisPost.put("domain_raw", UrlUtils.stripSelfPrefix(post.optString("url")));

        // Community object / actor
        thisPost.put("community_actor", app.actor.Actor.parseCommunity(community).serialize());
        thisPost.put("user_actor", app.actor.Actor.parseUser(creator).serialize());
        thisPost.put("subreddit", community.getString("name"));
        thisPost.put("community_actor_id", community.getString("actor_id"));
        // The community icon is cached under the community actor id, but only when the icon is
        // non-empty and is not the literal text 'null'.
        String authorActorIcon = thisPost.getAsString("community_actor_id");

        String communityIcon = community.optString("icon");
        // Preload icon
        if(!TextUtils.isEmpty(authorActorIcon) && !TextUtils.isEmpty(communityIcon) && !StringUtils.equalsIgnoreCase("null", communityIcon)) {
            ActorIconCache.getInstance().cacheIcon(authorActorIcon, communityIcon);
        }

        // Member info
        String userName = creator.optString("name");
        String userDisplayName = creator.optString("display_name");

        if(StringUtils.isEmpty(userDisplayName))
            userDisplayName = userName;

        thisPost.put("author", userDisplayName.trim());
        thisPost.put("post_author_id", creator.getString("id"));
        thisPost.put("user_actor_id", creator.getString("actor_id"));

        // Bot, Admin, Banned
        thisPost.put("bot", UrlUtils.boolToInt(creator.optBoolean("bot_account")));
        thisPost.put("admin", UrlUtils.boolToInt(creator.optBoolean("admin")));
        thisPost.put("banned_local", UrlUtils.boolToInt(creator.optBoolean("banned")));

        // Post info
        thisPost.put("num_comments", counts.optInt("comments"));
        thisPost.put("score", counts.optInt("score"));

        // Upvote ratio
        try {
            // optDouble gives NaN for a missing count. With 30 upvotes and 10 downvotes the ratio
            // is 0.75, stored as '75%'; the int cast truncates, so 2 and 1 give '66%'. With 0 and
            // 0 the division gives NaN, which fails the > 0 test, so upvote_ratio is null, as it
            // also is with 0 upvotes.
            double totalUp = counts.optDouble("upvotes");
            double totalDown = counts.optDouble("downvotes");

            double upvoteRatio = totalUp / (totalUp + totalDown);

            String upvoteRatioFinal = upvoteRatio > 0 ? ((int) (upvoteRatio * 100.0)) + "%" : null;
            thisPost.put("upvote_ratio", upvoteRatioFinal);
        } catch(Exception e) {
            app.util2.LogUtils.logException(e);
        }



        // Save / Upvote info
        thisPost.put("saved", UrlUtils.boolToInt(article.optBoolean("saved")));
        thisPost.put("likes", article.optInt("my_vote"));
        thisPost.put("visited", UrlUtils.boolToInt(article.optBoolean("read")));

        thisPost.put("banned_community", UrlUtils.boolToInt(article.optBoolean("creator_banned_from_community")));

        // Set the preliminary sync type
        thisPost.put("sync_type", 2);

        // Determine post type
        SyncModes.getPostType(post);

        // Set text
        String selftext = post.optString("body");

        // Update the body to fix spoilers
        selftext  = wrapSpoilers(selftext);

        // Spoiler wrapping runs before this emptiness check; the selftext columns are written only
        // when a body exists.
        if(StringUtils.isNotEmpty(selftext)) {
            String selfPreview = MarkdownUtils.renderMarkdownBody(null, selftext);

            thisPost.put("selftext_raw", selftext);
            thisPost.put("selftext_processed", selfPreview);

            // The preview text is derived from the rendered markdown, not from the raw body.
            String htmlPreview = app.util2.HtmlUtils.toPreviewText(selfPreview);
            thisPost.put("selftext_processed_preview", htmlPreview);

            thisPost.put("sync_type", 2);
        }

        // Handle URL
        String absoluteURL = post.optString("url");

        if (!TextUtils.isEmpty(absoluteURL)) {
            absoluteURL = HtmlDecoder.decode(absoluteURL);
            // The decoded URL goes into both url and raw_url before classification; only the
            // redgifs branch replaces them afterwards.
            thisPost.put("url", absoluteURL);
            thisPost.put("raw_url", absoluteURL);

            thisPost.put("sync_type", 3);

            // Branch order matters: redgifs first, then supported non-album links through
            // ImgurImage, then generic image links, then everything else. For redgifs, the id from
            // getGfycatId2 is lowercased and used for a proxy preview image, a proxy video preview
            // and a canonical watch URL, which replaces url and raw_url; sync_type becomes 4.
            if(LinkClassifier.isRedgifs(absoluteURL)) {
                thisPost.put("sync_type", 4);

                String previewURL = "https://ap.media-proxy.example/red?name=" + StringUtils.lowerCase(LinkHandler.getGfycatId2(absoluteURL));
                String videoPreviewURL = "https://ap.media-proxy.example/redVidPreview?name=" + StringUtils.lowerCase(LinkHandler.getGfycatId2(absoluteURL));
                absoluteURL = "https://www.redgifs.com/watch/" + StringUtils.lowerCase(LinkHandler.getGfycatId2(absoluteURL));

                thisPost.put("preview_url", previewURL);
                thisPost.put("video_preview", videoPreviewURL);

                thisPost.put("url", absoluteURL);
                thisPost.put("raw_url", absoluteURL);
            } else if(LinkParser.isSupportedLink(absoluteURL) && !LinkParser.isImgurAlbum(absoluteURL)){
                ImgurImage bestImgurImage = new ImgurImage(absoluteURL);

                String IMGURUrl = bestImgurImage.getHugeThumbnailUrl();
                thisPost.put("preview_url", IMGURUrl);

                // URLs that name mp4 or gif formats get sync_type 7, others get 1.
                if(StringUtils.containsAny(absoluteURL, new CharSequence[]{".mp4", "gifv", "gif"})) {
                    thisPost.put("sync_type", 7);
                } else {
                    thisPost.put("sync_type", 1);
                }
            } else if(LinkClassifier.isImageLink(absoluteURL)) {
                // Image links use the pictrs thumbnail built with argument 0, and sync_type is
                // chosen from that thumbnail URL: '.webm' gives 7, anything else 1.
                String thumbnailUrl = PictrsUrls.thumbnailUrl(0, absoluteURL);
                thisPost.put("preview_url", thumbnailUrl);

                if(thumbnailUrl.contains(".webm")) {
                    thisPost.put("sync_type", 7);
                } else {
                    thisPost.put("sync_type", 1);
                }
            } else {
                // Other links start from the post's thumbnail_url. YouTube and Streamable URLs
                // replace it with a thumbnail built from the video id, and only when it is still
                // empty does PreviewFilter supply one, which also marks the row ultra_enhanced.
                String articleURL = post.optString("thumbnail_url");
                String thumbnailUrl = PictrsUrls.thumbnailUrl(0, articleURL);

                if(LinkClassifier.isYouTube(absoluteURL)) {
                    String ytID = LinkHandler.getYouTubeId(absoluteURL);
                    thumbnailUrl = "https://i.ytimg.com/vi/" + ytID + "/hqdefault.jpg";
                }

                if(LinkClassifier.isStreamable(absoluteURL)) {
                    thumbnailUrl = "https://cdn-cf-east.streamable.com/image/" + LinkHandler.getLastPathSegmentId(absoluteURL) + ".jpg";
                }


                if(StringUtils.isEmpty(thumbnailUrl) && PreviewFilter.canShowPreview(absoluteURL)) {
                    thumbnailUrl = PreviewFilter.toPreviewUrl(absoluteURL);
                    thisPost.put("ultra_enhanced", 1);
                }

                // A preview found by any of these routes sets sync_type 9; without one the post
                // keeps 3 and gets no preview_url.
                if(StringUtils.isNotEmpty(thumbnailUrl)) {
                    thisPost.put("preview_url", thumbnailUrl);
                    thisPost.put("sync_type", 9);

                    if(StringUtils.isNotEmpty(absoluteURL)) {
                        try {
                            absoluteURL = absoluteURL.replace("www.", "");
                            String faviconURL = "https://" + new URL(absoluteURL).getHost() + "/favicon.ico";
                            thisPost.put("post_fav_icon", faviconURL);
                        } catch (Exception e) {
                            app.util2.LogUtils.logException(e);
                        }
                    }
                }
            }
        }

        // Thumbnail
        final String thumbURL = PictrsUrls.thumbnailUrl(1, post.optString("thumbnail_url"));
        thisPost.put("thumbnail", thumbURL);

        String communityActorID = community.getString("actor_id");
        thisPost.put("mod", UrlUtils.boolToInt(app.lists.ModeratedCommunityManager.getInstance().isModeratorOf(communityActorID)));

        thisPost.put("hidden", 0);

        // With hide_bot_posts on, posts by bot authors are dropped before any filter runs.
        if(SettingsSingleton.getSettings().hide_bot_posts) {
            boolean isBot = thisPost.getAsBoolean("bot");
            if(isBot)
                return null;
        }

        // Apply any filters
        // Instance filters
        String userActor = thisPost.getAsString("user_actor_id");
        String communityActor = thisPost.getAsString("community_actor_id");

        // Instance filters are substring matches against both the author and the community actor
        // ids, so a single entry hides every user and community whose id contains it.
        for(String instance : FilterManager.getInstance().getFilters(4)) {
            if(StringUtils.contains(userActor, instance) || StringUtils.contains(communityActor, instance)) {
                app.util2.LogUtils.logDebugTagged("LemmyFilters", "Instance filter excluded a post: " + userActor + " - " + communityActor);
                return null;
            }
        }

        // Domain filters
        String domain = thisPost.getAsString("domain");
        // Domain filters need a case-insensitive exact match with the parsed domain. Keyword
        // filters below are case-insensitive substring checks on the rendered title; both sides
        // are lowercased with Locale.ENGLISH, so the result does not depend on the device locale.
        for(String url : FilterManager.getInstance().getFilters(1)) {
            if(url.equalsIgnoreCase(domain)) {
                app.util2.LogUtils.logDebugTagged("LemmyFilters", "Domain filter excluded a post: " + url);
                return null;
            }
        }

        // Keyword filters
        String postTitle = thisPost.getAsString("title");
        for(String keyword : FilterManager.getInstance().getFilters(0)) {
            if(!TextUtils.isEmpty(postTitle) && postTitle.toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH))) {
                app.util2.LogUtils.logDebugTagged("LemmyFilters", "Keyword filter excluded a post: " + keyword);
                return null;
            }
        }

        // Profile filters
        String uActor = thisPost.getAsString("user_actor_id");
        // Profile filters drop a post only on an exact, case-sensitive match with the author's
        // actor id.
        for(String uName : FilterManager.getInstance().getFilters(3)) {
            if(uName.equals(uActor)) {
                app.util2.LogUtils.logDebugTagged("LemmyFilters", "Profile filter excluded a post: " + uName);
                return null;
            }
        }

        // Community filters
        String actorName = thisPost.getAsString("community_actor_id");
        String myUrl = null;
        if(feedActor != null)
            myUrl = feedActor.getActorId();

        // Community filters apply unless the feed id contains '/u/', '/c/', '/m/', 'everything' or
        // 'subscribed'; a feed id exactly equal to 'everything' or 'subscribed' turns them back
        // on. With no feed actor, myUrl is null and containsAny returns false, so the filters
        // apply. A feed id containing '/c/' skips them.
        boolean isOnCommunityFeed = !StringUtils.containsAny(myUrl, "/u/", "/c/", "/m/", "everything", "subscribed");
        boolean isIgnoredFeed = StringUtils.equalsAny(myUrl, "everything", "subscribed");

        if(isOnCommunityFeed || isIgnoredFeed) {
            for(String url : FilterManager.getInstance().getFilters(2)) {
                if(StringUtils.equals(actorName, url)) {
                    app.util2.LogUtils.logDebugTagged("LemmyFilters", "Community filter excluded a post: " + actorName);
                    return null;
                }
            }
        }

        return thisPost;
    }

    /**
     * Drops null results, so filtered or hidden posts never reach the list; JSON errors propagate
     * to the caller.
     */
    public static void addPost(JSONObject pendingJson, ArrayList<ContentValues> posts, app.actor.Actor feedActor) throws JSONException {
        ContentValues pendingPost = parsePost(pendingJson, feedActor);

        if(pendingPost != null) {
            posts.add(pendingPost);
        }
    }

    /**
     * Delegates to parseComment with no extra processing.
     */
    public static ContentValues toCommentValues(JSONObject childJson) throws JSONException {
        return parseComment(childJson);
    }
}
