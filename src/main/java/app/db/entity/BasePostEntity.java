/*
 * Turns one database row into a ThingRecord, and gives subclasses a constructor that passes the
 * full post and comment column set on to PostValue. fromCursor is static and reads whatever row
 * the caller's Cursor is positioned on. It finds each column by name, reads it with the Java type
 * of the matching parameter, and passes every value by position, in the constructor's order, to
 * ThingRecord. Text columns are optional, while every int, long and flag column is required, so a
 * projection missing any of those fails before a record is built. No state is kept between calls;
 * the caller keeps the cursor's position and lifetime.
 */
package app.db.entity;

import android.database.Cursor;

/**
 * Base entity for thing-backed domain entities.
 * Holds the shared physical column set for posts and comments.
 */
abstract class BasePostEntity extends PostValue {

    /**
     * Takes every column value as its own positional argument, in the order shared with PostValue
     * and ThingRecord. Many neighbouring parameters have the same type, so swapping two arguments
     * still compiles and silently stores values in the wrong fields.
     */
    BasePostEntity(
            String id,
            String userActorId,
            String communityActorId,
            long rawTimestamp,
            String communityActor,
            String userActor,
            String linkId,
            String parentId,
            int hash,
            int kind,
            int syncType,
            int likes,
            int numReports,
            int numComments,
            int score,
            int level,
            int controversiality,
            int newCommentCount,
            int viewCount,
            String subreddit,
            String author,
            String timestamp,
            String editedTimestamp,
            String title,
            String titleRaw,
            String approvedBy,
            String bannedBy,
            String linkFlairText,
            String linkFlairCssClass,
            String linkFlairBackgroundColor,
            String linkFlairId,
            String authorFlairText,
            String authorFlairCssClass,
            String domain,
            String domainRaw,
            String suggestedSort,
            String upvoteRatio,
            String userReports,
            String authorFlairRichtextT,
            String authorFlairRichtextU,
            String postCrossLink,
            String postCrossOrigin,
            String postAuthorProfilePic,
            String postFavIcon,
            String postAuthorId,
            String postCreatedUtc,
            String permalink,
            String embedTitle,
            String embedDescription,
            boolean contestMode,
            boolean locked,
            boolean pinnedCommunity,
            boolean pinnedLocal,
            boolean saved,
            boolean archived,
            boolean visited,
            boolean internallyVisited,
            boolean hidden,
            boolean mod,
            boolean over18,
            boolean edited,
            boolean scoreHidden,
            boolean newComment,
            boolean spoiler,
            boolean authorCakeday,
            boolean isOriginalContent,
            boolean accountNew,
            boolean bot,
            boolean admin,
            boolean deleted,
            boolean removed,
            boolean bannedCommunity,
            boolean bannedLocal,
            boolean ultraEnhanced,
            boolean purged,
            boolean local,
            String childIds,
            int childCount,
            boolean collapsed,
            boolean commentFiltered,
            String commentPath,
            String commentMoreIds,
            int commentMoreCount,
            String url,
            String rawUrl,
            String thumbnail,
            String previewUrl,
            int previewWidth,
            int previewHeight,
            boolean previewInfographic,
            int previewDuration,
            String videoPreview,
            String selftextRaw,
            String selftextProcessed,
            String selftextProcessedPreview,
            String bodyRaw,
            String bodyProcessed,
            int listsTime,
            String age,
            String listsId) {
        // Passes all arguments straight through with no checks or defaults, so null text fields
        // and whatever numbers the caller supplies reach PostValue as given. Adding or removing a
        // column means changing this call, the parameter list above, the PostValue constructor and
        // fromCursor together.
        super(
                id,
                userActorId,
                communityActorId,
                rawTimestamp,
                communityActor,
                userActor,
                linkId,
                parentId,
                hash,
                kind,
                syncType,
                likes,
                numReports,
                numComments,
                score,
                level,
                controversiality,
                newCommentCount,
                viewCount,
                subreddit,
                author,
                timestamp,
                editedTimestamp,
                title,
                titleRaw,
                approvedBy,
                bannedBy,
                linkFlairText,
                linkFlairCssClass,
                linkFlairBackgroundColor,
                linkFlairId,
                authorFlairText,
                authorFlairCssClass,
                domain,
                domainRaw,
                suggestedSort,
                upvoteRatio,
                userReports,
                authorFlairRichtextT,
                authorFlairRichtextU,
                postCrossLink,
                postCrossOrigin,
                postAuthorProfilePic,
                postFavIcon,
                postAuthorId,
                postCreatedUtc,
                permalink,
                embedTitle,
                embedDescription,
                contestMode,
                locked,
                pinnedCommunity,
                pinnedLocal,
                saved,
                archived,
                visited,
                internallyVisited,
                hidden,
                mod,
                over18,
                edited,
                scoreHidden,
                newComment,
                spoiler,
                authorCakeday,
                isOriginalContent,
                accountNew,
                bot,
                admin,
                deleted,
                removed,
                bannedCommunity,
                bannedLocal,
                ultraEnhanced,
                purged,
                local,
                childIds,
                childCount,
                collapsed,
                commentFiltered,
                commentPath,
                commentMoreIds,
                commentMoreCount,
                url,
                rawUrl,
                thumbnail,
                previewUrl,
                previewWidth,
                previewHeight,
                previewInfographic,
                previewDuration,
                videoPreview,
                selftextRaw,
                selftextProcessed,
                selftextProcessedPreview,
                bodyRaw,
                bodyProcessed,
                listsTime,
                age,
                listsId);
    }

