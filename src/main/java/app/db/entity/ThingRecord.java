/*
 * Makes BasePostEntity concrete as a package-private final class whose only added behavior is
 * toContentValues. That method writes each getter's value into one ContentValues map under a
 * column name. The constructor only forwards its arguments, so BasePostEntity keeps every value
 * and this class only chooses the key each one is written under. Thing's localState and localTag
 * are not written, since readFirst and readAt rebuild them through loadLocalState.
 */
package app.db.entity;

import android.content.ContentValues;

final class ThingRecord extends BasePostEntity {

    /**
     * Every argument is positional and goes to super in the same order. Many neighbors share a
     * type, so swapping two String, int or boolean arguments still compiles but pairs values with
     * the wrong getters.
     */
    ThingRecord(String _id, String userActorId, String communityActorId, long rawTimestamp, String communityActor, String userActor, String linkId, String parentId, int hash, int kind, int syncType, int likes, int numReports,  int numComments, int score, int level, int controversiality, int newCommentCount, int viewCount, String subreddit, String author, String timestamp, String editedTimestamp, String title, String titleRaw, String approvedBy, String bannedBy, String linkFlairText, String linkFlairCssClass, String linkFlairBackgroundColor, String linkFlairId, String authorFlairText, String authorFlairCssClass, String domain, String domainRaw, String suggestedSort, String upvoteRatio, String userReports, String authorFlairRichtextT, String authorFlairRichtextU, String postCrossLink, String postCrossOrigin, String postAuthorProfilePic, String postFavIcon, String postAuthorId, String postCreatedUtc, String permalink, String embedTitle, String embedDescription, boolean contestMode, boolean locked, boolean postPinnedCommunity, boolean postPinnedLocal, boolean saved, boolean archived, boolean visited, boolean internallyVisited, boolean hidden, boolean mod, boolean over18, boolean edited, boolean scoreHidden, boolean newComment, boolean spoiler, boolean authorCakeday, boolean originalContent, boolean accountNew, boolean bot, boolean admin, boolean deleted, boolean removed, boolean bannedCommunity, boolean bannedLocal, boolean ultraEnhanced, boolean purged, boolean local, String childIds, int childCount, boolean collapsed, boolean commentFiltered, String commentPath, String commentMoreIds, int commentMoreCount, String url, String rawUrl, String thumbnail, String previewUrl, int previewWidth, int previewHeight, boolean previewInfographic, int previewDuration, String videoPreview, String selftextRaw, String selftextProcessed, String selftextProcessedPreview, String bodyRaw, String bodyProcessed, int listsTime, String age, String listsId) {
        super(_id, userActorId, communityActorId, rawTimestamp, communityActor, userActor, linkId, parentId, hash, kind, syncType, likes, numReports, numComments, score, level, controversiality, newCommentCount, viewCount, subreddit, author, timestamp, editedTimestamp, title, titleRaw, approvedBy, bannedBy, linkFlairText, linkFlairCssClass, linkFlairBackgroundColor, linkFlairId, authorFlairText, authorFlairCssClass, domain, domainRaw, suggestedSort, upvoteRatio, userReports, authorFlairRichtextT, authorFlairRichtextU, postCrossLink, postCrossOrigin, postAuthorProfilePic, postFavIcon, postAuthorId, postCreatedUtc, permalink, embedTitle, embedDescription, contestMode, locked, postPinnedCommunity, postPinnedLocal, saved, archived, visited, internallyVisited, hidden, mod, over18, edited, scoreHidden, newComment, spoiler, authorCakeday, originalContent, accountNew, bot, admin, deleted, removed, bannedCommunity, bannedLocal, ultraEnhanced, purged, local, childIds, childCount, collapsed, commentFiltered, commentPath, commentMoreIds, commentMoreCount, url, rawUrl, thumbnail, previewUrl, previewWidth, previewHeight, previewInfographic, previewDuration, videoPreview, selftextRaw, selftextProcessed, selftextProcessedPreview, bodyRaw, bodyProcessed, listsTime, age, listsId);
    }

