/*
 * Binds the simple post layout, whose root is a SimpleLinearLayout, to typed references for its
 * thumbnail, title, description, image, buttons, chips and preview views. inflate builds the tree,
 * optionally adds it to a parent, then calls bind. bind looks up each id in a fixed order and
 * throws naming the first one missing, so a SimplePostBinding always holds every view. The root is
 * stored twice, as rootView and as contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.sellalio.lemmy_sync.ui.views.AutoTldrButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.CommentChip;
import io.sellalio.lemmy_sync.ui.views.posts.simple.ImageFrameLayout;
import io.sellalio.lemmy_sync.ui.views.posts.simple.IndicatorView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.PostThumbnailView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SaveButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleLinearLayout;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimplePostPreviewHelper;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleSelftextPreviewTextView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.UrlView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.VotingChip;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostTitleTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;

/**
 * All fields are final and set once by the private constructor, so an instance is a fixed snapshot
 * of the views found by bind.
 */
public final class SimplePostBinding {
    private final SimpleLinearLayout rootView;

    public final FrameLayout thumbnailFrame;

    public final LinearLayout headerLayout;

    public final LinearLayout bodyLayout;

    public final CommentChip commentChip;

    public final PostDescriptionTextView descriptionView;

    public final FrameLayout imageFrame;

    public final SimpleButton firstButton;

    public final SimplePostPreviewHelper previewHelper;

    public final ImageFrameLayout imageLayout;

    public final IndicatorView indicatorView;

    public final SimpleButton secondButton;

    public final SimpleButton thirdButton;

    /**
     * Not looked up by id: bind assigns the root itself here, so contentLayout and getRootView()
     * are the same object and changes through either affect both.
     */
    public final SimpleLinearLayout contentLayout;

    public final SaveButton saveButton;

    public final SimpleSelftextPreviewTextView selfTextPreview;

    public final SimpleButton fourthButton;

    public final ActorView postActorView;

    public final PostThumbnailView thumbnailView;

    public final PostTitleTextView titleView;

    public final FrameLayout tldrFrame;

    public final AutoTldrButton autoTldrButton;

    public final UrlView urlView;

    public final VotingChip votingChip;

    /**
     * Private, reached only through bind. Four parameters are SimpleButton and several others
     * share FrameLayout or LinearLayout, so the argument order in bind must match this list
     * exactly or views would be swapped without a compile error.
     */
    private SimplePostBinding(SimpleLinearLayout rootView, FrameLayout thumbnailFrame,
            LinearLayout headerLayout, LinearLayout bodyLayout, CommentChip commentChip,
            PostDescriptionTextView descriptionView, FrameLayout imageFrame,
            SimpleButton firstButton, SimplePostPreviewHelper previewHelper,
            ImageFrameLayout imageLayout, IndicatorView indicatorView, SimpleButton secondButton,
            SimpleButton thirdButton, SimpleLinearLayout contentLayout, SaveButton saveButton,
            SimpleSelftextPreviewTextView selfTextPreview, SimpleButton fourthButton,
            ActorView postActorView, PostThumbnailView thumbnailView, PostTitleTextView titleView,
            FrameLayout tldrFrame, AutoTldrButton autoTldrButton, UrlView urlView,
            VotingChip votingChip) {
        this.rootView = rootView;
        this.thumbnailFrame = thumbnailFrame;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.commentChip = commentChip;
        this.descriptionView = descriptionView;
        this.imageFrame = imageFrame;
        this.firstButton = firstButton;
        this.previewHelper = previewHelper;
        this.imageLayout = imageLayout;
        this.indicatorView = indicatorView;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.contentLayout = contentLayout;
        this.saveButton = saveButton;
        this.selfTextPreview = selfTextPreview;
        this.fourthButton = fourthButton;
        this.postActorView = postActorView;
        this.thumbnailView = thumbnailView;
        this.titleView = titleView;
        this.tldrFrame = tldrFrame;
        this.autoTldrButton = autoTldrButton;
        this.urlView = urlView;
        this.votingChip = votingChip;
    }

    public SimpleLinearLayout getRootView() {
        return rootView;
    }