    // Reads the current cursor row; optional text columns that are absent or NULL become null.
    static ThingRecord fromCursor(Cursor cursor) {
        // The row id is required: getColumnIndexOrThrow raises IllegalArgumentException when the
        // projection lacks "_id". The cursor must already be on a row, for example after
        // moveToFirst or moveToNext returned true; reading before that fails.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

        // Unlike the OrThrow form, getColumnIndex returns -1 for a column that is not in the
        // projection, so a narrower query can still be read.
        int userActorIdIndex = cursor.getColumnIndex("user_actor_id");
        // Both tests are needed: the -1 test covers a column missing from the projection, and
        // isNull covers a present column holding SQL NULL. Either way the field becomes null
        // instead of the read failing.
        String userActorId = userActorIdIndex != -1 && !cursor.isNull(userActorIdIndex) ? cursor.getString(userActorIdIndex) : null;

        int communityActorIdIndex = cursor.getColumnIndex("community_actor_id");
        String communityActorId = communityActorIdIndex != -1 && !cursor.isNull(communityActorIdIndex) ? cursor.getString(communityActorIdIndex) : null;

        // raw_timestamp is the only column read as a long, and it is required; reading it as an
        // int would not hold values above 2,147,483,647.
        long rawTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("raw_timestamp"));

        // community_actor and user_actor are separate columns from the *_actor_id values read
        // above, and each is looked up and null-checked on its own.
        int communityActorIndex = cursor.getColumnIndex("community_actor");
        String communityActor = communityActorIndex != -1 && !cursor.isNull(communityActorIndex) ? cursor.getString(communityActorIndex) : null;

        int userActorIndex = cursor.getColumnIndex("user_actor");
        String userActor = userActorIndex != -1 && !cursor.isNull(userActorIndex) ? cursor.getString(userActorIndex) : null;

        // link_id and parent_id use the same optional pattern, so a row can leave either unset and
        // still load.
        int linkIdIndex = cursor.getColumnIndex("link_id");
        String linkId = linkIdIndex != -1 && !cursor.isNull(linkIdIndex) ? cursor.getString(linkIdIndex) : null;

        int parentIdIndex = cursor.getColumnIndex("parent_id");
        String parentId = parentIdIndex != -1 && !cursor.isNull(parentIdIndex) ? cursor.getString(parentIdIndex) : null;

