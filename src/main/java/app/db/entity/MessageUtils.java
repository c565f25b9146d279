package app.db.entity;

import app.actor.Actor;
import app.model.Message;
import app.util.TimeUtils;

import java.time.Duration;
import java.time.Instant;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds in-memory posts and comments that no database row backs: the post and comment an inbox
 * message points at, an image link to peek at, and the samples the view-type previews show.
 */
public class MessageUtils {
    static final int KIND_COMMENT = 1;
    static final int KIND_POST = 3;
    static final int SYNC_IMAGE = 1;
    static final int SYNC_TEXT = 2;
    static final int SYNC_COMMENT = 11;

    static final String SAMPLE_USER = "sample_user###Sample user###https://lemmy.example/u/sample_user###2###0###true";
    static final String SAMPLE_COMMUNITY = "sample###Sample community###https://lemmy.example/c/sample###1###0###true";

    /** A post whose link is the given image, for PeekFragment. */
    public static Thing createThing(String imageUrl) {
        return create(imageUrl, null, null, KIND_POST, SYNC_IMAGE, 0, null, null, imageUrl, imageUrl, null, null, null, null);
    }

    /** The post a reply or mention was written under. */
    public static Thing getParentThing(Message message) {
        return create(message.postId, null, null, KIND_POST, SYNC_TEXT, 0, null, message.community,
                message.postTitle, null, null, null, null, null);
    }

    /** The comment of a reply or mention: the last id of its path. */
    public static Thing getCommentThing(Message message) {
        String commentId = StringUtils.substringAfterLast("." + message.commentPath, ".");
        return create(commentId, message.postId, message.postId, KIND_COMMENT, SYNC_COMMENT, 0, message.author,
                message.community, message.postTitle, null, message.content, message.body, message.commentPath, null);
    }

    public static Thing getSamplePost() {
        return create("0", null, null, KIND_POST, SYNC_TEXT, 0, SAMPLE_USER, SAMPLE_COMMUNITY, "Sample post title",
                null, "This is how the text of a post looks.", "This is how the text of a post looks.", null, dayAgo());
    }

    public static Thing getSampleComment() {
        return create("1", "0", "0", KIND_COMMENT, SYNC_COMMENT, 0, SAMPLE_USER, SAMPLE_COMMUNITY, "Sample post title",
                null, "This is how a comment looks.", "This is how a comment looks.", "0.1", dayAgo());
    }

    /** The samples' time, in the past as a real post's is, so that the byline shows how long ago. */
    private static String dayAgo() {
        return Instant.now().minus(Duration.ofDays(1)).toString();
    }

    /** published: the ISO time shown in the byline, or null where it is not known. */
    static Thing create(String id, String linkId, String parentId, int kind, int syncType, int level,
                        String userActor, String communityActor, String title, String url,
                        String bodyRaw, String bodyProcessed, String commentPath, String published) {
        long now = published == null ? System.currentTimeMillis() : TimeUtils.parseTimestampMillis(published);
        String timestamp = published == null ? null : TimeUtils.formatRelativeTime(published);
        String post = kind == KIND_POST ? bodyRaw : null;
        String postProcessed = kind == KIND_POST ? bodyProcessed : null;
        String comment = kind == KIND_COMMENT ? bodyRaw : null;
        String commentProcessed = kind == KIND_COMMENT ? bodyProcessed : null;
        String community = communityActor == null ? null : new Actor(communityActor).getName();
        String author = userActor == null ? null : new Actor(userActor).getName();
        return new ThingRecord(id, null, null, now, communityActor, userActor, linkId, parentId,
                id == null ? 0 : id.hashCode(), kind, syncType, 0, 0, 0, 0, level, 0, 0, 0,
                community, author, timestamp, null, title, title, null, null, null, null, null, null, null, null,
                null, url, null, null, null, null, null, null, null, null, null, null, null, url, null, null,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, true,
                null, 0, false, false, commentPath, null, 0, url, url, null, null, 0, 0, false, 0, null,
                post, postProcessed, postProcessed, comment, commentProcessed, 0, null, null);
    }
}
