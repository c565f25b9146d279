/*
 * Inflates the post detail layout and binds its RelativeLayout root to eleven references: body
 * text, an image grid, a thumbnail, four buttons, a button row layout, a progress bar, a video
 * player, and the root itself exposed as container. The one-argument inflate delegates with no
 * parent and no attaching. The three-argument form inflates without attaching, optionally adds the
 * view to parent, and then calls bind. bind resolves the children in a fixed order and fails on
 * the first absent one, naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;
import io.sellalio.lemmy_sync.ui.views.buttons.CommentButton;
import io.sellalio.lemmy_sync.ui.views.buttons.CopyButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ExternalButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ShareButton;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.video.CustomExoPlayerView;

public final class PostDetailBinding {

    /**
     * The root and container fields hold the same view, since bind uses the view it receives for
     * both.
     */
    private final RelativeLayout rootView;

    public final BaseTextView body;

    public final GridView images;

    public final CustomImageView thumbnail;

    public final CommentButton commentButton;

    public final CopyButton copyButton;

    public final ExternalButton externalButton;

    public final LinearLayout buttonRow;

    public final ShareButton shareButton;

    public final ProgressBar progressBar;

    public final RelativeLayout container;

    public final CustomExoPlayerView videoPlayer;

    private PostDetailBinding(RelativeLayout rootView, BaseTextView body, GridView images,
            CustomImageView thumbnail, CommentButton commentButton, CopyButton copyButton,
            ExternalButton externalButton, LinearLayout buttonRow, ShareButton shareButton,
            ProgressBar progressBar, RelativeLayout container, CustomExoPlayerView videoPlayer) {
        this.rootView = rootView;
        this.body = body;
        this.images = images;
        this.thumbnail = thumbnail;
        this.commentButton = commentButton;
        this.copyButton = copyButton;
        this.externalButton = externalButton;
        this.buttonRow = buttonRow;
        this.shareButton = shareButton;
        this.progressBar = progressBar;
        this.container = container;
        this.videoPlayer = videoPlayer;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the layout's root has no parent to build its layout params from during
     * inflation, so they come from wherever the view is later added.
     */
    public static PostDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PostDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because addView is called on it;
        // passing false to the inflater keeps the attaching under this method's control.
        View view = inflater.inflate(AppResourceIdsM.postDetail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PostDetailBinding bind(View view) {
        // Holds the id of the lookup in progress; for example, if body, images and thumbnail
        // resolve but commentButton is null, the break leaves id at ViewIds.commentButton and the
        // message names that resource.
        int id;
        // The first required child that is missing is reported after the block.
        missingId:
        {
            id = ViewIds.body;
            BaseTextView body = (BaseTextView) ViewFinder.findView(view, id);
            if (body == null) { break missingId; }
            id = ViewIds.images;
            GridView images = (GridView) ViewFinder.findView(view, id);
            if (images == null) { break missingId; }
            id = ViewIds.thumbnail;
            CustomImageView thumbnail = (CustomImageView) ViewFinder.findView(view, id);
            if (thumbnail == null) { break missingId; }
            id = ViewIds.commentButton;
            CommentButton commentButton = (CommentButton) ViewFinder.findView(view, id);
            if (commentButton == null) { break missingId; }
            id = ViewIds.copyButton;
            CopyButton copyButton = (CopyButton) ViewFinder.findView(view, id);
            if (copyButton == null) { break missingId; }
            id = ViewIds.externalButton;
            ExternalButton externalButton = (ExternalButton) ViewFinder.findView(view, id);
            if (externalButton == null) { break missingId; }
            id = ViewIds.buttonRow;
            LinearLayout buttonRow = (LinearLayout) ViewFinder.findView(view, id);
            if (buttonRow == null) { break missingId; }
            id = ViewIds.shareButton;
            ShareButton shareButton = (ShareButton) ViewFinder.findView(view, id);
            if (shareButton == null) { break missingId; }
            id = ViewIds.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findView(view, id);
            if (progressBar == null) { break missingId; }
            // container needs no lookup or null check because it is the bound view itself and id
            // is left unchanged for it; a root that is not a RelativeLayout fails here with a
            // ClassCastException, after the nine lookups before it succeeded and before
            // videoPlayer is looked up.
            RelativeLayout container = (RelativeLayout) view;
            id = ViewIds.videoPlayer;
            CustomExoPlayerView videoPlayer = (CustomExoPlayerView) ViewFinder.findView(view, id);
            if (videoPlayer == null) { break missingId; }
            // Every looked-up argument is non-null here, and the root and container parameters
            // receive the same reference.
            return new PostDetailBinding((RelativeLayout) view, body, images, thumbnail, commentButton,
                    copyButton, externalButton, buttonRow, shareButton, progressBar, container,
                    videoPlayer);
        }
        // Reached only by a break; the id left by the failed lookup is resolved to its full
        // resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