        // Each counter from hash through view_count is required, and a missing column throws. How
        // a SQL NULL in one of these becomes an int depends on the Cursor implementation; this
        // code does not check for it.
        int hash = cursor.getInt(cursor.getColumnIndexOrThrow("hash"));
        int kind = cursor.getInt(cursor.getColumnIndexOrThrow("kind"));
        int syncType = cursor.getInt(cursor.getColumnIndexOrThrow("sync_type"));
        int likes = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
        int numReports = cursor.getInt(cursor.getColumnIndexOrThrow("num_reports"));
        int numComments = cursor.getInt(cursor.getColumnIndexOrThrow("num_comments"));
        int score = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
        int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
        int controversiality = cursor.getInt(cursor.getColumnIndexOrThrow("controversiality"));
        int newCommentCount = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment_count"));
        int viewCount = cursor.getInt(cursor.getColumnIndexOrThrow("view_count"));

        // Text fields from subreddit through embed_description are all optional and use the same
        // two-step test, so each becomes null on its own without affecting the others.
        int subredditIndex = cursor.getColumnIndex("subreddit");
        String subreddit = subredditIndex != -1 && !cursor.isNull(subredditIndex) ? cursor.getString(subredditIndex) : null;

        int authorIndex = cursor.getColumnIndex("author");
        String author = authorIndex != -1 && !cursor.isNull(authorIndex) ? cursor.getString(authorIndex) : null;

        // timestamp and edited_timestamp are kept as text. The edited flag comes from its own
        // column further down, so edited can be true while edited_timestamp is null, or the other
        // way round.
        int timestampIndex = cursor.getColumnIndex("timestamp");
        String timestamp = timestampIndex != -1 && !cursor.isNull(timestampIndex) ? cursor.getString(timestampIndex) : null;

        int editedTimestampIndex = cursor.getColumnIndex("edited_timestamp");
        String editedTimestamp = editedTimestampIndex != -1 && !cursor.isNull(editedTimestampIndex) ? cursor.getString(editedTimestampIndex) : null;

        // title and title_raw are read independently, so either can be null while the other is
        // set.
        int titleIndex = cursor.getColumnIndex("title");
        String title = titleIndex != -1 && !cursor.isNull(titleIndex) ? cursor.getString(titleIndex) : null;

        int titleRawIndex = cursor.getColumnIndex("title_raw");
        String titleRaw = titleRawIndex != -1 && !cursor.isNull(titleRawIndex) ? cursor.getString(titleRawIndex) : null;

        int approvedByIndex = cursor.getColumnIndex("approved_by");
        String approvedBy = approvedByIndex != -1 && !cursor.isNull(approvedByIndex) ? cursor.getString(approvedByIndex) : null;

        // approved_by and banned_by are optional text. The banned_community and banned_local flags
        // are read separately and do not depend on this value.
        int bannedByIndex = cursor.getColumnIndex("banned_by");
        String bannedBy = bannedByIndex != -1 && !cursor.isNull(bannedByIndex) ? cursor.getString(bannedByIndex) : null;

        // The four link flair columns are separate optional reads; link_flair_background_color
        // stays as text and is not parsed into a colour here.
        int linkFlairTextIndex = cursor.getColumnIndex("link_flair_text");
        String linkFlairText = linkFlairTextIndex != -1 && !cursor.isNull(linkFlairTextIndex) ? cursor.getString(linkFlairTextIndex) : null;

        int linkFlairCssClassIndex = cursor.getColumnIndex("link_flair_css_class");
        String linkFlairCssClass = linkFlairCssClassIndex != -1 && !cursor.isNull(linkFlairCssClassIndex) ? cursor.getString(linkFlairCssClassIndex) : null;

        int linkFlairBackgroundColorIndex = cursor.getColumnIndex("link_flair_background_color");
        String linkFlairBackgroundColor = linkFlairBackgroundColorIndex != -1 && !cursor.isNull(linkFlairBackgroundColorIndex) ? cursor.getString(linkFlairBackgroundColorIndex) : null;

        int linkFlairIdIndex = cursor.getColumnIndex("link_flair_id");
        String linkFlairId = linkFlairIdIndex != -1 && !cursor.isNull(linkFlairIdIndex) ? cursor.getString(linkFlairIdIndex) : null;

