/*
 * Holds one immutable record, labelled Post by its toString, as final fields that are filled once
 * by a single package-private constructor and read back through overrides of getters declared by
 * Thing. Only the id is checked for null; every other reference may be null, and every primitive
 * keeps whatever value the caller passed. equals compares this record with any Thing through that
 * Thing's getters, field by field in declaration order, and stops at the first difference.
 * hashCode folds the same fields in the same order with a multiply-and-XOR scheme, and toString
 * prints them all under mostly snake_case labels. The class is abstract, so instances come only
 * from subclasses in this package.
 */
package app.db.entity;

/**
 * Package-private and abstract, with no abstract methods of its own. A subclass in app.db.entity
 * calls the constructor and inherits equals, hashCode and toString.
 */
abstract class PostValue extends Thing {
    /**
     * The only field the constructor rejects when null. get_id, equals and hashCode can therefore
     * call methods on it without a null check.
     */
    private final String id;
    private final String userActorId;
    private final String communityActorId;
    /**
     * A numeric timestamp kept as a long, separate from the String timestamp field below. hashCode
     * folds its upper and lower 32 bits together, because an int hash cannot hold all 64.
     */
    private final long rawTimestamp;
    /**
     * The actor and its actor id are stored as two independent Strings. Nothing here derives one
     * from the other, and equals compares each separately.
     */
    private final String communityActor;
    private final String userActor;

    /**
     * Plain Strings with no check that they name existing records or differ from id. Both may be
     * null, and two nulls compare equal in equals.
     */
    private final String linkId;
    private final String parentId;
    /**
     * A value passed in by the caller and returned by getHash. It is not this object's hashCode(),
     * although hashCode mixes it in like any other int field.
     */
    private final int hash;
    /**
     * The int fields that follow are compared with != in equals and XORed in directly by hashCode.
     * No range is enforced, so zero and negative values are stored exactly as given.
     */
    private final int kind;
    private final int syncType;
    private final int likes;
    private final int numReports;
    private final int numComments;
    private final int score;
    private final int level;
    private final int controversiality;
    private final int newCommentCount;
    private final int viewCount;
    /**
     * Returned by getSubreddit2 and printed under the plain label subreddit in toString. The Java
     * field name and the printed label therefore differ.
     */
    private final String subreddit2;
    private final String author;
    /**
     * Textual timestamps kept exactly as given. Nothing in this class parses them or checks them
     * against rawTimestamp, so the two forms can disagree without any error.
     */
    private final String timestamp;
    private final String editedTimestamp;
    /**
     * Backed by getTitle2 rather than by a getter named after the field. equals compares it with
     * the other Thing's getTitle2 result.
     */
    private final String title;
    private final String titleRaw;
    private final String approvedBy;
    private final String bannedBy;
    private final String linkFlairText;
    private final String linkFlairCssClass;
    private final String linkFlairBackgroundColor;
    private final String linkFlairId;
    private final String authorFlairText;
    private final String authorFlairCssClass;
    private final String domain;
    private final String domainRaw;
    private final String suggestedSort;
    /**
     * Kept as a String rather than a number, so equals compares text. For example, "0.5" and
     * "0.50" are unequal here even though they denote the same ratio.
     */
    private final String upvoteRatio;
    private final String userReports;
    private final String authorFlairRichtextT;
    private final String authorFlairRichtextU;
    private final String postCrossLink;
    private final String postCrossOrigin;
    private final String postAuthorProfilePic;
    private final String postFavIcon;
    /**
     * These post-level Strings are stored without checks and compared with the null-aware pattern
     * in equals. A null on one side and any text on the other makes the records unequal.
     */
    private final String postAuthorId;
    private final String postCreatedUtc;
    private final String permalink;
    private final String embedTitle;
    private final String embedDescription;
    /**
     * Each flag below adds 1231 for true or 1237 for false to hashCode, the same values
     * Boolean.hashCode uses. equals compares the flags with !=.
     */
    private final boolean contestMode;
    private final boolean locked;
    private final boolean pinnedCommunity;
    private final boolean pinnedLocal;
    private final boolean saved;
    private final boolean archived;
    private final boolean visited;
    private final boolean internallyVisited;
    private final boolean hidden;
    private final boolean mod;
    private final boolean over18;
    private final boolean edited;
    private final boolean scoreHidden;
    private final boolean newComment;
    private final boolean spoiler;
    private final boolean authorCakeday;
    /**
     * The field name already starts with "is". Its getter keeps the name isOriginalContent instead
     * of adding a second prefix.
     */
    private final boolean isOriginalContent;
    private final boolean accountNew;
    private final boolean bot;
    private final boolean admin;
    private final boolean deleted;
    private final boolean removed;
    private final boolean bannedCommunity;
    private final boolean bannedLocal;
    private final boolean ultraEnhanced;
    private final boolean purged;
    private final boolean local;

    /**
     * Child ids are held as one opaque String, not a collection. equals and hashCode treat it as
     * text, so the same contents written with a different order or separator make the records
     * unequal.
     */
    private final String childIds;
    /**
     * Stored independently of childIds. Nothing here keeps this count in step with the number of
     * ids packed into that String.
     */
    private final int childCount;
    private final boolean collapsed;
    private final boolean commentFiltered;
    private final String commentPath;
    /**
     * As with childIds and childCount, commentMoreIds and commentMoreCount are set separately. No
     * code here checks that they agree.
     */
    private final String commentMoreIds;
    private final int commentMoreCount;
    /**
     * Returned by getUrl2 and printed as url. The rawUrl beside it is a separate value, and this
     * class derives neither from the other.
     */
    private final String url2;
    private final String rawUrl;
    private final String thumbnail;
    private final String previewUrl;
    /**
     * Preview dimensions and duration are stored as given. Zero or negative values are not
     * rejected, so any code that divides by them must guard against zero.
     */
    private final int previewWidth;
    private final int previewHeight;
    private final boolean previewInfographic;
    private final int previewDuration;
    private final String videoPreview;
    /**
     * The raw, processed and processed-preview texts are three independent fields. Nothing in this
     * class derives one from another, so a caller must supply all three consistently.
     */
    private final String selftextRaw;
    private final String selftextProcessed;
    private final String selftextProcessedPreview;

