/*
 * Defines the abstract, serializable record for a stored post or comment row. Subclasses supply
 * every stored value through the abstract getters. The concrete methods here derive actor links,
 * vote state, a thumbnail-or-icon choice, NSFW preview permission and sharing from those values.
 * readFirst and readAt build a record with BasePostEntity.fromCursor and then call loadLocalState,
 * so localState and localTag come from the paint and tag managers rather than from the row.
 */
package app.db.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import app.actor.Actor;
import app.url.HostExtractor;
import app.image.MarkdownUtils;
import app.links.LinkClassifier;
import app.lists.TagManager;
import app.lists.UserPaintManager;
import app.media.ThumbnailHelper;
import app.dialog.SharePostImageDialog;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import datasaver.DataSavingUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public abstract class Thing implements Serializable {

    /**
     * Filled only by loadLocalState, keyed by the user actor id; they stay 0 and null until then,
     * and hasSameLocalState compares both.
     */
    public int localState = 0;
    public String localTag = null;

    /**
     * Moves to the first row before building, so the caller's cursor position is lost.
     * loadLocalState can be chained because it returns the same instance.
     */
    public static Thing readFirst(Cursor cursor) {
        cursor.moveToFirst();
        return BasePostEntity.fromCursor(cursor).loadLocalState();
    }

    /**
     * Like readFirst but for an explicit row index, which goes straight to moveToPosition.
     */
    public static Thing readAt(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        return BasePostEntity.fromCursor(cursor).loadLocalState();
    }

    /**
     * Returns null when the community actor string is null or empty, so callers must handle a
     * missing community; otherwise a new Actor is built on each call.
     */
    public Actor getCommunityLink() {
        if (StringUtils.isNotEmpty(getCommunityActor())){
            return new Actor(getCommunityActor());
        }
        return null;
    }

    /**
     * Uses the community actor id, not the community actor string that getCommunityLink uses.
     */
    public String getCommunityName(){
        return HostExtractor.extractHost(getCommunityActorId());
    }

    abstract public String get_id();

    abstract public String getLinkId();

    abstract public String getParentId();


    abstract public String getRawUrl();

    abstract public String getUserReports();

    abstract public String getSuggestedSort();

    abstract public String getAuthorFlairRichtextT();

    abstract public String getAuthorFlairRichtextU();

    abstract public String getPostCrossLink();

    abstract public String getPostCrossOrigin();

    abstract public String getPostAuthorProfilePic();

    abstract public String getPostFavIcon();

    abstract public String getPostAuthorId();

    abstract public String getPostCreatedUtc();

    abstract public String getPermalink();

    abstract public String getEmbedTitle();

    abstract public String getEmbedDescription();

    abstract public boolean isContestMode();

    abstract public boolean isSaved();

    abstract public boolean isOver18();

    abstract public boolean isSpoiler();

    abstract public boolean isAuthorCakeday();

    abstract public boolean isRemoved();

    abstract public boolean isDeleted();

    abstract public boolean isPurged();

    abstract public boolean isPinnedCommunity();

    abstract public boolean isPinnedLocal();

    abstract public boolean isLocked();

    abstract public boolean isOriginalContent();

    abstract public boolean isArchived();

    abstract public boolean isLocal();

    abstract public boolean isInternallyVisited();

    abstract public boolean isVisited();

    abstract public boolean isHidden();

    abstract public boolean isBannedCommunity();

    abstract public boolean isBannedLocal();

    abstract public boolean isEdited();

    /**
     * Mirrors getCommunityLink for the author: null for a null or empty user actor, a new Actor
     * otherwise.
     */
    public Actor getUserLink() {
        if (StringUtils.isNotEmpty(getUserActor())){
            return new Actor(getUserActor());
        }
        return null;
    }

    public abstract String getAge();

    abstract public int getScore();

    abstract public boolean isScoreHidden();

    abstract public boolean isMod();

    abstract public boolean isAdmin();

    abstract public String getLinkFlairText();

    abstract public String getLinkFlairCssClass();

    abstract public String getLinkFlairId();

    abstract public String getLinkFlairBackgroundColor();

    abstract public String getTitle2();

    abstract public String getTitleRaw();

    abstract public String getSubreddit2();

    abstract public String getAuthorFlairCssClass();

    abstract public String getAuthorFlairText();

    abstract public boolean isBot();

    abstract public String getApprovedBy();

    abstract public String getBannedBy();

    abstract public boolean isCollapsed();

    abstract public boolean isCommentFiltered();

    abstract public int getViewCount();

    abstract public String getTimestamp();

    abstract public String getEditedTimestamp();

    abstract public String getUserActor();

    abstract public String getUserActorId();

    abstract public String getAuthor();

    abstract public int getHash();

    abstract public int getKind();

    abstract public int getSyncType();

    abstract public String getUpvoteRatio();

    abstract public int getControversiality();

    abstract public String getCommunityActor();

    abstract public String getCommunityActorId();

    public abstract long getRawTimestamp();

    abstract public int getLikes();

    abstract public int getNumReports();

    abstract public int getNumComments();

    abstract public int getLevel();

    abstract public int getChildCount();

    abstract public int getCommentMoreCount();

    abstract public String getChildIds();

    abstract public String getCommentMoreIds();

    abstract public String getCommentPath();

    /**
     * The author moderates the community or administers the instance.
     */
    public boolean isModOrAdmin() {
        return isMod() || isAdmin();
    }

    /**
     * StringUtils.equals treats two null tags as equal, so two records that never loaded local
     * state match each other.
     */
    public boolean hasSameLocalState(Thing thing){
        return localState == thing.localState && StringUtils.equals(localTag, thing.localTag);
    }

    /**
     * Both lookups use getUserActorId, so the subclass values must already be set. Returns this so
     * it can follow construction, as in readFirst and readAt.
     */
    public Thing loadLocalState() {
        localState = UserPaintManager.getInstance().getPaintForName(getUserActorId());
        localTag = TagManager.getInstance().getTag(getUserActorId());
        return this;
    }

    /**
     * The checks run in a fixed order and the first match wins: NSFW, spoiler, sync type 2, the
     * stored thumbnail, URL-based icons for sync type 1, icons by sync type, then the thumbnail
     * again. For example, sync type 1 with a YouTube URL and aggressive data saving on skips the
     * thumbnail and returns videoIcon. With data saving off and a non-empty thumbnail, the
     * thumbnail is returned first.
     */
    public String getContentKind(Context context) {
        if (isNsfwPreviewAllowed()) {
            return ThumbnailHelper.nsfwIcon;
        }
        else if (isSpoiler()) {
            return ThumbnailHelper.spoilerIcon;
        }
        else if (getSyncType()==2) {
            return null;
        }

        // Aggressive data saving suppresses the stored thumbnail, so the type icons below are used
        // instead.
        if (!DataSavingUtils.isAggressiveDataSaving() && !StringChecks2.isEmpty(getThumbnail())) {
            return getThumbnail();
        }
        if (getSyncType()==1 && LinkClassifier.isStreamable(getUrl2())) {
            return ThumbnailHelper.streamableIcon;
        }
        if (getSyncType()==1 && LinkClassifier.isYouTube(getUrl2())) {
            return ThumbnailHelper.videoIcon;
        }
        if (getSyncType()==1 && getUrl2().contains("v.redd.it")) {
            return ThumbnailHelper.redditIcon;
        }
        if (getSyncType()==1 && LinkClassifier.isGfycat(getUrl2())) {
            return ThumbnailHelper.gfycatIcon;
        }
        if (getSyncType()==1 && LinkClassifier.isGiphy(getUrl2())) {
            return ThumbnailHelper.giphyIcon;
        }
        if (getSyncType()==7) {
            return ThumbnailHelper.gifIcon;
        }
        // Sync types 10 and 6 share the album icon, and 9 and 3 share the external icon.
        if (getSyncType()==10) {
            return ThumbnailHelper.albumIcon;
        }

        if (getSyncType()==6) {
            return ThumbnailHelper.albumIcon;
        }
        if (getSyncType()==9) {
            return ThumbnailHelper.externalIcon;
        }
        if (getSyncType()==3) {
            return ThumbnailHelper.externalIcon;
        }
        if (getSyncType()==1) {
            return ThumbnailHelper.imageIcon;
        }
        if (getSyncType()==2) {
            return ThumbnailHelper.textIcon;
        }

        // For sync types not listed above, the thumbnail is returned as it is, even when empty.
        return getThumbnail();
    }

    /**
     * Always false unless the record is over 18. After that, any one of four checks grants
     * previews: the global nsfwPreviews flag; selective previews on a list id that starts with
     * "1_" and contains none of the listed markers; selective previews on exactly "1_everything"
     * or "1_subscribed", ignoring case; or nsfwPreviews in the cached settings.
     */
    public boolean isNsfwPreviewAllowed() {
        if (isOver18()) {
            LogUtils.logDebug("LIST ID: " + getListsId());
            if (SettingsSingleton.getSettings().nsfwPreviews) {
                return true;
            }
            // Example: "1_everything" fails here because it contains "everything", so the next
            // check handles it. startsWith and containsAny are case-sensitive.
            if (StringUtils.startsWith(getListsId(), "1_") && !StringUtils.containsAny(getListsId(), new CharSequence[]{"/u/", "/c/", "/m/", "everything", "subscribed"}) && SettingsSingleton.getSettings().selectiveNsfwPreviews) {
                return true;
            }
            if ((StringUtils.equalsIgnoreCase("1_everything", getListsId()) || StringUtils.equalsIgnoreCase("1_subscribed", getListsId())) && SettingsSingleton.getSettings().selectiveNsfwPreviews) {
                return true;
            }
            // Reads the cached settings object, a separate source from the getSettings() calls
            // above.
            if (isOver18() && SettingsSingleton.getInstance().getCached().nsfwPreviews) {
                return true;
            }
        }
        return false;
    }

    /**
     * With asImage, opens SharePostImageDialog as a sheet with arguments built from this record.
     * Otherwise shares the permalink, passing the raw title only when the imageShareTitle setting
     * is on.
     */
    public void share(final Context context, boolean asImage) {
        if (asImage) {
            Bundle bundle = SharePostImageDialog.buildArguments(this);
            SheetLauncher.show(SharePostImageDialog.class, ContextUtils.getFragmentManager(context), bundle);
        } else {
            String actor = getPermalink();
            MarkdownUtils.shareLink(context, SettingsSingleton.getSettings().imageShareTitle ? getTitleRaw() : null, actor);
        }
    }

    public abstract ContentValues toContentValues();

    public abstract String getSelftextProcessed();

    public abstract String getSelftextProcessedPreview();

    public abstract String getSelftextRaw();

    public abstract String getThumbnail();

    public abstract String getUrl2();

    public abstract String getVideoPreview();

    public abstract String getPreviewUrl();

    public abstract int getPreviewWidth();

    public abstract int getPreviewHeight();

    public abstract boolean isPreviewInfographic();

    public abstract int getPreviewDuration();

    public abstract String getBodyRaw();

    public abstract String getBodyProcessed();

    public abstract int getNewCommentCount();

    public abstract boolean isNewComment();

    /**
     * Likes of 1 means upvoted and -1 means downvoted; 0 or any other value counts as neither.
     */
    public boolean isUpvoted() {
        return getLikes() == 1;
    }

    public boolean isDownvoted() {
        return getLikes() == -1;
    }

    public abstract String getDomain();

    public abstract String getDomainRaw();

    public abstract int getListsTime();

    public abstract String getListsId();

    public abstract boolean isAccountNew();

    public abstract boolean isUltraEnhanced();

    /**
     * True when either the visited flag or the internally visited flag is set.
     */
    public boolean isAnyVisited() {
        if (isVisited()) {
            return true;
        }
        if (isInternallyVisited()) {
            return true;
        }
        return false;
    }



}