        // Author flair text and CSS class, like the two richtext columns further down, each become
        // null on their own when absent or NULL.
        int authorFlairTextIndex = cursor.getColumnIndex("author_flair_text");
        String authorFlairText = authorFlairTextIndex != -1 && !cursor.isNull(authorFlairTextIndex) ? cursor.getString(authorFlairTextIndex) : null;

        int authorFlairCssClassIndex = cursor.getColumnIndex("author_flair_css_class");
        String authorFlairCssClass = authorFlairCssClassIndex != -1 && !cursor.isNull(authorFlairCssClassIndex) ? cursor.getString(authorFlairCssClassIndex) : null;

        // domain and domain_raw are both kept as stored; neither is derived from the other.
        int domainIndex = cursor.getColumnIndex("domain");
        String domain = domainIndex != -1 && !cursor.isNull(domainIndex) ? cursor.getString(domainIndex) : null;

        int domainRawIndex = cursor.getColumnIndex("domain_raw");
        String domainRaw = domainRawIndex != -1 && !cursor.isNull(domainRawIndex) ? cursor.getString(domainRawIndex) : null;

        int suggestedSortIndex = cursor.getColumnIndex("suggested_sort");
        String suggestedSort = suggestedSortIndex != -1 && !cursor.isNull(suggestedSortIndex) ? cursor.getString(suggestedSortIndex) : null;

        // upvote_ratio is read as text rather than a number, so any parsing happens after the
        // record is built.
        int upvoteRatioIndex = cursor.getColumnIndex("upvote_ratio");
        String upvoteRatio = upvoteRatioIndex != -1 && !cursor.isNull(upvoteRatioIndex) ? cursor.getString(upvoteRatioIndex) : null;

        int userReportsIndex = cursor.getColumnIndex("user_reports");
        String userReports = userReportsIndex != -1 && !cursor.isNull(userReportsIndex) ? cursor.getString(userReportsIndex) : null;

        // author_flair_richtext_t and author_flair_richtext_u are two separate text columns,
        // passed on as strings.
        int authorFlairRichtextTIndex = cursor.getColumnIndex("author_flair_richtext_t");
        String authorFlairRichtextT = authorFlairRichtextTIndex != -1 && !cursor.isNull(authorFlairRichtextTIndex) ? cursor.getString(authorFlairRichtextTIndex) : null;

        int authorFlairRichtextUIndex = cursor.getColumnIndex("author_flair_richtext_u");
        String authorFlairRichtextU = authorFlairRichtextUIndex != -1 && !cursor.isNull(authorFlairRichtextUIndex) ? cursor.getString(authorFlairRichtextUIndex) : null;

        // The post_* columns from post_cross_link to post_created_utc are all optional, so a row
        // that leaves them empty loads with nulls.
        int postCrossLinkIndex = cursor.getColumnIndex("post_cross_link");
        String postCrossLink = postCrossLinkIndex != -1 && !cursor.isNull(postCrossLinkIndex) ? cursor.getString(postCrossLinkIndex) : null;

        int postCrossOriginIndex = cursor.getColumnIndex("post_cross_origin");
        String postCrossOrigin = postCrossOriginIndex != -1 && !cursor.isNull(postCrossOriginIndex) ? cursor.getString(postCrossOriginIndex) : null;

        int postAuthorProfilePicIndex = cursor.getColumnIndex("post_author_profile_pic");
        String postAuthorProfilePic = postAuthorProfilePicIndex != -1 && !cursor.isNull(postAuthorProfilePicIndex) ? cursor.getString(postAuthorProfilePicIndex) : null;

        int postFavIconIndex = cursor.getColumnIndex("post_fav_icon");
        String postFavIcon = postFavIconIndex != -1 && !cursor.isNull(postFavIconIndex) ? cursor.getString(postFavIconIndex) : null;

        int postAuthorIdIndex = cursor.getColumnIndex("post_author_id");
        String postAuthorId = postAuthorIdIndex != -1 && !cursor.isNull(postAuthorIdIndex) ? cursor.getString(postAuthorIdIndex) : null;

