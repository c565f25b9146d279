/*
 * Binds one post to the swipe card layout. That layout holds the vote, save, comment, download and
 * more buttons, the title, description and media, an optional community header and an optional
 * plain-text body. bindState fades the content according to draft state, skips rebinding when the
 * same post with the same local state is already bound, and otherwise pushes the post into each
 * child view. The video container holds the player texture view: setOverlay moves it in and starts
 * playback, and getOverlay finds it again.
 */
package app.ui.simpleswipe;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.comments2.ComposeView;
import app.comments2.MessageActions;
import app.db.entity.Thing;
import app.image.R;
import app.player.ui.SimpleExoPlayerTextureView;
import app.ui.common.MonetColors;
import app.ui.controllers.BaseCardController;
import app.util2.DrawableUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.ui.views.buttons.CommentButton;
import io.sellalio.lemmy_sync.ui.views.buttons.DownloadButton;
import io.sellalio.lemmy_sync.ui.views.buttons.DownvoteButton;
import io.sellalio.lemmy_sync.ui.views.buttons.MoreButton;
import io.sellalio.lemmy_sync.ui.views.buttons.SaveButton;
import io.sellalio.lemmy_sync.ui.views.buttons.UpvoteButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.insetted.InsetLinearLayout;
import io.sellalio.lemmy_sync.ui.views.media.SmartMediaView;
import io.sellalio.lemmy_sync.ui.views.posts.simple_swipe.SimpleSwipeVideoContainer;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import org.apache.commons.lang3.StringUtils;

public class SimpleSwipeHolder extends BaseCardController {
    UpvoteButton upvoteButton;
    DownvoteButton downvoteButton;
    SaveButton saveButton;
    CommentButton commentButton;
    DownloadButton downloadButton;
    MoreButton moreButton;
    PostTitleTextView titleView;
    PostDescriptionTextView descriptionView;
    SmartMediaView mediaView;
    SimpleSwipeVideoContainer videoContainer;
    Rect bounds = new Rect();
    LinearLayoutCompat contentLayout;
    InsetLinearLayout insetLayout;
    ActorView actorView;
    HtmlTextView htmlTextView;

    /**
     * Private so that instances come from create(), which inflates the layout first.
     */
    private SimpleSwipeHolder(Context context, MessageActions target, View view, int mode) {
        super(context, view, mode);

        setTarget(target);
    }

    public static SimpleSwipeHolder create(Context context, ViewGroup parent, MessageActions target, int mode) {
        // attachToRoot is false, so the view comes back unattached and parent only supplies layout
        // parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.simpleSwipeHolder, parent, false);

        SimpleSwipeHolder holder = new SimpleSwipeHolder(context, target, view, mode);
        return holder;
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();

        // The plain-text body is hidden here on reuse because bindState only ever makes it
        // visible, never hides it.
        mediaView.recycleImage();
        htmlTextView.setVisibility(View.GONE);
    }

    @Override
    public void bindState(Thing thing, int position) {
        // Alpha is worked out and applied before the early return, so it updates even when the
        // rest of the bind is skipped. Content stays fully visible unless the post has a preview
        // URL and a sync type other than 2; in that case it is opaque only if the target's draft
        // is saved. For example, a preview URL, sync type 1 and no saved draft give alpha 0.
        // getTarget() must be a ComposeView here and at setListener below.
        float draftAlpha = ((ComposeView) getTarget()).isDraftSaved() ? 1f : 0f;
        float alpha = 1f;

        if (!StringUtils.isEmpty(thing.getPreviewUrl()) && thing.getSyncType() != 2) {
            alpha = draftAlpha;
        }

        contentLayout.setAlpha(alpha);
        insetLayout.setAlpha(alpha);

        // Returns early when the same post with the same local state is already bound, so an
        // unchanged post is not rebound.
        if (getState() != null && thing.equals(getState()) && thing.hasSameLocalState(getState())) {
            LogUtils.logDebug("BAILED SimpleSwipeHolder: " + thing.equals(getState()));
            return;
        }

        super.bindState(thing, position);

        // An alpha of 230 out of 255 keeps the highlight colour about 90% opaque.
        contentLayout.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(MonetColors.getHighlightColor(), 230));
        insetLayout.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(MonetColors.getHighlightColor(), 230));

        upvoteButton.setBackground(DrawableUtils.defaultSelectableBackground());
        downvoteButton.setBackground(DrawableUtils.defaultSelectableBackground());
        saveButton.setBackground(DrawableUtils.defaultSelectableBackground());
        commentButton.setBackground(DrawableUtils.defaultSelectableBackground());
        downloadButton.setBackground(DrawableUtils.defaultSelectableBackground());
        moreButton.setBackground(DrawableUtils.defaultSelectableBackground());

        // The community header is shown only while the card has active media.
        if (hasActiveMedia()) {
            actorView.setVisibility(View.VISIBLE);
            actorView.setCommunity(thing.getSubreddit2());
        }

        else {
            actorView.setVisibility(View.GONE);
        }

        titleView.bind(thing);
        descriptionView.bindPost(getState(), getMode(), hasActiveMedia(), false, true);
        mediaView.setListener(((ComposeView) getTarget()));
        mediaView.bindPost(thing);
        videoContainer.bindPost(thing);

        upvoteButton.setUpvoted(thing.isUpvoted());
        downvoteButton.setVoted(thing.isDownvoted());
        saveButton.setSaved(thing.isSaved());

        // The body is rendered only for sync type 2 with non-empty processed self text.
        if (thing.getSyncType() == 2 && StringUtils.isNotEmpty(thing.getSelftextProcessed())) {
            htmlTextView.setVisibility(View.VISIBLE);
            htmlTextView.renderPlain(thing.getSelftextProcessed());
        }
    }

    @Override
    public boolean isInteractive() {
        return videoContainer.canAutoplay();
    }

    /**
     * Returns the first texture-view child of the video container, or null when the player view is
     * not in it.
     */
    @Override
    public SimpleExoPlayerTextureView getOverlay() {
        for (int i = 0; i < videoContainer.getChildCount(); i++) {
            if (videoContainer.getChildAt(i) instanceof SimpleExoPlayerTextureView) {
                return (SimpleExoPlayerTextureView) videoContainer.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void setOverlay(SimpleExoPlayerTextureView textureView) {
        // Does nothing when the view is already in this container. Otherwise the view is detached
        // from its old parent first, since a view can have only one parent, then added here and
        // started for the bound post.
        if (!textureView.isParent(videoContainer)) {
            textureView.detach();
            videoContainer.addView(textureView);
            textureView.playWithOptions(getState(), false, false);
        }
    }
}