    /**
     * attachToParent set to true needs a non-null parent. The root is added before bind, so if
     * bind throws the view is already attached.
     */
    public static SimplePostBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root, which bind casts to SimpleLinearLayout;
        // parent is used only for layout params.
        View root = inflater.inflate(AppResourceIdsM.simple_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in the order below; the first null lookup breaks out with id holding
     * that view's id and the method throws naming it, leaving later ids unchecked. Field names and
     * the ids they are read from do not always match, as noted at each such lookup.
     */
    public static SimplePostBinding bind(View rootView) {
        int id;
        missingId: {
            // thumbnailFrame is read from the container id.
            id = ViewIds.container;
            FrameLayout thumbnailFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (thumbnailFrame == null) {
                break missingId;
            }

            id = ViewIds.header_layout;
            LinearLayout headerLayout = (LinearLayout) ViewFinder.findView(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // bodyLayout is read from the inner_layout id.
            id = ViewIds.inner_layout;
            LinearLayout bodyLayout = (LinearLayout) ViewFinder.findView(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = ViewIds.comment_chip;
            CommentChip commentChip = (CommentChip) ViewFinder.findView(rootView, id);
            if (commentChip == null) {
                break missingId;
            }

            id = ViewIds.description_view;
            PostDescriptionTextView descriptionView = (PostDescriptionTextView) ViewFinder.findView(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = ViewIds.image_frame;
            FrameLayout imageFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (imageFrame == null) {
                break missingId;
            }

            id = ViewIds.first_button;
            SimpleButton firstButton = (SimpleButton) ViewFinder.findView(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIds.preview_helper;
            SimplePostPreviewHelper previewHelper = (SimplePostPreviewHelper) ViewFinder.findView(rootView, id);
            if (previewHelper == null) {
                break missingId;
            }

            id = ViewIds.image_layout;
            ImageFrameLayout imageLayout = (ImageFrameLayout) ViewFinder.findView(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = ViewIds.indicator_view;
            IndicatorView indicatorView = (IndicatorView) ViewFinder.findView(rootView, id);
            if (indicatorView == null) {
                break missingId;
            }

            // secondButton is read from the community_row id, unlike the other buttons, whose ids
            // follow their field names.
            id = ViewIds.community_row;
            SimpleButton secondButton = (SimpleButton) ViewFinder.findView(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.third_button;
            SimpleButton thirdButton = (SimpleButton) ViewFinder.findView(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // Cast happens before the remaining lookups, so a root of another type throws
            // ClassCastException here even if later views are missing.
            SimpleLinearLayout contentLayout = (SimpleLinearLayout) rootView;

            // The lookups resume after the root cast, each following the same assign, look up and
            // null-check pattern.
            id = ViewIds.save_button;
            SaveButton saveButton = (SaveButton) ViewFinder.findView(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ViewIds.self_text_preview;
            SimpleSelftextPreviewTextView selfTextPreview = (SimpleSelftextPreviewTextView) ViewFinder.findView(rootView, id);
            if (selfTextPreview == null) {
                break missingId;
            }

            id = ViewIds.fourth_button;
            SimpleButton fourthButton = (SimpleButton) ViewFinder.findView(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            id = ViewIds.post_actor_view;
            ActorView postActorView = (ActorView) ViewFinder.findView(rootView, id);
            if (postActorView == null) {
                break missingId;
            }

            id = ViewIds.thumbnail_view;
            PostThumbnailView thumbnailView = (PostThumbnailView) ViewFinder.findView(rootView, id);
            if (thumbnailView == null) {
                break missingId;
            }

            // titleView is read from the post_title_view id.
            id = ViewIds.post_title_view;
            PostTitleTextView titleView = (PostTitleTextView) ViewFinder.findView(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.tldr_frame;
            FrameLayout tldrFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (tldrFrame == null) {
                break missingId;
            }

            id = ViewIds.auto_tldr_button;
            AutoTldrButton autoTldrButton = (AutoTldrButton) ViewFinder.findView(rootView, id);
            if (autoTldrButton == null) {
                break missingId;
            }

            id = ViewIds.url_view;
            UrlView urlView = (UrlView) ViewFinder.findView(rootView, id);
            if (urlView == null) {
                break missingId;
            }

            id = ViewIds.voting_chip;
            VotingChip votingChip = (VotingChip) ViewFinder.findView(rootView, id);
            if (votingChip == null) {
                break missingId;
            }

            // contentLayout and the first argument are the same root object, passed in both slots.
            return new SimplePostBinding((SimpleLinearLayout) rootView, thumbnailFrame, headerLayout, bodyLayout, commentChip, descriptionView, imageFrame, firstButton, previewHelper, imageLayout, indicatorView, secondButton, thirdButton, contentLayout, saveButton, selfTextPreview, fourthButton, postActorView, thumbnailView, titleView, tldrFrame, autoTldrButton, urlView, votingChip);
        }
        // getResourceName turns the failed id into its full package:type/entry name for the
        // message; an id the resources do not know makes this call throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
