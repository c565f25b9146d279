/*
 * Turns one listing item's JSON into a ContentValues row and appends it to a caller-supplied list,
 * then recurses into nested replies. parseTop starts a parse at level 0. parseListing copies
 * counts, flags, authorship, flair, crosspost and timing fields, then takes one media branch
 * (crosspost gallery, gallery, media setting, self text or plain post type) to set sync_type, url,
 * self text and preview fields. Filters from FilterManager and content switches in
 * SettingsSingleton can stop the item from being appended; in profile mode, author matches are
 * only flagged. Appended kind 1 items then recurse into their replies with level plus one, so each
 * parent sits in the list before its descendants.
 */
package app.parse;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Patterns;

import app.util.DisplayUtils;
import app.util.FilterManager;
import app.util.TimeUtils;

import app.settings.BaseSetting;
import app.settings.ImageSize;
import app.settings.PrimarySetting;
import app.settings.SecondarySetting;
import app.settings.TertiarySetting;

import app.image.MarkdownUtils;
import app.lists.SubredditColorManager;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;

import app.media.PostMediaParser;
import app.media.SyncModes;
import app.media.ThumbnailHelper;
import app.media.UrlUtils;

import app.links.LinkClassifier;

import app.util2.HtmlDecoder;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import app.db.SyncDbHelper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods; being abstract, it cannot be instantiated directly.
 */
public abstract class PostParser
{
    /**
     * Passes level 0 and resolveLevel false, so the level of each nested reply comes from
     * recursion depth, not from a lookup of parents already in the list.
     */
    public static void parseTop(final Context context, final int kind, final JSONObject object, final ArrayList list, final boolean profile, String objectId) throws JSONException {
        parseListing(context, kind, object, list, 0, false, profile, objectId);
    }

