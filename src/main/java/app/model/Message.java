package app.model;

import app.actor.Actor;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * One inbox entry: a comment reply, a username mention or a private message. The author and
 * community are kept as serialized actors (Actor.serialize()).
 */
public class Message implements Comparable<Message>, Serializable {

    public static final int TYPE_REPLY = 1;
    public static final int TYPE_MENTION = 2;
    public static final int TYPE_PRIVATE_MESSAGE = 3;
    /** Replies in the inbox are replies to a comment or to a post; both are answered with a comment. */
    public static final int TYPE_COMMENT_REPLY = TYPE_REPLY;
    public static final int TYPE_POST_REPLY = 4;

    public String id;
    public int type;
    public String postId;
    public String commentPath;
    public String postTitle;
    public String community;
    public String author;
    public String content;
    public String body;
    public String preview;
    public String relativeTime;
    public long timestamp;
    public boolean unread;
    public boolean outgoing;
    public boolean hidden;
    public boolean replyDisabled;
    /** Row kinds of the inbox list beside plain text; the parsers leave them false. */
    public boolean spacer;
    public boolean media;
    public boolean linkOnly;
    /** Set once a mark read or unread request for this message has finished. */
    public boolean pending;

    public boolean isReply() {
        return type == TYPE_REPLY || type == TYPE_POST_REPLY;
    }

    public boolean isSpacer() {
        return spacer;
    }

    public boolean isMedia() {
        return media;
    }

    public boolean isCommentReply() {
        return isReply();
    }

    public boolean isMention() {
        return type == TYPE_MENTION;
    }

    public boolean isPrivateMessage() {
        return type == TYPE_PRIVATE_MESSAGE;
    }

    public boolean isDirect() {
        return isPrivateMessage();
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public boolean isSent() {
        return outgoing;
    }

    public Actor getAuthor() {
        return StringUtils.isEmpty(author) ? null : new Actor(author);
    }

    public Actor getSender() {
        return getAuthor();
    }

    /** The other party of a private message: the parsers store it as the author. */
    public Actor getPeer() {
        return getAuthor();
    }

    public Actor getLink() {
        return StringUtils.isEmpty(community) ? null : new Actor(community);
    }

    public Actor getNavigationTarget() {
        return isPrivateMessage() ? getAuthor() : getLink();
    }

    /** Private messages with the same other party form one conversation. */
    public Object getConversationKey() {
        return isPrivateMessage() ? author : type + ":" + id;
    }

    /** Folds another message of the same conversation into this one, keeping the newest text. */
    public void merge(Message other) {
        if (other == null || other == this) {
            return;
        }
        unread |= other.unread;
        if (other.timestamp > timestamp) {
            id = other.id;
            content = other.content;
            body = other.body;
            preview = other.preview;
            relativeTime = other.relativeTime;
            timestamp = other.timestamp;
            outgoing = other.outgoing;
        }
    }

    /** Newest first. */
    @Override
    public int compareTo(Message other) {
        return Long.compare(other.timestamp, timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Message) {
            Message other = (Message) obj;
            return type == other.type && StringUtils.equals(id, other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return type * 31 + (id == null ? 0 : id.hashCode());
    }
}