    @Override
    public ContentValues toContentValues() {
        // The initial capacity of 100 equals the number of put calls below: 4 identity, 2 actor, 2
        // parent, 11 counter, 30 text, 27 flag, 7 comment-tree, 9 media, 5 body and 3 list
        // entries. A new column needs its own put here.
        ContentValues contentValues = new ContentValues(100);
        // Each key is put once; a second put with the same key would replace the first value, so
        // keys must stay unique.
        contentValues.put("_id", get_id());
        contentValues.put("user_actor_id", getUserActorId());
        contentValues.put("community_actor_id", getCommunityActorId());
        // rawTimestamp is a long and uses the Long overload; the counters below use the Integer
        // overload.
        contentValues.put("raw_timestamp", getRawTimestamp());

        contentValues.put("community_actor", getCommunityActor());
        contentValues.put("user_actor", getUserActor());

        contentValues.put("link_id", getLinkId());
        contentValues.put("parent_id", getParentId());

        contentValues.put("hash", getHash());
        contentValues.put("kind", getKind());
        contentValues.put("sync_type", getSyncType());
        contentValues.put("likes", getLikes());
        contentValues.put("num_reports", getNumReports());
        contentValues.put("num_comments", getNumComments());
        contentValues.put("score", getScore());
        contentValues.put("level", getLevel());
        contentValues.put("controversiality", getControversiality());
        contentValues.put("new_comment_count", getNewCommentCount());
        contentValues.put("view_count", getViewCount());

        // Several keys differ from their getter names: getSubreddit2 becomes subreddit and
        // getTitle2 becomes title. String getters that return null are kept as null entries, not
        // skipped.
        contentValues.put("subreddit", getSubreddit2());
        contentValues.put("author", getAuthor());
        contentValues.put("timestamp", getTimestamp());
        contentValues.put("edited_timestamp", getEditedTimestamp());
        contentValues.put("title", getTitle2());
        contentValues.put("title_raw", getTitleRaw());
        contentValues.put("approved_by", getApprovedBy());
        contentValues.put("banned_by", getBannedBy());
        contentValues.put("link_flair_text", getLinkFlairText());
        contentValues.put("link_flair_css_class", getLinkFlairCssClass());
        contentValues.put("link_flair_background_color", getLinkFlairBackgroundColor());
        contentValues.put("link_flair_id", getLinkFlairId());
        contentValues.put("author_flair_text", getAuthorFlairText());
        contentValues.put("author_flair_css_class", getAuthorFlairCssClass());
        contentValues.put("domain", getDomain());
        contentValues.put("domain_raw", getDomainRaw());
        contentValues.put("suggested_sort", getSuggestedSort());
        contentValues.put("upvote_ratio", getUpvoteRatio());
        contentValues.put("user_reports", getUserReports());
        contentValues.put("author_flair_richtext_t", getAuthorFlairRichtextT());
        contentValues.put("author_flair_richtext_u", getAuthorFlairRichtextU());
        contentValues.put("post_cross_link", getPostCrossLink());
        contentValues.put("post_cross_origin", getPostCrossOrigin());
        contentValues.put("post_author_profile_pic", getPostAuthorProfilePic());
        contentValues.put("post_fav_icon", getPostFavIcon());
        contentValues.put("post_author_id", getPostAuthorId());
        contentValues.put("post_created_utc", getPostCreatedUtc());
        contentValues.put("permalink", getPermalink());
        contentValues.put("embed_title", getEmbedTitle());
        contentValues.put("embed_description", getEmbedDescription());

        // Flags use the Boolean overload of put. Here too some keys differ from their getters:
        // isPinnedCommunity becomes pinned_community and isOriginalContent becomes
        // is_original_content.
        contentValues.put("contest_mode", isContestMode());
        contentValues.put("locked", isLocked());
        contentValues.put("pinned_community", isPinnedCommunity());
        contentValues.put("pinned_local", isPinnedLocal());
        contentValues.put("saved", isSaved());
        contentValues.put("archived", isArchived());
        contentValues.put("visited", isVisited());
        contentValues.put("internally_visited", isInternallyVisited());
        contentValues.put("hidden", isHidden());
        contentValues.put("mod", isMod());
        contentValues.put("over_18", isOver18());
        contentValues.put("edited", isEdited());
        contentValues.put("score_hidden", isScoreHidden());
        contentValues.put("new_comment", isNewComment());
        contentValues.put("spoiler", isSpoiler());
        contentValues.put("author_cakeday", isAuthorCakeday());
        contentValues.put("is_original_content", isOriginalContent());
        contentValues.put("account_new", isAccountNew());
        contentValues.put("bot", isBot());
        contentValues.put("admin", isAdmin());
        contentValues.put("deleted", isDeleted());
        contentValues.put("removed", isRemoved());
        contentValues.put("banned_community", isBannedCommunity());
        contentValues.put("banned_local", isBannedLocal());
        contentValues.put("ultra_enhanced", isUltraEnhanced());
        contentValues.put("purged", isPurged());
        contentValues.put("local", isLocal());

        // These four keys (childIds, childCount, commentMoreIds and commentMoreCount) are
        // camelCase while every other key is snake_case. Any code that reads these columns must
        // use exactly these spellings.
        contentValues.put("childIds", getChildIds());
        contentValues.put("childCount", getChildCount());
        contentValues.put("collapsed", isCollapsed());
        contentValues.put("comment_filtered", isCommentFiltered());
        contentValues.put("comment_path", getCommentPath());
        contentValues.put("commentMoreIds", getCommentMoreIds());
        contentValues.put("commentMoreCount", getCommentMoreCount());

        // getUrl2 is written as url, separate from raw_url, which comes from getRawUrl. Preview
        // width, height and duration each get their own integer column.
        contentValues.put("url", getUrl2());
        contentValues.put("raw_url", getRawUrl());
        contentValues.put("thumbnail", getThumbnail());
        contentValues.put("preview_url", getPreviewUrl());
        contentValues.put("preview_width", getPreviewWidth());
        contentValues.put("preview_height", getPreviewHeight());
        contentValues.put("preview_infographic", isPreviewInfographic());
        contentValues.put("preview_duration", getPreviewDuration());
        contentValues.put("video_preview", getVideoPreview());

        // Raw and processed forms of both the self text and the body are stored as separate
        // columns, plus a processed preview of the self text.
        contentValues.put("selftext_raw", getSelftextRaw());
        contentValues.put("selftext_processed", getSelftextProcessed());
        contentValues.put("selftext_processed_preview", getSelftextProcessedPreview());
        contentValues.put("body_raw", getBodyRaw());
        contentValues.put("body_processed", getBodyProcessed());


        // lists_id holds getListsId, the value that isNsfwPreviewAllowed matches against its "1_"
        // rules.
        contentValues.put("lists_time", getListsTime());
        contentValues.put("age", getAge());
        contentValues.put("lists_id", getListsId());

        // Each call builds and returns a new map; building it changes nothing in this record.
        return contentValues;
    }

}