    /**
     * Entries are added to list as ContentValues, and when resolveLevel is set, earlier entries
     * are read back by _id. Required keys read with getString or getJSONArray throw JSONException,
     * which ends the whole recursive parse, including siblings not yet visited.
     */
    public static void parseListing(final Context context, final int kind, final JSONObject jsonObject, final ArrayList list, final int level, final boolean resolveLevel, final boolean profile, String objectId) throws JSONException {
        // Only kinds 1, 3 and 9 are handled; any other kind returns at once and leaves the list
        // untouched.
        if (kind != 1 && kind != 3) {
            if (kind != 9) {
                return;
            }
        }
        // A null context, object or list also returns quietly, so the caller cannot tell a skipped
        // item from a filtered one.
        if (context == null || jsonObject == null || list == null) {
            return;
        }
        final ContentValues contentValues = new ContentValues();
        // id is required; for kind 9 this _id is overwritten further down with a "more_" prefixed
        // key.
        contentValues.put("_id", jsonObject.getString("id"));
        contentValues.put("kind", Integer.valueOf(kind));
        contentValues.put("parent_id", jsonObject.optString("parent_id"));
        // hash is the Java String hashCode of the id, so equal ids always give equal hashes, but
        // different ids may collide.
        contentValues.put("hash", Integer.valueOf(jsonObject.getString("id").hashCode()));
        if (kind == 1) {
            // For kind 1 the link_id must contain an underscore; the piece after the first one is
            // kept, e.g. t3_abc gives abc, while a value with no underscore throws
            // ArrayIndexOutOfBoundsException.
            contentValues.put("link_id", jsonObject.getString("link_id").split("_")[1]);
        }
        // age takes no input from the JSON, so it marks when the row was built, not when the item
        // was created.
        contentValues.put("age", SyncDbHelper.formatTimestamp());
        contentValues.put("likes", Integer.valueOf(UrlUtils.parseTriState(jsonObject.optString("likes"))));
        contentValues.put("num_reports", Integer.valueOf(jsonObject.optInt("num_reports", 0)));
        contentValues.put("num_comments", Integer.valueOf(jsonObject.optInt("num_comments")));
        // Award icons are gathered only when the total is positive; getJSONArray throws if an
        // awarding lacks the icon array it reaches for.
        if (jsonObject.optInt("total_awards_received") > 0) {
            final JSONArray awardings = jsonObject.optJSONArray("all_awardings");
            final ArrayList<String> awardUrls = new ArrayList<>();
            if (awardings != null) {
                for (int i = 0; i < awardings.length(); ++i) {
                    final JSONObject awarding = awardings.getJSONObject(i);
                    if (awarding != null) {
                        final JSONArray staticIcons = awarding.getJSONArray("resized_static_icons");
                        // The fourth static icon (index 3) is used unless the array's text
                        // contains external-preview or has three or fewer entries; then the fourth
                        // entry of resized_icons is tried instead, and an item with three or fewer
                        // of those adds nothing.
                        if (staticIcons != null && !staticIcons.toString().contains("external-preview") && staticIcons.length() > 3) {
                            final String iconUrl = staticIcons.getJSONObject(3).getString("url");
                            if (StringUtils.isNotEmpty(iconUrl)) {
                                awardUrls.add(HtmlDecoder.decode(iconUrl));
                            }
                        }
                        else {
                            final JSONArray icons = awarding.getJSONArray("resized_icons");
                            if (icons != null && icons.length() > 3) {
                                final String iconUrl = icons.getJSONObject(3).getString("url");
                                if (StringUtils.isNotEmpty(iconUrl)) {
                                    awardUrls.add(HtmlDecoder.decode(iconUrl));
                                }
                            }
                        }
                    }
                }
            }
            if (awardUrls.size() > 0) {
                LogUtils.logDebug("AWARD: " + StringUtils.join(awardUrls, ","));
            }
        }
        contentValues.put("controversiality", Integer.valueOf(jsonObject.optInt("controversiality")));
        contentValues.put("score", Integer.valueOf(jsonObject.optInt("score")));
        contentValues.put("view_count", Integer.valueOf(jsonObject.optInt("view_count", 0)));
        // Only kinds 1 and 9 carry a level; kind 3 rows have no level key at all.
        if (kind == 1 || kind == 9) {
            if (!resolveLevel) {
                contentValues.put("level", Integer.valueOf(level));
            }
            else {
                LogUtils.logDebug("Checking posts...");
                // The t1_ prefix is stripped so the parent id can match a stored _id, e.g. t1_abc
                // matches the entry with _id abc, whose level 2 gives this entry 3. The loop does
                // not stop at a match, so the last matching entry sets the level.
                final String parentId = jsonObject.getString("parent_id").replace("t1_", "");
                for (int j = 0; j < list.size(); ++j) {
                    if (((ContentValues)list.get(j)).getAsString("_id").equals(parentId)) {
                        final int parentLevel = ((ContentValues)list.get(j)).getAsInteger("level") + 1;
                        LogUtils.logDebug("Parent level: " + parentLevel);
                        contentValues.put("level", Integer.valueOf(parentLevel));
                    }
                }
                // With no matching parent in the list, the level passed in by the caller is used.
                if (!contentValues.containsKey("level")) {
                    contentValues.put("level", Integer.valueOf(level));
                }
            }
        }
        final String subreddit = jsonObject.optString("subreddit");
        contentValues.put("subreddit", subreddit);
        contentValues.put("author", UrlUtils.cleanString(jsonObject.optString("author")));
        contentValues.put("post_author_id", UrlUtils.cleanString(jsonObject.optString("author_fullname")));
        // Creation time is kept both as display text and as the raw epoch seconds for sorting or
        // later reformatting.
        contentValues.put("timestamp", TimeUtils.timeAgo(jsonObject.optLong("created_utc")));
        contentValues.put("post_created_utc", Long.valueOf(jsonObject.optLong("created_utc")));
        contentValues.put("edited_timestamp", TimeUtils.timeAgo(jsonObject.optLong("edited")));
        LogUtils.logDebug("EDITED: " + TimeUtils.timeAgo(jsonObject.optLong("edited")));
        // When sr_detail is present, key_color must exist; a non-blank value that Color.parseColor
        // cannot read throws IllegalArgumentException, which is not caught here.
        final JSONObject srDetail = jsonObject.optJSONObject("sr_detail");
        if (srDetail != null) {
            final String keyColor = srDetail.getString("key_color");
            if (!StringChecks2.isBlank(keyColor)) {
                SubredditColorManager.getInstance().setColor(subreddit, Color.parseColor(keyColor));
            }
        }
        contentValues.put("permalink", UrlUtils.cleanString(jsonObject.optString("permalink")));
        // If both keys exist, link_title wins because it is written second and replaces the
        // cleaned title.
        if (jsonObject.has("title")) {
            contentValues.put("title", TextCleaner.cleanText(jsonObject.getString("title")));
        }
        if (jsonObject.has("link_title")) {
            contentValues.put("title", Html.fromHtml(jsonObject.getString("link_title")).toString().trim());
        }
        contentValues.put("approved_by", UrlUtils.cleanString(jsonObject.optString("approved_by")));
        contentValues.put("banned_by", UrlUtils.cleanString(jsonObject.optString("banned_by")));
        contentValues.put("link_flair_css_class", UrlUtils.cleanString(jsonObject.optString("link_flair_text")));
        contentValues.put("link_flair_background_color", UrlUtils.cleanString(jsonObject.optString("link_flair_background_color")));
        contentValues.put("link_flair_id", UrlUtils.cleanString(jsonObject.optString("link_flair_template_id")));
        // Each rich-text part adds its u value and then its t value when non-empty, joined with a
        // comma, e.g. parts {u:a} and {t:b} give a,b; if every part is empty the key stays unset.
        final JSONArray linkFlairRichtext = jsonObject.optJSONArray("link_flair_richtext");
        if (linkFlairRichtext != null && linkFlairRichtext.length() > 0) {
            final ArrayList<String> linkFlairParts = new ArrayList<>();
            for (int k = 0; k < linkFlairRichtext.length(); ++k) {
                final JSONObject part = linkFlairRichtext.optJSONObject(k);
                if (part != null) {
                    final String partUrl = part.optString("u");
                    if (StringUtils.isNotEmpty(partUrl)) {
                        linkFlairParts.add(partUrl);
                    }
                    final String partText = part.optString("t");
                    if (StringUtils.isNotEmpty(partText)) {
                        linkFlairParts.add(HtmlDecoder.decode(partText).trim());
                    }
                }
            }
            if (linkFlairParts.size() > 0) {
                LogUtils.logDebug("LINK FLAIR: " + StringUtils.join(linkFlairParts, ","));
                contentValues.put("link_flair_text", StringUtils.join(linkFlairParts, ","));
            }
        }
        else {
            // Without rich text, the plain flair text is cleaned and decoded instead.
            contentValues.put("link_flair_text", HtmlDecoder.decode(UrlUtils.cleanString(jsonObject.optString("link_flair_text"))));
        }
        final JSONArray authorFlairRichtext = jsonObject.optJSONArray("author_flair_richtext");
        if (authorFlairRichtext != null && authorFlairRichtext.length() > 0) {
            final ArrayList<String> authorFlairParts = new ArrayList<>();
            for (int l = 0; l < authorFlairRichtext.length(); ++l) {
                final JSONObject part = authorFlairRichtext.optJSONObject(l);
                if (part != null) {
                    final String partUrl = part.optString("u");
                    if (StringUtils.isNotEmpty(partUrl)) {
                        authorFlairParts.add(partUrl);
                    }
                    final String partText = part.optString("t");
                    if (StringUtils.isNotEmpty(partText)) {
                        authorFlairParts.add(HtmlDecoder.decode(partText).trim());
                    }
                }
            }
            if (authorFlairParts.size() > 0) {
                // Author flair parts are joined with a double comma, so the same parts a and b
                // give a,,b here.
                contentValues.put("author_flair_richtext_u", StringUtils.join(authorFlairParts, ",,"));
            }
        }
        else {
            contentValues.put("author_flair_richtext_u", HtmlDecoder.decode(UrlUtils.cleanString(jsonObject.optString("author_flair_text"))));
        }
        if (StringUtils.isNotEmpty(jsonObject.optString("profile_img"))) {
            contentValues.put("post_author_profile_pic", HtmlDecoder.decode(jsonObject.optString("profile_img")));
        }
        contentValues.put("domain", UrlUtils.getDomain(jsonObject.optString("domain")));
        // domain keeps the helper's reduced domain used by the domain filter below, while
        // domain_raw keeps the value after the self prefix is stripped.
        contentValues.put("domain_raw", UrlUtils.stripSelfPrefix(jsonObject.optString("domain")));
        contentValues.put("suggested_sort", UrlUtils.cleanString(jsonObject.optString("suggested_sort")));
        // Only the first crosspost parent is read; its gallery flag later decides the first media
        // branch.
        final JSONArray crosspostParents = jsonObject.optJSONArray("crosspost_parent_list");
        boolean crosspostGallery = false;
        if (crosspostParents != null) {
            final JSONObject crosspostParent = crosspostParents.optJSONObject(0);
            if (crosspostParent != null) {
                contentValues.put("post_cross_link", crosspostParent.optString("permalink"));
                contentValues.put("post_cross_origin", crosspostParent.optString("subreddit"));
                crosspostParent.optBoolean("is_gallery");
                crosspostGallery = crosspostParent.optBoolean("is_gallery");
            }
        }
        // The ratio is stored as a whole percentage string, e.g. 0.75 gives 75%; a missing or zero
        // ratio stores null rather than 0%.
        final double upvoteRatio = jsonObject.optDouble("upvote_ratio", 0.0);
        if (upvoteRatio > 0.0) {
            contentValues.put("upvote_ratio", (int)(upvoteRatio * 100.0) + "%");
        }
        else {
            contentValues.put("upvote_ratio", (String)null);
        }
        // Each report is an array whose second item is put before the first, e.g. ["spam", 2]
        // becomes "2: spam"; entries are comma-joined, and an empty array leaves the key unset.
        if (jsonObject.has("user_reports")) {
            final ArrayList<String> reports = new ArrayList<>();
            final JSONArray userReports = jsonObject.getJSONArray("user_reports");
            for (int r = 0; r < userReports.length(); ++r) {
                final JSONArray report = userReports.getJSONArray(r);
                reports.add(report.getString(1) + ": " + report.getString(0));
            }
            if (reports.size() > 0) {
                contentValues.put("user_reports", StringUtils.join(reports, ","));
            }
        }
        contentValues.put("contest_mode", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("contest_mode"))));
        contentValues.put("locked", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("locked"))));
        contentValues.put("pinned_community", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("pinned_community"))));
        contentValues.put("saved", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("saved"))));
        contentValues.put("archived", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("archived"))));
        contentValues.put("visited", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("visited"))));
        contentValues.put("hidden", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("hidden"))));
        // A post counts as a spoiler if its flag is set or, failing that, if its link flair text
        // contains spoiler in any case; this value also replaces the self text preview further
        // down.
        boolean spoiler;
        if (!(spoiler = jsonObject.optBoolean("spoiler"))) {
            spoiler = StringUtils.containsIgnoreCase(jsonObject.optString("link_flair_text"), "spoiler");
        }
        contentValues.put("spoiler", spoiler);
        contentValues.put("author_cakeday", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("author_cakeday"))));
        contentValues.put("is_original_content", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("is_original_content"))));
        contentValues.put("send_replies", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("send_replies"))));
        // Every row starts as new, uncollapsed and with zero children; these keys are not read
        // from the JSON.
        contentValues.put("new_comment", Integer.valueOf(1));
        final int over18 = UrlUtils.boolToInt(jsonObject.optBoolean("over_18"));
        contentValues.put("over_18", Integer.valueOf(over18));
        // edited is read as an int here but as a long for edited_timestamp, so a non-integral
        // edited value is handled by each conversion separately.
        contentValues.put("edited", Integer.valueOf(UrlUtils.positiveToInt(jsonObject.optInt("edited", 0))));
        contentValues.put("score_hidden", Integer.valueOf(UrlUtils.boolToInt(jsonObject.optBoolean("score_hidden"))));
        contentValues.put("childCount", Integer.valueOf(0));
        contentValues.put("collapsed", Integer.valueOf(0));
        // A kind 9 item lists the ids of replies not yet loaded; they are comma-joined and
        // counted, and children is required.
        if (kind == 9) {
            final JSONArray children = jsonObject.getJSONArray("children");
            final String[] childIds = new String[children.length()];
            for (int c = 0; c < children.length(); ++c) {
                childIds[c] = children.getString(c);
            }
            contentValues.put("commentMoreIds", TextUtils.join(",", childIds));
            contentValues.put("commentMoreCount", Integer.valueOf(childIds.length));
            // An id of "_" gets its key from the parent instead, e.g. parent t1_abc gives
            // more_t1_abc, so placeholders for different parents do not share a key.
            if (jsonObject.getString("id").equals("_")) {
                contentValues.put("_id", "more_" + jsonObject.getString("parent_id"));
            }
            else {
                contentValues.put("_id", "more_" + jsonObject.getString("id"));
            }
        }
        // postType picks the self text branch (2), excludes 11 from the final fallback, and drives
        // the content filters.
        final int postType = SyncModes.getPostTypeForMode(jsonObject, kind);
        if (kind == 3) {
            // Only kind 3 gets a thumbnail, so the thumbnail checks in the media branch read null
            // for other kinds.
            contentValues.put("thumbnail", ThumbnailHelper.getThumbnail(jsonObject));
        }
        // The media parse gets the display size, so preview data can differ between screen sizes.
        final BaseSetting postMediaSetting = PostMediaParser.parsePost(jsonObject, postType, DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight());
        final String rawUrl = jsonObject.optString("url");
        if (!TextUtils.isEmpty(rawUrl)) {
            contentValues.put("raw_url", HtmlDecoder.decode(rawUrl));
        }
        // The branches are exclusive and checked in order: a crosspost of a gallery beats the
        // post's own gallery flag, which beats a media setting, then self text, then the bare post
        // type.
        if (crosspostGallery) {
            // crosspostGallery is only true when this array and its first object were found above,
            // so this re-read finds them again.
            final JSONObject crosspostParent = jsonObject.optJSONArray("crosspost_parent_list").optJSONObject(0);
            contentValues.put("post_cross_link", crosspostParent.optString("permalink"));
            contentValues.put("post_cross_origin", crosspostParent.optString("subreddit"));
            // The gallery URL is built from the crosspost parent's subreddit and id, not this
            // post's, so it opens the original gallery.
            final String galleryUrl = "https://www.reddit.com/r/" + crosspostParent.optString("subreddit") + "/comments/" + crosspostParent.getString("id") + "?is_gallery=true";
            contentValues.put("sync_type", Integer.valueOf(6));
            contentValues.put("url", galleryUrl);
        }
        else if (jsonObject.optBoolean("is_gallery")) {
            // sync_type 6 is set first, so a gallery whose metadata cannot be read still keeps
            // type 6 and its URL.
            final String galleryUrl = "https://www.reddit.com/r/" + jsonObject.optString("subreddit") + "/comments/" + jsonObject.getString("id") + "?is_gallery=true";
            contentValues.put("sync_type", Integer.valueOf(6));
            contentValues.put("url", galleryUrl);
            try {
                final JSONObject galleryData = jsonObject.optJSONObject("gallery_data");
                final JSONObject mediaMetadata = jsonObject.optJSONObject("media_metadata");
                if (galleryData != null && mediaMetadata != null) {
                    // The preview is taken from the first gallery item's media entry, and the last
                    // element of its p array is used as the largest size; any missing key throws
                    // and is caught below.
                    final JSONArray resolutions = mediaMetadata.getJSONObject(galleryData.optJSONArray("items").getJSONObject(0).getString("media_id")).getJSONArray("p");
                    final JSONObject largest = resolutions.getJSONObject(resolutions.length() - 1);
                    contentValues.put("preview_url", HtmlDecoder.decode(largest.getString("u")));
                    contentValues.put("preview_width", Integer.valueOf(largest.getInt("x")));
                    contentValues.put("preview_height", Integer.valueOf(largest.getInt("y")));
                    // Type 10 replaces 6 only after a preview was stored, so a row of type 10
                    // always has preview_url, width and height.
                    contentValues.put("sync_type", Integer.valueOf(10));
                    if ((UiModeSingleton.getInstance().getMode() != 4 && UiModeSingleton.getInstance().getMode() != 5) || !SettingsSingleton.shouldPreload(1)) {
                        LogUtils.logInfoTagged("PostParserHelper", "Not caching preview");
                    }
                }
            }
            catch (Exception ex) {
                LogUtils.logException(ex);
            }
            // Gallery posts keep their self text too; selftext is required, and this read is
            // outside the try block, so it can throw.
            final String selftext = HtmlDecoder.decode(jsonObject.getString("selftext"));
            final String processed = MarkdownUtils.renderMarkdownBody(subreddit, selftext);
            contentValues.put("selftext_raw", selftext);
            contentValues.put("selftext_processed", processed);
        }
        else if (postMediaSetting instanceof SecondarySetting || postMediaSetting instanceof PrimarySetting || postMediaSetting instanceof TertiarySetting) {
            // The setting's level becomes sync_type and its title becomes url, so title must hold
            // the media link.
            contentValues.put("sync_type", Integer.valueOf(postMediaSetting.level));
            contentValues.put("url", postMediaSetting.title);
            if (StringUtils.isNotEmpty(postMediaSetting.title)) {
                try {
                    if (postMediaSetting.title.startsWith("/u/") || postMediaSetting.title.startsWith("/r/")) {
                        contentValues.put("post_fav_icon", "https://www.redditstatic.com/desktop2x/img/favicon/favicon-32x32.png");
                    }
                    else {
                        contentValues.put("post_fav_icon", "https://" + new URL(postMediaSetting.title.replace("www.", "")).getHost() + "/favicon.ico");
                    }
                }
                catch (Exception ex2) {
                    LogUtils.logException(ex2);
                }
            }
            final String selftext = HtmlDecoder.decode(jsonObject.getString("selftext"));
            final String processed = MarkdownUtils.renderMarkdownBody(subreddit, selftext);
            contentValues.put("selftext_raw", selftext);
            contentValues.put("selftext_processed", processed);
            final ImageSize previewImage = postMediaSetting.owner;
            boolean cachingPreview = false;
            // Preview fields are written only when the setting carries an image size; otherwise
            // the row keeps url and self text only.
            if (previewImage != null) {
                contentValues.put("preview_url", postMediaSetting.owner.url);
                contentValues.put("preview_width", Integer.valueOf(postMediaSetting.owner.width));
                contentValues.put("preview_height", Integer.valueOf(postMediaSetting.owner.height));
                contentValues.put("preview_infographic", Boolean.valueOf(postMediaSetting.enabled));
                contentValues.put("preview_duration", Integer.valueOf(postMediaSetting.count));
                contentValues.put("video_preview", postMediaSetting.subtitle);
                String mediaUrl = postMediaSetting.title;
                // .gifv is replaced before .gif, because the other order would turn a.gifv into
                // a.mp4v; this rewrite only affects the link checks below, not the stored url.
                if (mediaUrl.contains("imgur")) {
                    mediaUrl = mediaUrl.replace(".gifv", ".mp4").replace(".gif", ".mp4");
                }
                // cachingPreview records that this display mode and setting take the preview path,
                // which suppresses the cards thumbnail check further down.
                if ((UiModeSingleton.getInstance().getMode() == 4 || UiModeSingleton.getInstance().getMode() == 5) && SettingsSingleton.shouldPreload(1)) {
                    if (StringUtils.equalsIgnoreCase(postMediaSetting.owner.url, mediaUrl)) {
                        LogUtils.logInfoTagged("PostParserHelper", "Skipping caching preview: " + mediaUrl);
                    }
                    else {
                        LogUtils.logDebugTagged("PostParserHelper", "Caching preview: " + mediaUrl);
                    }
                    cachingPreview = true;
                }
                else {
                    LogUtils.logInfoTagged("PostParserHelper", "Not caching preview");
                }
                // Links ending .mp4 after the rewrite are checked against preload setting 3, while
                // image links from none of the excluded hosts are checked against setting 0.
                if (mediaUrl.endsWith(".mp4")) {
                    if (SettingsSingleton.shouldPreloadFor(context, 3)) {
                        LogUtils.logDebugTagged("PostParserHelper", "Skipping caching GIF!");
                    }
                    else {
                        LogUtils.logDebugTagged("PostParserHelper", "Not caching GIF");
                    }
                }
                else if (LinkClassifier.isImageLink(mediaUrl) && !LinkClassifier.isGfycat(mediaUrl) && !LinkClassifier.isRedgifs(mediaUrl) && !LinkClassifier.isVidMe(mediaUrl) && !LinkClassifier.isDeviantArt(mediaUrl) && !LinkClassifier.isGiphy(mediaUrl) && !LinkClassifier.isSliMg(mediaUrl) && !LinkClassifier.isMixtape(mediaUrl)) {
                    if (SettingsSingleton.shouldPreloadFor(context, 0)) {
                        LogUtils.logDebugTagged("PostParserHelper", "Caching image");
                    }
                    else {
                        LogUtils.logDebugTagged("PostParserHelper", "Not caching image");
                    }
                }
                // In modes other than 4 and 5 the thumbnail check runs regardless of the preview;
                // in those two modes it runs only if the preview path was not taken.
                if (UiModeSingleton.getInstance().getMode() != 4 && UiModeSingleton.getInstance().getMode() != 5) {
                    if (LinkClassifier.isUrlOrRedditPath(contentValues.getAsString("thumbnail"))) {
                        if (SettingsSingleton.shouldPreloadFor(context, 2)) {
                            LogUtils.logDebugTagged("PostParserHelper", "Other UI caching thumbnail");
                        }
                        else {
                            LogUtils.logDebugTagged("PostParserHelper", "Other UI not caching thumbnail");
                        }
                    }
                }
                else if (!cachingPreview && LinkClassifier.isUrlOrRedditPath(contentValues.getAsString("thumbnail"))) {
                    if (SettingsSingleton.shouldPreloadFor(context, 2)) {
                        LogUtils.logDebugTagged("PostParserHelper", "Cards UI caching thumbnail");
                    }
                    else {
                        LogUtils.logDebugTagged("PostParserHelper", "Cards UI not caching thumbnail");
                    }
                }
            }
        }
        else if (postType == 2) {
            String selftext = HtmlDecoder.decode(jsonObject.getString("selftext"));
            // Android's WEB_URL pattern finds candidate links, and only those containing the
            // preview host are kept.
            final Matcher matcher = Patterns.WEB_URL.matcher(selftext);
            final ArrayList<String> previewLinks = new ArrayList<>();
            while (matcher.find()) {
                final String link = matcher.group();
                if (StringUtils.contains(link, "https://preview.redd.it")) {
                    previewLinks.add(link);
                }
            }
            for (final String previewLink : previewLinks) {
                // Links that already mention height are skipped, so running the body through again
                // does not append a second height.
                if (!previewLink.contains("height")) {
                    try {
                        // The media id is the path up to its first dot, e.g. abc123.png?width=640
                        // gives abc123, which must be a key in media_metadata with an s object
                        // holding x and y.
                        final String mediaId = previewLink.replace("https://preview.redd.it/", "").split("\\.")[0];
                        final JSONObject mediaMetadata = jsonObject.optJSONObject("media_metadata");
                        if (mediaMetadata != null && mediaMetadata.has(mediaId)) {
                            final JSONObject media = mediaMetadata.getJSONObject(mediaId);
                            LogUtils.logDebugTagged("html", "Obj:  " + media);
                            final JSONObject source = media.optJSONObject("s");
                            if (source != null) {
                                final int width = source.getInt("x");
                                final int height = source.getInt("y");
                                LogUtils.logDebug("FOUND: " + previewLink);
                                LogUtils.logDebug("FOUND: " + width + " " + height);
                                // Append the source height to inline preview links
                                selftext = selftext.replace(previewLink, previewLink + "&height=" + height);
                            }
                        }
                    }
                    catch (Exception ex3) {
                        LogUtils.logException(ex3);
                    }
                }
            }
            // Rendering happens after the rewrite, so the processed HTML sees the appended
            // heights, and selftext_raw stores the rewritten text too.
            final String processed = MarkdownUtils.renderMarkdownBody(subreddit, selftext);
            contentValues.put("sync_type", Integer.valueOf(2));
            contentValues.put("selftext_raw", selftext);
            contentValues.put("selftext_processed", processed);
            // The list preview starts from the rendered HTML with zero-width space entities
            // removed and surrounding space trimmed to null.
            String preview = processed.replaceAll("\\&#x200B\\;", "");
            if (preview != null) {
                preview = StringUtils.trimToNull(preview);
            }
            // Bodies containing a table get no preview at all.
            if (!TextUtils.isEmpty((CharSequence)preview) && preview.contains("<table>")) {
                preview = null;
            }
            // For spoilers the preview is replaced by escaped angle-bracket text, which the HTML
            // parse below turns back into literal brackets.
            if (spoiler) {
                preview = "&lt;Spoiler hidden&gt;";
            }
            boolean truncated = false;
            if (preview != null) {
                // The pattern splits at a newline followed by any character, e.g.
                // "First\n\nSecond" gives First and Second; when there is more than one piece,
                // only the first is kept and the preview is marked truncated.
                final String[] lines = preview.split("\n.");
                if (lines.length > 1) {
                    preview = lines[0].trim();
                    truncated = true;
                }
                // The HTML is parsed to text, spans are dropped, and object replacement characters
                // for embedded items are removed, leaving plain text; truncated previews end with
                // a newline and an ellipsis.
                final SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder)Html.fromHtml(preview);
                spannableStringBuilder.clearSpans();
                preview = spannableStringBuilder.toString().replaceAll("\ufffc", "").trim();
                if (truncated) {
                    preview += "\n\u2026";
                }
                // A first line with an abbr tag is shown as a spoiler placeholder, which overrides
                // any truncation marker.
                if (lines[0].trim().contains("<abbr>")) {
                    preview = "<Spoiler hidden>";
                }
            }
            // Zero-width spaces are removed and an empty result is stored as null, so blank bodies
            // get no preview.
            contentValues.put("selftext_processed_preview", StringUtils.trimToNull(StringUtils.removeAll(preview, "\u200b")));
            // Self text posts with a media image also get preview dimensions; whether it is cached
            // only changes the log line.
            if (postMediaSetting != null && postMediaSetting.owner != null) {
                contentValues.put("preview_url", postMediaSetting.owner.url);
                contentValues.put("preview_width", Integer.valueOf(postMediaSetting.owner.width));
                contentValues.put("preview_height", Integer.valueOf(postMediaSetting.owner.height));
                if ((UiModeSingleton.getInstance().getMode() == 4 || UiModeSingleton.getInstance().getMode() == 5) && SettingsSingleton.shouldPreloadFor(context, 1)) {
                    LogUtils.logDebugTagged("PostParserHelper", "Caching preview: " + postMediaSetting.owner.url);
                }
                else {
                    LogUtils.logInfoTagged("PostParserHelper", "Not caching preview");
                }
            }
        }
        else if (postType != 11) {
            contentValues.put("sync_type", Integer.valueOf(postType));
        }
        // In profile listings an author match only marks the row with comment_filtered "1" and
        // keeps it in the list.
        if (profile) {
            for (final String filter : (ArrayList<String>) FilterManager.getInstance().getFilters(3)) {
                if (filter.equalsIgnoreCase(contentValues.getAsString("author"))) {
                    LogUtils.logDebug("Profile filter excluded a comment!");
                    contentValues.put("comment_filtered", "1");
                }
            }
        }
        // Outside profiles, each matching filter returns before the append, so the item and, for
        // kind 1, all of its replies are left out.
        if (!profile) {
            final String linkFlair = HtmlDecoder.decode(UrlUtils.cleanString(jsonObject.optString("link_flair_text")));
            final String authorFlair = HtmlDecoder.decode(UrlUtils.cleanString(jsonObject.optString("author_flair_text")));
            // Flair filters compare the whole plain flair text in any case, not the rich-text join
            // stored above.
            final Iterator<String> flairFilters = ((ArrayList<String>) FilterManager.getInstance().getFilters(4)).iterator();
            while (flairFilters.hasNext()) {
                final String flairFilter = flairFilters.next();
                if (flairFilter.equalsIgnoreCase(linkFlair) || flairFilter.equalsIgnoreCase(authorFlair)) {
                    LogUtils.logDebug("Flair filter excluded a post!");
                    return;
                }
            }
            for (final String filter : (ArrayList<String>) FilterManager.getInstance().getFilters(1)) {
                if (filter.equalsIgnoreCase(contentValues.getAsString("domain"))) {
                    LogUtils.logDebug("Domain filter excluded a post!");
                    return;
                }
            }
            // Keyword filters match anywhere in the title, ignoring case under English rules; an
            // empty title skips the check.
            for (final String filter : (ArrayList<String>) FilterManager.getInstance().getFilters(0)) {
                if (!TextUtils.isEmpty(contentValues.getAsString("title")) && contentValues.getAsString("title").toLowerCase(Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH))) {
                    LogUtils.logDebug("Keyword filter excluded a post: " + filter);
                    return;
                }
            }
            for (final String filter : (ArrayList<String>) FilterManager.getInstance().getFilters(3)) {
                if (filter.equalsIgnoreCase(contentValues.getAsString("author"))) {
                    LogUtils.logDebug("Profile filter excluded a post!");
                    return;
                }
            }
            // Subreddit filters apply only when the listing id is all, frontpage or popular, so a
            // subreddit still shows when browsed directly.
            if (!TextUtils.isEmpty(contentValues.getAsString("subreddit")) && !TextUtils.isEmpty(objectId) && (objectId.equalsIgnoreCase("all") || objectId.equalsIgnoreCase("frontpage") || objectId.equalsIgnoreCase("popular"))) {
                final Iterator<String> subredditFilters = ((ArrayList<String>) FilterManager.getInstance().getFilters(2)).iterator();
                while (subredditFilters.hasNext()) {
                    if (subredditFilters.next().equalsIgnoreCase(contentValues.getAsString("subreddit"))) {
                        LogUtils.logDebug("Subreddit filter excluded a post!");
                        return;
                    }
                }
            }
            // Content switches apply only to kind 3; a false setting excludes posts of the
            // matching type.
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentLink && postType == 3) {
                LogUtils.logDebug("Content filter excluded a link post!");
                return;
            }
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentImage && postType == 1) {
                LogUtils.logDebug("Content filter excluded an image post!");
                return;
            }
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentGif && postType == 7) {
                LogUtils.logDebug("Content filter excluded a gif post!");
                return;
            }
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentAlbum && postType == 6) {
                LogUtils.logDebug("Content filter excluded an album post!");
                return;
            }
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentVideo && postType == 4) {
                LogUtils.logDebug("Content filter excluded a video post!");
                return;
            }
            // Video exclusion also catches YouTube links by URL, whatever type the post was given.
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentVideo && LinkClassifier.isYouTube(contentValues.getAsString("url"))) {
                LogUtils.logDebug("Content filter excluded a video post!");
                return;
            }
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentText && postType == 2) {
                LogUtils.logDebug("Content filter excluded a text post!");
                return;
            }
            if (kind == 3 && !SettingsSingleton.getSettings().filtersContentText && postType == 5) {
                LogUtils.logDebug("Content filter excluded a text post!");
                return;
            }
            // The NSFW switch applies to every kind, so comments marked over_18 are excluded too.
            if (over18 == 1 && !SettingsSingleton.getSettings().filtersContentNsfw) {
                LogUtils.logDebug("Content filter excluded a NSFW post");
                return;
            }
        }
        // Append happens before recursion, so with resolveLevel set, each reply can find its
        // parent's level in the list.
        list.add(contentValues);
        // Only kind 1 items recurse: t1 children are parsed as kind 1 and more children as kind 9,
        // each one level deeper, and a missing data or children key throws.
        if (kind == 1) {
            final JSONObject replies = jsonObject.optJSONObject("replies");
            if (replies != null) {
                final JSONArray replyChildren = replies.getJSONObject("data").getJSONArray("children");
                for (int r = 0; r < replyChildren.length(); ++r) {
                    final JSONObject child = replyChildren.getJSONObject(r);
                    if (child.getString("kind").equals("t1")) {
                        parseListing(context, 1, child.getJSONObject("data"), list, level + 1, resolveLevel, profile, objectId);
                    }
                    if (child.getString("kind").equals("more")) {
                        parseListing(context, 9, child.getJSONObject("data"), list, level + 1, resolveLevel, profile, objectId);
                    }
                }
            }
        }
    }
}
