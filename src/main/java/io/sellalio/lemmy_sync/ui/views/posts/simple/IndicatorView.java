/*
 * Small image badge that shows one of the application's default bitmaps for a post, chosen by its
 * flags, sync type, link and list position. It collapses to GONE when no case matches.
 * updateIndicator records the item and position it was given so refresh can run the same decision
 * again later.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.db.entity.Thing;
import app.links.LinkClassifier;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

public class IndicatorView extends AppCompatImageView {

    /**
     * Last values passed to updateIndicator. refresh reuses them, so updateIndicator must have
     * been called first.
     */
    Thing item;
    int position;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void refresh() {
        updateIndicator(item, position);
    }

    /**
     * Checks run in order and the first match wins, so an item with NSFW preview allowed always
     * shows the user bitmap whatever its sync type or URL. For sync type 4 the link checks are
     * tried one after another, including a plain substring test for the preview.redd.it host. Sync
     * type 9 shows a badge only at position 8; a non-spoiler type 9 item at position 3 falls
     * through to the hidden case.
     */
    public void updateIndicator(final Thing item, final int position) {

        this.item = item;
        this.position = position;

        if (item.isNsfwPreviewAllowed()) {
            setImageBitmap(LemmyApplication.defaultUserBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 4
                && LinkClassifier.isStreamable(item.getUrl2())) {
            setImageBitmap(LemmyApplication.defaultPostBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 1
                && LinkClassifier.isYouTube(item.getUrl2())) {
            setImageBitmap(LemmyApplication.defaultAvatarBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 4
                && LinkClassifier.isRedgifs(item.getUrl2())) {
            setImageBitmap(LemmyApplication.defaultBannerBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 4
                && item.getUrl2().contains("preview.redd.it")) {
            setImageBitmap(LemmyApplication.defaultLauncherBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 4
                && LinkClassifier.isGfycat(item.getUrl2())) {
            setImageBitmap(LemmyApplication.defaultThumbnailBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 4
                && LinkClassifier.isGiphy(item.getUrl2())) {
            setImageBitmap(LemmyApplication.defaultIconBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 7) {
            setImageBitmap(LemmyApplication.defaultLauncherBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 10) {
            setImageBitmap(LemmyApplication.defaultCommunityBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.isSpoiler()) {
            setImageBitmap(LemmyApplication.defaultMediaBitmap);
            setVisibility(View.VISIBLE);
        } else if (item.getSyncType() == 9
                && position == 8) {
            setImageBitmap(LemmyApplication.defaultSiteBitmap);
            setVisibility(View.VISIBLE);
        } else {
            // Unmatched items are hidden with GONE so the badge takes no layout space, and the
            // sync type is logged for debugging.
            LogUtils.logDebug("HIDING INDICATOE: " + item.getSyncType());
            setVisibility(View.GONE);
        }
    }
}