    /**
     * The raw and processed bodies follow the same rule as selftext: both are stored as passed,
     * with no derivation or consistency check.
     */
    private final String bodyRaw;
    private final String bodyProcessed;
    /**
     * An int, unlike the long rawTimestamp. hashCode XORs it in directly with no 32-bit folding.
     */
    private final int listsTime;

    private final String age;
    /**
     * The last field in every ordering used here. The constructor, equals, hashCode and toString
     * all end with it, so a newly appended field must be added to each of the four.
     */
    private final String listsId;

    /**
     * Takes every field positionally, in declaration order. With so many parameters of the same
     * type, swapping two Strings, ints or booleans at a call site still compiles and silently
     * stores them in the wrong fields.
     */
    PostValue(final String id, final String userActorId, final String communityActorId, final long rawTimestamp, final String communityActor, final String userActor, final String linkId, final String parentId, final int hash, final int kind, final int syncType, final int likes, final int numReports, final int numComments, final int score, final int level, final int controversiality, final int newCommentCount, final int viewCount, final String subreddit2, final String author, final String timestamp, final String editedTimestamp, final String title, final String titleRaw, final String approvedBy, final String bannedBy, final String linkFlairText, final String linkFlairCssClass, final String linkFlairBackgroundColor, final String linkFlairId, final String authorFlairText, final String authorFlairCssClass, final String domain, final String domainRaw, final String suggestedSort, final String upvoteRatio, final String userReports, final String authorFlairRichtextT, final String authorFlairRichtextU, final String postCrossLink, final String postCrossOrigin, final String postAuthorProfilePic, final String postFavIcon, final String postAuthorId, final String postCreatedUtc, final String permalink, final String embedTitle, final String embedDescription, final boolean contestMode, final boolean locked, final boolean pinnedCommunity, final boolean pinnedLocal, final boolean saved, final boolean archived, final boolean visited, final boolean internallyVisited, final boolean hidden, final boolean mod, final boolean over18, final boolean edited, final boolean scoreHidden, final boolean newComment, final boolean spoiler, final boolean authorCakeday, final boolean isOriginalContent, final boolean accountNew, final boolean bot, final boolean admin, final boolean deleted, final boolean removed, final boolean bannedCommunity, final boolean bannedLocal, final boolean ultraEnhanced, final boolean purged, final boolean local, final String childIds, final int childCount, final boolean collapsed, final boolean commentFiltered, final String commentPath, final String commentMoreIds, final int commentMoreCount, final String url2, final String rawUrl, final String thumbnail, final String previewUrl, final int previewWidth, final int previewHeight, final boolean previewInfographic, final int previewDuration, final String videoPreview, final String selftextRaw, final String selftextProcessed, final String selftextProcessedPreview, final String bodyRaw, final String bodyProcessed, final int listsTime, final String age, final String listsId) {
        // Fails fast before any field is assigned, so no instance ever exists with a null id. The
        // message "Null id" is the only diagnostic given.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        // Every other reference is assigned without a null check. Strings are immutable and all
        // fields are final, so the object cannot change after construction.
        this.userActorId = userActorId;
        this.communityActorId = communityActorId;
        this.rawTimestamp = rawTimestamp;
        this.communityActor = communityActor;
        this.userActor = userActor;
        this.linkId = linkId;
        this.parentId = parentId;
        this.hash = hash;
        this.kind = kind;
        this.syncType = syncType;
        this.likes = likes;
        this.numReports = numReports;
        this.numComments = numComments;
        this.score = score;
        this.level = level;
        this.controversiality = controversiality;
        this.newCommentCount = newCommentCount;
        this.viewCount = viewCount;
        this.subreddit2 = subreddit2;
        this.author = author;
        this.timestamp = timestamp;
        this.editedTimestamp = editedTimestamp;
        this.title = title;
        this.titleRaw = titleRaw;
        this.approvedBy = approvedBy;
        this.bannedBy = bannedBy;
        this.linkFlairText = linkFlairText;
        this.linkFlairCssClass = linkFlairCssClass;
        this.linkFlairBackgroundColor = linkFlairBackgroundColor;
        this.linkFlairId = linkFlairId;
        this.authorFlairText = authorFlairText;
        this.authorFlairCssClass = authorFlairCssClass;
        this.domain = domain;
        this.domainRaw = domainRaw;
        this.suggestedSort = suggestedSort;
        this.upvoteRatio = upvoteRatio;
        this.userReports = userReports;
        this.authorFlairRichtextT = authorFlairRichtextT;
        this.authorFlairRichtextU = authorFlairRichtextU;
        this.postCrossLink = postCrossLink;
        this.postCrossOrigin = postCrossOrigin;
        this.postAuthorProfilePic = postAuthorProfilePic;
        this.postFavIcon = postFavIcon;
        this.postAuthorId = postAuthorId;
        this.postCreatedUtc = postCreatedUtc;
        this.permalink = permalink;
        this.embedTitle = embedTitle;
        this.embedDescription = embedDescription;
        this.contestMode = contestMode;
        this.locked = locked;
        this.pinnedCommunity = pinnedCommunity;
        this.pinnedLocal = pinnedLocal;
        this.saved = saved;
        this.archived = archived;
        this.visited = visited;
        this.internallyVisited = internallyVisited;
        this.hidden = hidden;
        this.mod = mod;
        this.over18 = over18;
        this.edited = edited;
        this.scoreHidden = scoreHidden;
        this.newComment = newComment;
        this.spoiler = spoiler;
        this.authorCakeday = authorCakeday;
        this.isOriginalContent = isOriginalContent;
        this.accountNew = accountNew;
        this.bot = bot;
        this.admin = admin;
        this.deleted = deleted;
        this.removed = removed;
        this.bannedCommunity = bannedCommunity;
        this.bannedLocal = bannedLocal;
        this.ultraEnhanced = ultraEnhanced;
        this.purged = purged;
        this.local = local;
        this.childIds = childIds;
        this.childCount = childCount;
        this.collapsed = collapsed;
        this.commentFiltered = commentFiltered;
        this.commentPath = commentPath;
        this.commentMoreIds = commentMoreIds;
        this.commentMoreCount = commentMoreCount;
        this.url2 = url2;
        this.rawUrl = rawUrl;
        this.thumbnail = thumbnail;
        this.previewUrl = previewUrl;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.previewInfographic = previewInfographic;
        this.previewDuration = previewDuration;
        this.videoPreview = videoPreview;
        this.selftextRaw = selftextRaw;
        this.selftextProcessed = selftextProcessed;
        this.selftextProcessedPreview = selftextProcessedPreview;
        this.bodyRaw = bodyRaw;
        this.bodyProcessed = bodyProcessed;
        this.listsTime = listsTime;
        this.age = age;
        this.listsId = listsId;
    }