        // post_created_utc is also kept as a String, separate from the long raw_timestamp read
        // earlier.
        int postCreatedUtcIndex = cursor.getColumnIndex("post_created_utc");
        String postCreatedUtc = postCreatedUtcIndex != -1 && !cursor.isNull(postCreatedUtcIndex) ? cursor.getString(postCreatedUtcIndex) : null;

        // permalink is optional like the other text columns and is not built from any other field.
        int permalinkIndex = cursor.getColumnIndex("permalink");
        String permalink = permalinkIndex != -1 && !cursor.isNull(permalinkIndex) ? cursor.getString(permalinkIndex) : null;

        // embed_title and embed_description are checked one at a time, so a row can carry one
        // without the other.
        int embedTitleIndex = cursor.getColumnIndex("embed_title");
        String embedTitle = embedTitleIndex != -1 && !cursor.isNull(embedTitleIndex) ? cursor.getString(embedTitleIndex) : null;

        int embedDescriptionIndex = cursor.getColumnIndex("embed_description");
        String embedDescription = embedDescriptionIndex != -1 && !cursor.isNull(embedDescriptionIndex) ? cursor.getString(embedDescriptionIndex) : null;

        // Flags are stored as integers, and only the exact value 1 reads as true: 0, 2 and -1 all
        // give false. Every flag from contest_mode through local is required and throws when its
        // column is absent.
        boolean contestMode = cursor.getInt(cursor.getColumnIndexOrThrow("contest_mode")) == 1;
        boolean locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) == 1;
        // pinned_community and pinned_local are two separate flags; both are read, and neither
        // implies the other.
        boolean pinnedCommunity = cursor.getInt(cursor.getColumnIndexOrThrow("pinned_community")) == 1;
        boolean pinnedLocal = cursor.getInt(cursor.getColumnIndexOrThrow("pinned_local")) == 1;
        boolean saved = cursor.getInt(cursor.getColumnIndexOrThrow("saved")) == 1;
        boolean archived = cursor.getInt(cursor.getColumnIndexOrThrow("archived")) == 1;
        // visited and internally_visited are separate columns, each compared with 1 on its own.
        boolean visited = cursor.getInt(cursor.getColumnIndexOrThrow("visited")) == 1;
        boolean internallyVisited = cursor.getInt(cursor.getColumnIndexOrThrow("internally_visited")) == 1;
        boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean mod = cursor.getInt(cursor.getColumnIndexOrThrow("mod")) == 1;
        boolean over18 = cursor.getInt(cursor.getColumnIndexOrThrow("over_18")) == 1;
        boolean edited = cursor.getInt(cursor.getColumnIndexOrThrow("edited")) == 1;
        boolean scoreHidden = cursor.getInt(cursor.getColumnIndexOrThrow("score_hidden")) == 1;
        boolean newComment = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment")) == 1;
        boolean spoiler = cursor.getInt(cursor.getColumnIndexOrThrow("spoiler")) == 1;
        boolean authorCakeday = cursor.getInt(cursor.getColumnIndexOrThrow("author_cakeday")) == 1;
        boolean isOriginalContent = cursor.getInt(cursor.getColumnIndexOrThrow("is_original_content")) == 1;
        boolean accountNew = cursor.getInt(cursor.getColumnIndexOrThrow("account_new")) == 1;
        boolean bot = cursor.getInt(cursor.getColumnIndexOrThrow("bot")) == 1;
        boolean admin = cursor.getInt(cursor.getColumnIndexOrThrow("admin")) == 1;
        // deleted, removed and purged are separate flags. The reader reports each one as stored
        // and combines none of them.
        boolean deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) == 1;
        boolean removed = cursor.getInt(cursor.getColumnIndexOrThrow("removed")) == 1;
        boolean bannedCommunity = cursor.getInt(cursor.getColumnIndexOrThrow("banned_community")) == 1;
        boolean bannedLocal = cursor.getInt(cursor.getColumnIndexOrThrow("banned_local")) == 1;
        boolean ultraEnhanced = cursor.getInt(cursor.getColumnIndexOrThrow("ultra_enhanced")) == 1;
        boolean purged = cursor.getInt(cursor.getColumnIndexOrThrow("purged")) == 1;
        // local is the last flag in this required block; after it the reads go back to mixing
        // optional text with required numbers.
        boolean local = cursor.getInt(cursor.getColumnIndexOrThrow("local")) == 1;

        // childIds, childCount, commentMoreIds and commentMoreCount are looked up by camelCase
        // names without underscores, unlike the snake_case columns around them. A column named
        // child_ids would not be found, which would make childIds null and the childCount read
        // below throw.
        int childIdsIndex = cursor.getColumnIndex("childIds");
        String childIds = childIdsIndex != -1 && !cursor.isNull(childIdsIndex) ? cursor.getString(childIdsIndex) : null;

        // childCount is required even though childIds is optional, so a projection that drops both
        // fails here rather than above.
        int childCount = cursor.getInt(cursor.getColumnIndexOrThrow("childCount"));
        boolean collapsed = cursor.getInt(cursor.getColumnIndexOrThrow("collapsed")) == 1;
        // comment_filtered follows the same rule as the other flags: only a stored 1 reads as
        // true.
        boolean commentFiltered = cursor.getInt(cursor.getColumnIndexOrThrow("comment_filtered")) == 1;

        // comment_path is optional; rows without it get null.
        int commentPathIndex = cursor.getColumnIndex("comment_path");
        String commentPath = commentPathIndex != -1 && !cursor.isNull(commentPathIndex) ? cursor.getString(commentPathIndex) : null;

        int commentMoreIdsIndex = cursor.getColumnIndex("commentMoreIds");
        String commentMoreIds = commentMoreIdsIndex != -1 && !cursor.isNull(commentMoreIdsIndex) ? cursor.getString(commentMoreIdsIndex) : null;

        // commentMoreCount is required, so a row whose commentMoreIds is NULL still needs a number
        // in this column.
        int commentMoreCount = cursor.getInt(cursor.getColumnIndexOrThrow("commentMoreCount"));

        // url and raw_url are separate optional columns, and one can be set without the other.
        int urlIndex = cursor.getColumnIndex("url");
        String url = urlIndex != -1 && !cursor.isNull(urlIndex) ? cursor.getString(urlIndex) : null;

        int rawUrlIndex = cursor.getColumnIndex("raw_url");
        String rawUrl = rawUrlIndex != -1 && !cursor.isNull(rawUrlIndex) ? cursor.getString(rawUrlIndex) : null;

        int thumbnailIndex = cursor.getColumnIndex("thumbnail");
        // thumbnail and preview_url are optional, but the preview size read next is required, so a
        // row needs numeric preview columns even when it has no preview link.
        String thumbnail = thumbnailIndex != -1 && !cursor.isNull(thumbnailIndex) ? cursor.getString(thumbnailIndex) : null;

        int previewUrlIndex = cursor.getColumnIndex("preview_url");
        String previewUrl = previewUrlIndex != -1 && !cursor.isNull(previewUrlIndex) ? cursor.getString(previewUrlIndex) : null;

        // preview_width, preview_height, preview_infographic and preview_duration are all
        // required, so all four must be in the projection for every row.
        int previewWidth = cursor.getInt(cursor.getColumnIndexOrThrow("preview_width"));
        int previewHeight = cursor.getInt(cursor.getColumnIndexOrThrow("preview_height"));
        boolean previewInfographic = cursor.getInt(cursor.getColumnIndexOrThrow("preview_infographic")) == 1;
        int previewDuration = cursor.getInt(cursor.getColumnIndexOrThrow("preview_duration"));

        // video_preview is optional and is read apart from the preview fields above.
        int videoPreviewIndex = cursor.getColumnIndex("video_preview");
        String videoPreview = videoPreviewIndex != -1 && !cursor.isNull(videoPreviewIndex) ? cursor.getString(videoPreviewIndex) : null;

        // The raw and processed forms of selftext and body come from their own columns with no
        // fallback: a NULL selftext_processed stays null even when selftext_raw has text.
        int selftextRawIndex = cursor.getColumnIndex("selftext_raw");
        String selftextRaw = selftextRawIndex != -1 && !cursor.isNull(selftextRawIndex) ? cursor.getString(selftextRawIndex) : null;

        int selftextProcessedIndex = cursor.getColumnIndex("selftext_processed");
        String selftextProcessed = selftextProcessedIndex != -1 && !cursor.isNull(selftextProcessedIndex) ? cursor.getString(selftextProcessedIndex) : null;

        // selftext_processed_preview is its own column and is not cut from selftext_processed
        // here.
        int selftextProcessedPreviewIndex = cursor.getColumnIndex("selftext_processed_preview");
        String selftextProcessedPreview = selftextProcessedPreviewIndex != -1 && !cursor.isNull(selftextProcessedPreviewIndex) ? cursor.getString(selftextProcessedPreviewIndex) : null;

        // body_raw and body_processed are read like the selftext pair, each optional and
        // independent.
        int bodyRawIndex = cursor.getColumnIndex("body_raw");
        String bodyRaw = bodyRawIndex != -1 && !cursor.isNull(bodyRawIndex) ? cursor.getString(bodyRawIndex) : null;

        int bodyProcessedIndex = cursor.getColumnIndex("body_processed");
        String bodyProcessed = bodyProcessedIndex != -1 && !cursor.isNull(bodyProcessedIndex) ? cursor.getString(bodyProcessedIndex) : null;

        // lists_time is a required int, while the age and lists_id text read after it are
        // optional.
        int listsTime = cursor.getInt(cursor.getColumnIndexOrThrow("lists_time"));

        int ageIndex = cursor.getColumnIndex("age");
        String age = ageIndex != -1 && !cursor.isNull(ageIndex) ? cursor.getString(ageIndex) : null;

        // lists_id is the last value read. After it, every local is passed by position, in the
        // constructor's order, to ThingRecord, so the result is a ThingRecord and not an instance
        // of this abstract class.
        int listsIdIndex = cursor.getColumnIndex("lists_id");
        String listsId = listsIdIndex != -1 && !cursor.isNull(listsIdIndex) ? cursor.getString(listsIdIndex) : null;

        return new ThingRecord(
                id,
                userActorId,
                communityActorId,
                rawTimestamp,
                communityActor,
                userActor,
                linkId,
                parentId,
                hash,
                kind,
                syncType,
                likes,
                numReports,
                numComments,
                score,
                level,
                controversiality,
                newCommentCount,
                viewCount,
                subreddit,
                author,
                timestamp,
                editedTimestamp,
                title,
                titleRaw,
                approvedBy,
                bannedBy,
                linkFlairText,
                linkFlairCssClass,
                linkFlairBackgroundColor,
                linkFlairId,
                authorFlairText,
                authorFlairCssClass,
                domain,
                domainRaw,
                suggestedSort,
                upvoteRatio,
                userReports,
                authorFlairRichtextT,
                authorFlairRichtextU,
                postCrossLink,
                postCrossOrigin,
                postAuthorProfilePic,
                postFavIcon,
                postAuthorId,
                postCreatedUtc,
                permalink,
                embedTitle,
                embedDescription,
                contestMode,
                locked,
                pinnedCommunity,
                pinnedLocal,
                saved,
                archived,
                visited,
                internallyVisited,
                hidden,
                mod,
                over18,
                edited,
                scoreHidden,
                newComment,
                spoiler,
                authorCakeday,
                isOriginalContent,
                accountNew,
                bot,
                admin,
                deleted,
                removed,
                bannedCommunity,
                bannedLocal,
                ultraEnhanced,
                purged,
                local,
                childIds,
                childCount,
                collapsed,
                commentFiltered,
                commentPath,
                commentMoreIds,
                commentMoreCount,
                url,
                rawUrl,
                thumbnail,
                previewUrl,
                previewWidth,
                previewHeight,
                previewInfographic,
                previewDuration,
                videoPreview,
                selftextRaw,
                selftextProcessed,
                selftextProcessedPreview,
                bodyRaw,
                bodyProcessed,
                listsTime,
                age,
                listsId);
    }
}