    /**
     * Returns the stored value, which may be null because the constructor does not check it. The
     * other reference getters below behave the same way.
     */
    @Override
    public String getCommunityActorId() { return communityActorId; }

    @Override
    public String getPostCreatedUtc() {
        return postCreatedUtc;
    }

    @Override
    public boolean isContestMode() {
        return contestMode;
    }

    @Override
    public String getPostCrossLink() {
        return postCrossLink;
    }

    @Override
    public int getControversiality() {
        return controversiality;
    }

    @Override
    public String getPostCrossOrigin() {
        return postCrossOrigin;
    }

    @Override
    public String getPostFavIcon() {
        return postFavIcon;
    }

    @Override
    public int getPreviewDuration() {
        return previewDuration;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isPreviewInfographic() {
        return previewInfographic;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getPreviewUrl() {
        return previewUrl;
    }

    @Override
    public String getDomainRaw() {
        return domainRaw;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public boolean isEdited() {
        return edited;
    }

    @Override
    public boolean isPurged() {
        return purged;
    }

    @Override
    public String getEditedTimestamp() {
        return editedTimestamp;
    }

    /**
     * Returns the full 64-bit value. Only hashCode narrows it to an int.
     */
    @Override
    public long getRawTimestamp() { return rawTimestamp; }

    @Override
    public String getEmbedDescription() {
        return embedDescription;
    }

    @Override
    public String getRawUrl() {
        return rawUrl;
    }

    @Override
    public String getEmbedTitle() {
        return embedTitle;
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean isSaved() {
        return saved;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public boolean isScoreHidden() {
        return scoreHidden;
    }

    @Override
    public boolean isUltraEnhanced() {
        return ultraEnhanced;
    }

    @Override
    public String getSelftextProcessed() {
        return selftextProcessed;
    }

    /**
     * Returns the stored hash field, not hashCode(). Two records that are equal under equals
     * always share this value, because equals compares it.
     */
    @Override
    public int getHash() {
        return hash;
    }

    @Override
    public String getSelftextProcessedPreview() {
        return selftextProcessedPreview;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String getSelftextRaw() {
        return selftextRaw;
    }

    /**
     * Never null, because the constructor rejects a null id. equals depends on this when it calls
     * this.id.equals.
     */
    @Override
    public String get_id() {
        return id;
    }

    @Override
    public boolean isInternallyVisited() {
        return internallyVisited;
    }

    @Override
    public boolean isSpoiler() {
        return spoiler;
    }

    /**
     * Exposes the subreddit2 field. toString prints it as subreddit.
     */
    @Override
    public String getSubreddit2() {
        return subreddit2;
    }

    @Override
    public String getSuggestedSort() {
        return suggestedSort;
    }

    @Override
    public int getSyncType() {
        return syncType;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isAccountNew() {
        return accountNew;
    }

    /**
     * Reads the field isOriginalContent. The Java getter name and the field name are identical
     * here.
     */
    @Override
    public boolean isOriginalContent() {
        return isOriginalContent;
    }

    /**
     * Backed by the field title, even though the getter is named getTitle2. Renaming either side
     * must keep equals, which calls getTitle2 on the other object, in step.
     */
    @Override
    public String getTitle2() {
        return title;
    }

    @Override
    public boolean isAdmin() {
        return admin;
    }

    @Override
    public int getKind() {
        return kind;
    }

    @Override
    public String getTitleRaw() {
        return titleRaw;
    }

    @Override
    public String getAge() {
        return age;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getApprovedBy() {
        return approvedBy;
    }

    @Override
    public int getLikes() {
        return likes;
    }

    @Override
    public boolean isArchived() {
        return archived;
    }

    @Override
    public String getLinkFlairBackgroundColor() {
        return linkFlairBackgroundColor;
    }

    /**
     * Returns the text unchanged. A caller that needs a number must parse it and also handle null.
     */
    @Override
    public String getUpvoteRatio() {
        return upvoteRatio;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getLinkFlairCssClass() {
        return linkFlairCssClass;
    }

    /**
     * Backed by url2, a value separate from rawUrl.
     */
    @Override
    public String getUrl2() {
        return url2;
    }

    @Override
    public boolean isAuthorCakeday() {
        return authorCakeday;
    }

    @Override
    public String getLinkFlairId() {
        return linkFlairId;
    }

    @Override
    public String getUserActor() {
        return userActor;
    }

    @Override
    public String getAuthorFlairCssClass() {
        return authorFlairCssClass;
    }

    @Override
    public String getLinkFlairText() {
        return linkFlairText;
    }

    @Override
    public String getUserActorId() { return userActorId; }

    @Override
    public String getAuthorFlairRichtextT() {
        return authorFlairRichtextT;
    }

    @Override
    public String getLinkId() {
        return linkId;
    }

    @Override
    public String getUserReports() {
        return userReports;
    }

    @Override
    public String getAuthorFlairRichtextU() {
        return authorFlairRichtextU;
    }

    /**
     * Part of the list pair together with getListsTime. Both values are stored exactly as passed.
     */
    @Override
    public String getListsId() { return listsId; }

    @Override
    public String getVideoPreview() {
        return videoPreview;
    }

    @Override
    public String getAuthorFlairText() {
        return authorFlairText;
    }

    /**
     * Returns an int, so this value is narrower than getRawTimestamp.
     */
    @Override
    public int getListsTime() { return listsTime; }

    @Override
    public int getViewCount() {
        return viewCount;
    }

    @Override
    public String getBannedBy() {
        return bannedBy;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public boolean isVisited() {
        return visited;
    }

    @Override
    public boolean isBannedCommunity() {
        return bannedCommunity;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isBannedLocal() {
        return bannedLocal;
    }

    @Override
    public boolean isMod() {
        return mod;
    }

    @Override
    public String getBodyProcessed() {
        return bodyProcessed;
    }

    @Override
    public boolean isNewComment() {
        return newComment;
    }

    @Override
    public String getBodyRaw() {
        return bodyRaw;
    }

    @Override
    public int getNewCommentCount() {
        return newCommentCount;
    }

    @Override
    public boolean isBot() {
        return bot;
    }

    @Override
    public int getNumComments() {
        return numComments;
    }

    /**
     * Not derived from getChildIds. It is whatever count the constructor received.
     */
    @Override
    public int getChildCount() {
        return childCount;
    }

    @Override
    public int getNumReports() {
        return numReports;
    }

    /**
     * Returns the opaque String as stored. Splitting it into individual ids is left to the caller.
     */
    @Override
    public String getChildIds() {
        return childIds;
    }

    @Override
    public boolean isOver18() {
        return over18;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public String getPermalink() {
        return permalink;
    }

    /**
     * An independent count that is not computed from getCommentMoreIds.
     */
    @Override
    public int getCommentMoreCount() {
        return commentMoreCount;
    }

    @Override
    public boolean isPinnedCommunity() {
        return pinnedCommunity;
    }

    /**
     * Returns the packed String exactly as stored, and it may be null.
     */
    @Override
    public String getCommentMoreIds() {
        return commentMoreIds;
    }

    @Override
    public boolean isPinnedLocal() {
        return pinnedLocal;
    }

    @Override
    public boolean isCommentFiltered() {
        return commentFiltered;
    }

    @Override
    public String getCommentPath() {
        return commentPath;
    }

    /**
     * Stored and returned as a String with no format check.
     */
    @Override
    public String getPostAuthorId() { return postAuthorId; }

    @Override
    public String getCommunityActor() {
        return communityActor;
    }

    /**
     * The last getter. Like the other reference getters, it may return null.
     */
    @Override
    public String getPostAuthorProfilePic() {
        return postAuthorProfilePic;
    }

    /**
     * Accepts any Thing, not only PostValue, and reads the other side only through its getters. A
     * different Thing subclass whose getters return matching values therefore compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Starts as true and is only ever set to false. Because the else-if chain stops at the
        // first differing field, later getters on the other object are not called.
        boolean result = true;
        // When both sides are the same reference, the result is true without calling any getter.
        if (obj == this) {
            result = true;
        } else {
            // A null argument fails instanceof, so equals(null) returns false without throwing.
            if (!(obj instanceof Thing)) {
                result = false;
            } else {
                // This cast cannot fail, because the instanceof check above has already passed.
                Thing that = (Thing) obj;
                // this.id is never null, so this call cannot throw. If that.get_id() returns null,
                // String.equals returns false and the records differ.
                if (!this.id.equals(that.get_id())) {
                    // Each later branch compares one field. References use the null-aware pattern,
                    // where null matches null but null against "x" does not; primitives use !=.
                    // The branch order follows field declaration order.
                    result = false;
                } else if (this.userActorId == null ? that.getUserActorId() != null : !this.userActorId.equals(that.getUserActorId())) result = false;
                else if (this.communityActorId == null ? that.getCommunityActorId() != null : !this.communityActorId.equals(that.getCommunityActorId())) result = false;
                else if (this.rawTimestamp != that.getRawTimestamp()) result = false;
                else if (this.communityActor == null ? that.getCommunityActor() != null : !this.communityActor.equals(that.getCommunityActor())) result = false;
                else if (this.userActor == null ? that.getUserActor() != null : !this.userActor.equals(that.getUserActor())) result = false;
                else if (this.linkId == null ? that.getLinkId() != null : !this.linkId.equals(that.getLinkId())) result = false;
                else if (this.parentId == null ? that.getParentId() != null : !this.parentId.equals(that.getParentId())) result = false;
                else if (this.hash != that.getHash()) result = false;
                else if (this.kind != that.getKind()) result = false;
                else if (this.syncType != that.getSyncType()) result = false;
                else if (this.likes != that.getLikes()) result = false;
                else if (this.numReports != that.getNumReports()) result = false;
                else if (this.numComments != that.getNumComments()) result = false;
                else if (this.score != that.getScore()) result = false;
                else if (this.level != that.getLevel()) result = false;
                else if (this.controversiality != that.getControversiality()) result = false;
                else if (this.newCommentCount != that.getNewCommentCount()) result = false;
                else if (this.viewCount != that.getViewCount()) result = false;
                else if (this.subreddit2 == null ? that.getSubreddit2() != null : !this.subreddit2.equals(that.getSubreddit2())) result = false;
                else if (this.author == null ? that.getAuthor() != null : !this.author.equals(that.getAuthor())) result = false;
                else if (this.timestamp == null ? that.getTimestamp() != null : !this.timestamp.equals(that.getTimestamp())) result = false;
                else if (this.editedTimestamp == null ? that.getEditedTimestamp() != null : !this.editedTimestamp.equals(that.getEditedTimestamp())) result = false;
                else if (this.title == null ? that.getTitle2() != null : !this.title.equals(that.getTitle2())) result = false;
                else if (this.titleRaw == null ? that.getTitleRaw() != null : !this.titleRaw.equals(that.getTitleRaw())) result = false;
                else if (this.approvedBy == null ? that.getApprovedBy() != null : !this.approvedBy.equals(that.getApprovedBy())) result = false;
                else if (this.bannedBy == null ? that.getBannedBy() != null : !this.bannedBy.equals(that.getBannedBy())) result = false;
                else if (this.linkFlairText == null ? that.getLinkFlairText() != null : !this.linkFlairText.equals(that.getLinkFlairText())) result = false;
                else if (this.linkFlairCssClass == null ? that.getLinkFlairCssClass() != null : !this.linkFlairCssClass.equals(that.getLinkFlairCssClass())) result = false;
                else if (this.linkFlairBackgroundColor == null ? that.getLinkFlairBackgroundColor() != null : !this.linkFlairBackgroundColor.equals(that.getLinkFlairBackgroundColor())) result = false;
                else if (this.linkFlairId == null ? that.getLinkFlairId() != null : !this.linkFlairId.equals(that.getLinkFlairId())) result = false;
                else if (this.authorFlairText == null ? that.getAuthorFlairText() != null : !this.authorFlairText.equals(that.getAuthorFlairText())) result = false;
                else if (this.authorFlairCssClass == null ? that.getAuthorFlairCssClass() != null : !this.authorFlairCssClass.equals(that.getAuthorFlairCssClass())) result = false;
                else if (this.domain == null ? that.getDomain() != null : !this.domain.equals(that.getDomain())) result = false;
                else if (this.domainRaw == null ? that.getDomainRaw() != null : !this.domainRaw.equals(that.getDomainRaw())) result = false;
                else if (this.suggestedSort == null ? that.getSuggestedSort() != null : !this.suggestedSort.equals(that.getSuggestedSort())) result = false;
                else if (this.upvoteRatio == null ? that.getUpvoteRatio() != null : !this.upvoteRatio.equals(that.getUpvoteRatio())) result = false;
                else if (this.userReports == null ? that.getUserReports() != null : !this.userReports.equals(that.getUserReports())) result = false;
                else if (this.authorFlairRichtextT == null ? that.getAuthorFlairRichtextT() != null : !this.authorFlairRichtextT.equals(that.getAuthorFlairRichtextT())) result = false;
                else if (this.authorFlairRichtextU == null ? that.getAuthorFlairRichtextU() != null : !this.authorFlairRichtextU.equals(that.getAuthorFlairRichtextU())) result = false;
                else if (this.postCrossLink == null ? that.getPostCrossLink() != null : !this.postCrossLink.equals(that.getPostCrossLink())) result = false;
                else if (this.postCrossOrigin == null ? that.getPostCrossOrigin() != null : !this.postCrossOrigin.equals(that.getPostCrossOrigin())) result = false;
                else if (this.postAuthorProfilePic == null ? that.getPostAuthorProfilePic() != null : !this.postAuthorProfilePic.equals(that.getPostAuthorProfilePic())) result = false;
                else if (this.postFavIcon == null ? that.getPostFavIcon() != null : !this.postFavIcon.equals(that.getPostFavIcon())) result = false;
                else if (this.postAuthorId == null ? that.getPostAuthorId() != null : !this.postAuthorId.equals(that.getPostAuthorId())) result = false;
                else if (this.postCreatedUtc == null ? that.getPostCreatedUtc() != null : !this.postCreatedUtc.equals(that.getPostCreatedUtc())) result = false;
                else if (this.permalink == null ? that.getPermalink() != null : !this.permalink.equals(that.getPermalink())) result = false;
                else if (this.embedTitle == null ? that.getEmbedTitle() != null : !this.embedTitle.equals(that.getEmbedTitle())) result = false;
                else if (this.embedDescription == null ? that.getEmbedDescription() != null : !this.embedDescription.equals(that.getEmbedDescription())) result = false;
                else if (this.contestMode != that.isContestMode()) result = false;
                else if (this.locked != that.isLocked()) result = false;
                else if (this.pinnedCommunity != that.isPinnedCommunity()) result = false;
                else if (this.pinnedLocal != that.isPinnedLocal()) result = false;
                else if (this.saved != that.isSaved()) result = false;
                else if (this.archived != that.isArchived()) result = false;
                else if (this.visited != that.isVisited()) result = false;
                else if (this.internallyVisited != that.isInternallyVisited()) result = false;
                else if (this.hidden != that.isHidden()) result = false;
                else if (this.mod != that.isMod()) result = false;
                else if (this.over18 != that.isOver18()) result = false;
                else if (this.edited != that.isEdited()) result = false;
                else if (this.scoreHidden != that.isScoreHidden()) result = false;
                else if (this.newComment != that.isNewComment()) result = false;
                else if (this.spoiler != that.isSpoiler()) result = false;
                else if (this.authorCakeday != that.isAuthorCakeday()) result = false;
                else if (this.isOriginalContent != that.isOriginalContent()) result = false;
                else if (this.accountNew != that.isAccountNew()) result = false;
                else if (this.bot != that.isBot()) result = false;
                else if (this.admin != that.isAdmin()) result = false;
                else if (this.deleted != that.isDeleted()) result = false;
                else if (this.removed != that.isRemoved()) result = false;
                else if (this.bannedCommunity != that.isBannedCommunity()) result = false;
                else if (this.bannedLocal != that.isBannedLocal()) result = false;
                else if (this.ultraEnhanced != that.isUltraEnhanced()) result = false;
                else if (this.purged != that.isPurged()) result = false;
                else if (this.local != that.isLocal()) result = false;
                else if (this.childIds == null ? that.getChildIds() != null : !this.childIds.equals(that.getChildIds())) result = false;
                else if (this.childCount != that.getChildCount()) result = false;
                else if (this.collapsed != that.isCollapsed()) result = false;
                else if (this.commentFiltered != that.isCommentFiltered()) result = false;
                else if (this.commentPath == null ? that.getCommentPath() != null : !this.commentPath.equals(that.getCommentPath())) result = false;
                else if (this.commentMoreIds == null ? that.getCommentMoreIds() != null : !this.commentMoreIds.equals(that.getCommentMoreIds())) result = false;
                else if (this.commentMoreCount != that.getCommentMoreCount()) result = false;
                else if (this.url2 == null ? that.getUrl2() != null : !this.url2.equals(that.getUrl2())) result = false;
                else if (this.rawUrl == null ? that.getRawUrl() != null : !this.rawUrl.equals(that.getRawUrl())) result = false;
                else if (this.thumbnail == null ? that.getThumbnail() != null : !this.thumbnail.equals(that.getThumbnail())) result = false;
                else if (this.previewUrl == null ? that.getPreviewUrl() != null : !this.previewUrl.equals(that.getPreviewUrl())) result = false;
                else if (this.previewWidth != that.getPreviewWidth()) result = false;
                else if (this.previewHeight != that.getPreviewHeight()) result = false;
                else if (this.previewInfographic != that.isPreviewInfographic()) result = false;
                else if (this.previewDuration != that.getPreviewDuration()) result = false;
                else if (this.videoPreview == null ? that.getVideoPreview() != null : !this.videoPreview.equals(that.getVideoPreview())) result = false;
                else if (this.selftextRaw == null ? that.getSelftextRaw() != null : !this.selftextRaw.equals(that.getSelftextRaw())) result = false;
                else if (this.selftextProcessed == null ? that.getSelftextProcessed() != null : !this.selftextProcessed.equals(that.getSelftextProcessed())) result = false;
                else if (this.selftextProcessedPreview == null ? that.getSelftextProcessedPreview() != null : !this.selftextProcessedPreview.equals(that.getSelftextProcessedPreview())) result = false;
                else if (this.bodyRaw == null ? that.getBodyRaw() != null : !this.bodyRaw.equals(that.getBodyRaw())) result = false;
                else if (this.bodyProcessed == null ? that.getBodyProcessed() != null : !this.bodyProcessed.equals(that.getBodyProcessed())) result = false;
                else if (this.listsTime != that.getListsTime()) result = false;
                else if (this.age == null ? that.getAge() != null : !this.age.equals(that.getAge())) result = false;
                else if (this.listsId == null ? that.getListsId() != null : !this.listsId.equals(that.getListsId())) result = false;
            }
        }
        // True only when the argument is this same object, or when it is a Thing that matched on
        // every compared field.
        return result;
    }

    /**
     * Mixes every field in the same order that equals checks them. Both lists must stay in step: a
     * field that is hashed but not compared would let equal objects produce different hashes.
     */
    @Override
    public int hashCode() {
        // Starts from 1, so the first step leaves the multiplier 1000003 as the base that id's
        // hash is mixed into.
        int result = 1;
        // * binds tighter than ^, so each step is (result * 1000003) ^ term. For id "a" (hashCode
        // 97), the first step gives 1000003 ^ 97 = 999970. Later multiplications overflow and wrap
        // within int arithmetic, which Java defines.
        result = result * 1000003 ^ this.id.hashCode();
        // A null reference contributes 0. For example, a null userActorId leaves just result *
        // 1000003 for this step.
        result = result * 1000003 ^ (this.userActorId == null ? 0 : this.userActorId.hashCode());
        result = result * 1000003 ^ (this.communityActorId == null ? 0 : this.communityActorId.hashCode());
        // >>> binds tighter than ^, so the high word is XORed onto the low word before narrowing.
        // For example, 0x100000005 becomes 0x100000004, which casts to 4.
        result = result * 1000003 ^ (int) (this.rawTimestamp ^ this.rawTimestamp >>> 32);
        result = result * 1000003 ^ (this.communityActor == null ? 0 : this.communityActor.hashCode());
        result = result * 1000003 ^ (this.userActor == null ? 0 : this.userActor.hashCode());
        result = result * 1000003 ^ (this.linkId == null ? 0 : this.linkId.hashCode());
        result = result * 1000003 ^ (this.parentId == null ? 0 : this.parentId.hashCode());
        // Int fields are XORed in unchanged, and negative values mix in their two's-complement
        // bits.
        result = result * 1000003 ^ this.hash;
        result = result * 1000003 ^ this.kind;
        result = result * 1000003 ^ this.syncType;
        result = result * 1000003 ^ this.likes;
        result = result * 1000003 ^ this.numReports;
        result = result * 1000003 ^ this.numComments;
        result = result * 1000003 ^ this.score;
        result = result * 1000003 ^ this.level;
        result = result * 1000003 ^ this.controversiality;
        result = result * 1000003 ^ this.newCommentCount;
        result = result * 1000003 ^ this.viewCount;
        result = result * 1000003 ^ (this.subreddit2 == null ? 0 : this.subreddit2.hashCode());
        result = result * 1000003 ^ (this.author == null ? 0 : this.author.hashCode());
        result = result * 1000003 ^ (this.timestamp == null ? 0 : this.timestamp.hashCode());
        result = result * 1000003 ^ (this.editedTimestamp == null ? 0 : this.editedTimestamp.hashCode());
        result = result * 1000003 ^ (this.title == null ? 0 : this.title.hashCode());
        result = result * 1000003 ^ (this.titleRaw == null ? 0 : this.titleRaw.hashCode());
        result = result * 1000003 ^ (this.approvedBy == null ? 0 : this.approvedBy.hashCode());
        result = result * 1000003 ^ (this.bannedBy == null ? 0 : this.bannedBy.hashCode());
        result = result * 1000003 ^ (this.linkFlairText == null ? 0 : this.linkFlairText.hashCode());
        result = result * 1000003 ^ (this.linkFlairCssClass == null ? 0 : this.linkFlairCssClass.hashCode());
        result = result * 1000003 ^ (this.linkFlairBackgroundColor == null ? 0 : this.linkFlairBackgroundColor.hashCode());
        result = result * 1000003 ^ (this.linkFlairId == null ? 0 : this.linkFlairId.hashCode());
        result = result * 1000003 ^ (this.authorFlairText == null ? 0 : this.authorFlairText.hashCode());
        result = result * 1000003 ^ (this.authorFlairCssClass == null ? 0 : this.authorFlairCssClass.hashCode());
        result = result * 1000003 ^ (this.domain == null ? 0 : this.domain.hashCode());
        result = result * 1000003 ^ (this.domainRaw == null ? 0 : this.domainRaw.hashCode());
        result = result * 1000003 ^ (this.suggestedSort == null ? 0 : this.suggestedSort.hashCode());
        result = result * 1000003 ^ (this.upvoteRatio == null ? 0 : this.upvoteRatio.hashCode());
        result = result * 1000003 ^ (this.userReports == null ? 0 : this.userReports.hashCode());
        result = result * 1000003 ^ (this.authorFlairRichtextT == null ? 0 : this.authorFlairRichtextT.hashCode());
        result = result * 1000003 ^ (this.authorFlairRichtextU == null ? 0 : this.authorFlairRichtextU.hashCode());
        result = result * 1000003 ^ (this.postCrossLink == null ? 0 : this.postCrossLink.hashCode());
        result = result * 1000003 ^ (this.postCrossOrigin == null ? 0 : this.postCrossOrigin.hashCode());
        result = result * 1000003 ^ (this.postAuthorProfilePic == null ? 0 : this.postAuthorProfilePic.hashCode());
        result = result * 1000003 ^ (this.postFavIcon == null ? 0 : this.postFavIcon.hashCode());
        result = result * 1000003 ^ (this.postAuthorId == null ? 0 : this.postAuthorId.hashCode());
        result = result * 1000003 ^ (this.postCreatedUtc == null ? 0 : this.postCreatedUtc.hashCode());
        result = result * 1000003 ^ (this.permalink == null ? 0 : this.permalink.hashCode());
        result = result * 1000003 ^ (this.embedTitle == null ? 0 : this.embedTitle.hashCode());
        result = result * 1000003 ^ (this.embedDescription == null ? 0 : this.embedDescription.hashCode());
        // Booleans use 1231 and 1237, so true and false still change the hash in distinct ways.
        result = result * 1000003 ^ (this.contestMode ? 1231 : 1237);
        result = result * 1000003 ^ (this.locked ? 1231 : 1237);
        result = result * 1000003 ^ (this.pinnedCommunity ? 1231 : 1237);
        result = result * 1000003 ^ (this.pinnedLocal ? 1231 : 1237);
        result = result * 1000003 ^ (this.saved ? 1231 : 1237);
        result = result * 1000003 ^ (this.archived ? 1231 : 1237);
        result = result * 1000003 ^ (this.visited ? 1231 : 1237);
        result = result * 1000003 ^ (this.internallyVisited ? 1231 : 1237);
        result = result * 1000003 ^ (this.hidden ? 1231 : 1237);
        result = result * 1000003 ^ (this.mod ? 1231 : 1237);
        result = result * 1000003 ^ (this.over18 ? 1231 : 1237);
        result = result * 1000003 ^ (this.edited ? 1231 : 1237);
        result = result * 1000003 ^ (this.scoreHidden ? 1231 : 1237);
        result = result * 1000003 ^ (this.newComment ? 1231 : 1237);
        result = result * 1000003 ^ (this.spoiler ? 1231 : 1237);
        result = result * 1000003 ^ (this.authorCakeday ? 1231 : 1237);
        result = result * 1000003 ^ (this.isOriginalContent ? 1231 : 1237);
        result = result * 1000003 ^ (this.accountNew ? 1231 : 1237);
        result = result * 1000003 ^ (this.bot ? 1231 : 1237);
        result = result * 1000003 ^ (this.admin ? 1231 : 1237);
        result = result * 1000003 ^ (this.deleted ? 1231 : 1237);
        result = result * 1000003 ^ (this.removed ? 1231 : 1237);
        result = result * 1000003 ^ (this.bannedCommunity ? 1231 : 1237);
        result = result * 1000003 ^ (this.bannedLocal ? 1231 : 1237);
        result = result * 1000003 ^ (this.ultraEnhanced ? 1231 : 1237);
        result = result * 1000003 ^ (this.purged ? 1231 : 1237);
        result = result * 1000003 ^ (this.local ? 1231 : 1237);
        // The whole childIds text is hashed, matching the text comparison in equals.
        result = result * 1000003 ^ (this.childIds == null ? 0 : this.childIds.hashCode());
        result = result * 1000003 ^ this.childCount;
        result = result * 1000003 ^ (this.collapsed ? 1231 : 1237);
        result = result * 1000003 ^ (this.commentFiltered ? 1231 : 1237);
        result = result * 1000003 ^ (this.commentPath == null ? 0 : this.commentPath.hashCode());
        result = result * 1000003 ^ (this.commentMoreIds == null ? 0 : this.commentMoreIds.hashCode());
        result = result * 1000003 ^ this.commentMoreCount;
        result = result * 1000003 ^ (this.url2 == null ? 0 : this.url2.hashCode());
        result = result * 1000003 ^ (this.rawUrl == null ? 0 : this.rawUrl.hashCode());
        result = result * 1000003 ^ (this.thumbnail == null ? 0 : this.thumbnail.hashCode());
        result = result * 1000003 ^ (this.previewUrl == null ? 0 : this.previewUrl.hashCode());
        result = result * 1000003 ^ this.previewWidth;
        result = result * 1000003 ^ this.previewHeight;
        result = result * 1000003 ^ (this.previewInfographic ? 1231 : 1237);
        result = result * 1000003 ^ this.previewDuration;
        result = result * 1000003 ^ (this.videoPreview == null ? 0 : this.videoPreview.hashCode());
        result = result * 1000003 ^ (this.selftextRaw == null ? 0 : this.selftextRaw.hashCode());
        result = result * 1000003 ^ (this.selftextProcessed == null ? 0 : this.selftextProcessed.hashCode());
        result = result * 1000003 ^ (this.selftextProcessedPreview == null ? 0 : this.selftextProcessedPreview.hashCode());
        result = result * 1000003 ^ (this.bodyRaw == null ? 0 : this.bodyRaw.hashCode());
        result = result * 1000003 ^ (this.bodyProcessed == null ? 0 : this.bodyProcessed.hashCode());
        result = result * 1000003 ^ this.listsTime;
        result = result * 1000003 ^ (this.age == null ? 0 : this.age.hashCode());
        // Last step. A field appended to the class must be added after this line to keep the order
        // shared with equals.
        result = result * 1000003 ^ (this.listsId == null ? 0 : this.listsId.hashCode());
        // Returns the wrapped int. Different records can still collide, which equals resolves.
        return result;
    }

    /**
     * Builds one line that starts with Post{ and lists every field as label=value. Null references
     * print as the text null through string concatenation.
     */
    @Override
    public String toString() {
        // Labels are mostly snake_case. subreddit2 and url2 print as subreddit and url, while
        // childIds, commentMoreIds and commentMoreCount keep camelCase. Full body and selftext
        // values are included, so the output can be long.
        return "Post{" + "id=" + this.id + ", user_actor_id=" + this.userActorId + ", community_actor_id=" + this.communityActorId + ", raw_timestamp=" + this.rawTimestamp + ", community_actor=" + this.communityActor + ", user_actor=" + this.userActor + ", link_id=" + this.linkId + ", parent_id=" + this.parentId + ", hash=" + this.hash + ", kind=" + this.kind + ", sync_type=" + this.syncType + ", likes=" + this.likes + ", num_reports=" + this.numReports + ", num_comments=" + this.numComments + ", score=" + this.score + ", level=" + this.level + ", controversiality=" + this.controversiality + ", new_comment_count=" + this.newCommentCount + ", view_count=" + this.viewCount + ", subreddit=" + this.subreddit2 + ", author=" + this.author + ", timestamp=" + this.timestamp + ", edited_timestamp=" + this.editedTimestamp + ", title=" + this.title + ", title_raw=" + this.titleRaw + ", approved_by=" + this.approvedBy + ", banned_by=" + this.bannedBy + ", link_flair_text=" + this.linkFlairText + ", link_flair_css_class=" + this.linkFlairCssClass + ", link_flair_background_color=" + this.linkFlairBackgroundColor + ", link_flair_id=" + this.linkFlairId + ", author_flair_text=" + this.authorFlairText + ", author_flair_css_class=" + this.authorFlairCssClass + ", domain=" + this.domain + ", domain_raw=" + this.domainRaw + ", suggested_sort=" + this.suggestedSort + ", upvote_ratio=" + this.upvoteRatio + ", user_reports=" + this.userReports + ", author_flair_richtext_t=" + this.authorFlairRichtextT + ", author_flair_richtext_u=" + this.authorFlairRichtextU + ", post_cross_link=" + this.postCrossLink + ", post_cross_origin=" + this.postCrossOrigin + ", post_author_profile_pic=" + this.postAuthorProfilePic + ", post_fav_icon=" + this.postFavIcon + ", post_author_id=" + this.postAuthorId + ", post_created_utc=" + this.postCreatedUtc + ", permalink=" + this.permalink + ", embed_title=" + this.embedTitle + ", embed_description=" + this.embedDescription + ", contest_mode=" + this.contestMode + ", locked=" + this.locked + ", pinned_community=" + this.pinnedCommunity + ", pinned_local=" + this.pinnedLocal + ", saved=" + this.saved + ", archived=" + this.archived + ", visited=" + this.visited + ", internally_visited=" + this.internallyVisited + ", hidden=" + this.hidden + ", mod=" + this.mod + ", over_18=" + this.over18 + ", edited=" + this.edited + ", score_hidden=" + this.scoreHidden + ", new_comment=" + this.newComment + ", spoiler=" + this.spoiler + ", author_cakeday=" + this.authorCakeday + ", is_original_content=" + this.isOriginalContent + ", account_new=" + this.accountNew + ", bot=" + this.bot + ", admin=" + this.admin + ", deleted=" + this.deleted + ", removed=" + this.removed + ", banned_community=" + this.bannedCommunity + ", banned_local=" + this.bannedLocal + ", ultra_enhanced=" + this.ultraEnhanced + ", purged=" + this.purged + ", local=" + this.local + ", childIds=" + this.childIds + ", childCount=" + this.childCount + ", collapsed=" + this.collapsed + ", comment_filtered=" + this.commentFiltered + ", comment_path=" + this.commentPath + ", commentMoreIds=" + this.commentMoreIds + ", commentMoreCount=" + this.commentMoreCount + ", url=" + this.url2 + ", raw_url=" + this.rawUrl + ", thumbnail=" + this.thumbnail + ", preview_url=" + this.previewUrl + ", preview_width=" + this.previewWidth + ", preview_height=" + this.previewHeight + ", preview_infographic=" + this.previewInfographic + ", preview_duration=" + this.previewDuration + ", video_preview=" + this.videoPreview + ", selftext_raw=" + this.selftextRaw + ", selftext_processed=" + this.selftextProcessed + ", selftext_processed_preview=" + this.selftextProcessedPreview + ", body_raw=" + this.bodyRaw + ", body_processed=" + this.bodyProcessed + ", lists_time=" + this.listsTime + ", age=" + this.age + ", lists_id=" + this.listsId + "}";
    }
}
