/*
 * Drives one post card built from SimplePostBinding. The constructor wires every click and long
 * click and applies layout settings from SettingsSingleton once. bindState fills the views for a
 * Thing and picks an image preview, a thumbnail or neither from the post's sync type.
 * cancelAllAnimations resets the card for reuse, and select, close and pause move it between
 * display states. Most handlers pass the bound Thing (getState()) to the MessageActions target and
 * do nothing until isReadyToHandle() is true. State shared between calls lives in binding and in
 * the lazily created selftextView.
 */
package app.slide;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.comments2.MessageActions;
import app.compose.PeekFragment;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ViewIds;
import app.links.LinkClassifier;
import app.lists.AdminList;
import app.media.SyncModes;
import app.player.ui.SimpleExoPlayerTextureView;
import app.ui.binding.SimplePostBinding;
import app.ui.controllers.BaseCardController;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.PaddingUtils;
import app.util.TransitionUtils;
import app.util2.LogUtils;
import datasaver.DataSavingUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTableView;

import org.apache.commons.lang3.StringUtils;

import app.events2.OpenCollapseEvent;

import app.support.DefaultInstanceHolder;

import androidx.core.util.Pair;

public class PostSlideHolder extends BaseCardController {

    /**
     * Reads SettingsSingleton only here, so the layout choices below apply only to holders created
     * after a setting changes. bindState does not reapply them.
     */
    public PostSlideHolder(Context context, MessageActions target, SimplePostBinding binding) {
        super(context, binding.getRootView(), target);
        this.binding = binding;
        // Several views share one behaviour. contentLayout, descriptionView and, when the card is
        // not selected, commentChip all end in performVote.
        binding.contentLayout.setOnClickListener(this::onDownvoteClick);
        binding.postActorView.setOnClickListener(this::onCommunityClick);

        binding.descriptionView.setOnClickListener(this::onUpvoteClick);
        binding.previewHelper.setOnClickListener(this::onMenuClick);
        binding.thumbnailView.setOnClickListener(this::onPreviewClick);
        binding.commentChip.setOnClickListener(this::onShareClick);
        binding.firstButton.setOnClickListener(this::onUpvote);
        binding.secondButton.setOnClickListener(this::onCommentClick);
        binding.thirdButton.setOnClickListener(this::onSaveClick);
        binding.fourthButton.setOnClickListener(this::onBodyClick);

        // Each long-click handler returns true, which consumes the press so Android fires no click
        // after it.
        binding.contentLayout.setOnLongClickListener(this::onBodyLongClick);
        binding.previewHelper.setOnLongClickListener(this::onMenuLongClick);
        binding.thumbnailView.setOnLongClickListener(this::onPreviewLongClick);
        binding.firstButton.setOnLongClickListener(this::onDownvote);

        if (SettingsSingleton.getSettings().slideFullWidth) {
            applyFullWidthLayout();
        }

        // Moving votingChip before bindState runs means later binds find it in bodyLayout.
        if (SettingsSingleton.getSettings().slide_button_vote_right) {
            moveVoteButton();
        }

        // thumbnailSizePx throws for an unknown size setting, so a bad value makes construction
        // fail here.
        binding.thumbnailView.getLayoutParams().width = thumbnailSizePx();
        binding.thumbnailView.getLayoutParams().height = thumbnailSizePx();

        // tldrFrame hidden here is shown again by select(). The extra 16 bottom padding replaces
        // the space the frame took.
        if (SettingsSingleton.getSettings().slide_hide_all_buttons) {
            binding.tldrFrame.setVisibility(View.GONE);
            PaddingUtils.setBottomPadding(binding.contentLayout, 16);
        }


        // Removes imageLayout and re-adds it at index 0 so the image sits above the rest of
        // contentLayout. Its top margin is dropped because nothing is above it now.
        if (SettingsSingleton.getSettings().slideImageTop) {
            binding.contentLayout.removeView(binding.imageLayout);
            binding.contentLayout.addView(binding.imageLayout, 0);
            ((LinearLayoutCompat.LayoutParams) binding.imageLayout.getLayoutParams()).topMargin = 0;

            // In full-width mode the inner frames already carry padding, so the extra 16dp bottom
            // margin is added only otherwise.
            if (!SettingsSingleton.getSettings().slideFullWidth) {
                ((LinearLayoutCompat.LayoutParams) binding.imageLayout.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(16);
            }
        }

        // Each of these three buttons takes its visibility from its own settings flag at
        // construction. pause() hides them, and bindState later resets only thirdButton.
        binding.secondButton.setVisibility(SettingsSingleton.getSettings().slide_buttons_hide ? View.VISIBLE : View.GONE);
        binding.saveButton.setVisibility(SettingsSingleton.getSettings().slide_buttons_save ? View.VISIBLE : View.GONE);
        binding.firstButton.setVisibility(SettingsSingleton.getSettings().slide_buttons_share ? View.VISIBLE : View.GONE);

    }

    /**
     * Moves the 16dp spacing from contentLayout onto the inner frames. This lets imageLayout, with
     * its shape cleared, run edge to edge.
     */
    private void applyFullWidthLayout() {
        PaddingUtils.setAllPadding(binding.contentLayout, 0);
        binding.imageLayout.clearShape();

        PaddingUtils.setPaddingNoBottom(binding.thumbnailFrame, 16, 16, 16);
        PaddingUtils.setHorizontalPadding(binding.imageFrame, 16, 16);
        binding.selfTextPreview.adjustMargins();

        PaddingUtils.setPaddingNoTop(binding.tldrFrame, 16, 16, 16);
    }

    /**
     * Maps the slideThumbnailSize setting to a square side in pixels: 0 gives dpToPx(80), 1 gives
     * dpToPx(60), 2 gives dpToPx(40).
     */
    private int thumbnailSizePx() {
        if (SettingsSingleton.getSettings().slideThumbnailSize == 0) {
            return DensityUtils.dpToPx(80);
        } else if (SettingsSingleton.getSettings().slideThumbnailSize == 1) {
            return DensityUtils.dpToPx(60);
        } else if (SettingsSingleton.getSettings().slideThumbnailSize == 2) {
            return DensityUtils.dpToPx(40);
        }

        // Any other setting value fails loudly rather than falling back to a size.
        throw new RuntimeException("Unsupported thumbnail size");

    }

    /**
     * The visibility check makes this a no-op when postActorView is already GONE. Calling it
     * repeatedly, as bindState and select do, leaves the 0 left margin and 4dp bottom margin
     * unchanged.
     */
    private void hideThumbnailMargin() {
        if (binding.postActorView.getVisibility() == View.VISIBLE) {
            binding.postActorView.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) binding.descriptionView.getLayoutParams()).leftMargin = 0;
            ((LinearLayoutCompat.LayoutParams) binding.thumbnailFrame.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(4);

        }
    }

    /**
     * Undoes adjustRightMargin by hiding the thumbnail and giving the title its full width back.
     */
    private void hideRightButton() {
        binding.thumbnailView.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) binding.titleView.getLayoutParams()).rightMargin = 0;
    }

    /**
     * Inflates with attachToParent false, so the new root is not added to parent here.
     */
    public static PostSlideHolder create(Context context, ViewGroup parent, MessageActions target) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SimplePostBinding binding = SimplePostBinding.inflate(inflater, parent, false);
        return new PostSlideHolder(context, target, binding);

    }

    /**
     * Ignored while the card is selected, so a selected card never reaches retryMessage through
     * any of the handlers that call this.
     */
    private void performVote() {
        if (!isReadyToHandle()) return;
        if (isSelected()) {
            return;
        }
        getTarget().retryMessage(getState());
    }

    /**
     * Inserts votingChip at index childCount - 1, just before bodyLayout's last child. With three
     * children it lands at index 2, ahead of the old third child.
     */
    private void moveVoteButton() {
        binding.headerLayout.removeView(binding.votingChip);
        binding.bodyLayout.addView(binding.votingChip, binding.bodyLayout.getChildCount() - 1);
    }


    /**
     * Shared by onBodyClick and, when postsCommentsNewActivity is off, onBodyLongClick.
     */
    private void openComments() {
        if (!isReadyToHandle()) return;
        getTarget().openMessage(getState());
    }

    /**
     * Mirror of hideThumbnailMargin. It runs only when postActorView is GONE and restores a 36dp
     * left margin on the description and an 8dp bottom margin on the thumbnail frame.
     */
    private void showThumbnailMargin() {
        if (binding.postActorView.getVisibility() == View.GONE) {
            binding.postActorView.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) binding.descriptionView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(36);
            ((LinearLayoutCompat.LayoutParams) binding.thumbnailFrame.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(8);
        }
    }

    /**
     * Reserves room for the thumbnail beside the title. With size setting 1, the margin is
     * dpToPx(60) + dpToPx(16).
     */
    private void adjustRightMargin() {
        ((FrameLayout.LayoutParams) binding.titleView.getLayoutParams()).rightMargin = thumbnailSizePx() + DensityUtils.dpToPx(16);

    }

    /**
     * Resolves the hosting activity from the context. hasActiveMedia and the description binding
     * treat onboarding as active media.
     */
    public boolean isOnboarding() {
        return ContextUtils.getBaseActivity(getContext()) instanceof OnboardingActivity;
    }

    /**
     * On a selected card a tap posts an OpenCollapseEvent on the shared instance from
     * DefaultInstanceHolder. Otherwise it falls through to performVote.
     */
    void onShareClick(View view) {
        if (isSelected()) {
            DefaultInstanceHolder.getInstance().post(new OpenCollapseEvent());
        } else {
            performVote();

        }
    }

    void onUpvoteClick(View view) {
        performVote();
    }

    /**
     * Passes the bound Thing to unselectMessage on the target.
     */
    void onCommentClick(View view) {
        if (!isReadyToHandle()) return;
        getTarget().unselectMessage(getState());

    }

    /**
     * If a player overlay is attached, its snapshot goes to previewHelper first, so the
     * shared-element pairs are built from previewHelper with that frame on it.
     */
    void onMenuClick(View view) {
        if (!isReadyToHandle()) return;
        if (getOverlay() != null) {
            binding.previewHelper.setSnapshot(getOverlay().getSnapshot());
        }
        Pair[] targets = TransitionUtils.createSharedElements(context, binding.previewHelper);
        getTarget().attachFiles(targets, getState());
    }

    /**
     * Returns true even when not ready, so the long press is swallowed rather than turned into a
     * click.
     */
    public boolean onMenuLongClick(View view) {
        if (!isReadyToHandle()) return true;
        getTarget().bindAvatar(getState(), binding.previewHelper);
        return true;
    }

    void onSaveClick(View view) {
        if (!isReadyToHandle()) return;
        getTarget().groupMessage(getState());
    }

    void onBodyClick(View view) {
        openComments();
    }

    void onDownvoteClick(View view) {
        performVote();
    }

    /**
     * Checks only that a target exists. The openComments path still checks isReadyToHandle, but
     * forwardMessage does not.
     */
    boolean onBodyLongClick(View view) {
        if (getTarget() != null) {
            if (SettingsSingleton.getSettings().postsCommentsNewActivity) {
                getTarget().forwardMessage(getState());
            } else {
                openComments();
            }
        }
        return true;
    }

    /**
     * A tap calls share with true and a long press (onDownvote) calls it with false. Both use the
     * bound Thing.
     */
    void onUpvote(View view) {
        if (!isReadyToHandle()) return;
        getState().share(getContext(), true);
    }


    boolean onDownvote(View view) {
        if (!isReadyToHandle()) return true;
        getState().share(getContext(), false);
        return true;
    }

    void onCommunityClick(View view) {
        if (!isReadyToHandle()) return;
        CasualActivity.launch(context, getState().getCommunityLink());
    }

    /**
     * Same call as onMenuClick, but the shared element is built from thumbnailView.
     */
    void onPreviewClick(View view) {
        if (!isReadyToHandle()) return;
        Pair[] targets = TransitionUtils.createSharedElements(context, binding.thumbnailView);
        getTarget().attachFiles(targets, getState());
    }

    /**
     * Opens the peek only when a thumbnail or preview URL exists, sized to previewHelper's current
     * width and height. It always consumes the press.
     */
    boolean onPreviewLongClick(View view) {
        if (StringUtils.isNotEmpty(getState().getThumbnail()) || StringUtils.isNotEmpty(getState().getPreviewUrl())) {
            PeekFragment.showPeek(context, getState(), binding.previewHelper.getWidth(), binding.previewHelper.getHeight());
        }
        return true;
    }

    /**
     * Returns the card to its base layout before reuse: media, indicator, URL and selftext preview
     * go GONE, and the title loses its thumbnail margin. bindState turns back on only what the new
     * Thing needs.
     */
    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();
        LogUtils.logDebug("Recycle SimpleHolder");
        binding.imageLayout.setVisibility(View.GONE);
        binding.indicatorView.setVisibility(View.GONE);
        binding.urlView.setVisibility(View.GONE);
        binding.selfTextPreview.setVisibility(View.GONE);
        hideRightButton();
    }

    @Override
    public void bindState(Thing thing, int position) {

        // Runs before the early return below, so the level follows the adapter position even when
        // the rest of the bind is skipped.
        binding.contentLayout.setLevel(getLayoutPosition());

        // Skips rebinding when the same Thing with the same local state arrives again and the card
        // is not selected. A selected card always rebinds.
        if (getState() != null && thing != null) {
            if (thing.equals(getState()) && thing.hasSameLocalState(getState()) && !isSelected()) {
                LogUtils.logDebug("BAILED SimpleHolder");
                return;
            }
        }

        // After this call getState() returns the new Thing, and every later step reads it.
        super.bindState(thing, position);
        binding.autoTldrButton.bind(getState());

        // With active media the community avatar and its margin are shown. Otherwise
        // hideThumbnailMargin collapses them.
        if (hasActiveMedia()) {
            showThumbnailMargin();
            binding.postActorView.setCommunity(thing.getSubreddit2());
        } else {
            hideThumbnailMargin();
        }
        binding.votingChip.bind(thing);
        binding.commentChip.bindComment(getTarget(), thing);
        binding.titleView.bind(thing);
        // Unlike the hasActiveMedia override, this flag ignores the slideSubredditThumbnail
        // setting. It is true whenever the base class reports media, or the card is paused or
        // onboarding.
        binding.descriptionView.bindPost(thing, 5, super.hasActiveMedia() || isPaused() || isOnboarding(), isSelected(), false);
        binding.saveButton.bindSaved(thing);
        // The mod button needs the mod setting and either mod status on the post or the current
        // user being an admin.
        binding.thirdButton.setVisibility(SettingsSingleton.getSettings().slide_buttons_mod && (getState().isMod() || AdminList.getInstance().isCurrentUserAdmin()) ? View.VISIBLE : View.GONE);
        // Starts from the post's sync type. Each of the three checks below turns a type that
        // isTextMode accepts into 3, which then takes the thumbnail branch.
        int type = getState().getSyncType();
        // For example, with aggressive data saving on, a type accepted by isTextMode becomes 3. It
        // skips the image preview and gets adjustRightMargin plus a thumbnail.
        if (DataSavingUtils.isAggressiveDataSaving() && SyncModes.isTextMode(type)) {
            type = 3;
        }

        // A selected card with commentMediaThumbnail on also falls back to the thumbnail.
        if (isSelected() && SettingsSingleton.getSettings().commentMediaThumbnail && SyncModes.isTextMode(type)) {
            type = 3;
        }

        if (!SettingsSingleton.getSettings().slideImagePreviews && SyncModes.isTextMode(type)) {
            type = 3;
        }

        // The full preview path: imageLayout, the preview and the indicator are bound.
        // cancelAllAnimations hid them on reuse.
        if (SyncModes.isTextMode(type)) {
            binding.imageLayout.setVisibility(View.VISIBLE);
            binding.previewHelper.bindPreview(getState());
            binding.indicatorView.updateIndicator(getState(), getMode());

            // The URL row is shown for type 9, or for sync type 1 when the URL is classified as a
            // YouTube link.
            if (type == 9 || (thing.getSyncType() == 1 && LinkClassifier.isYouTube(thing.getUrl2()))) {
                binding.urlView.setVisibility(View.VISIBLE);
                binding.urlView.bindUrl(getState());
            }



        } else if (type == 3 || type == 6) {
            // Thumbnail path for types 3 and 6. The title is narrowed first so it does not run
            // under the thumbnail.
            adjustRightMargin();
            binding.thumbnailView.loadThumbnail(thing);
        }


        // Self text is handled only when the raw text is non-empty. A selected card gets the full
        // HtmlTableView, and an unselected one may get the short preview.
        if (StringUtils.isNotEmpty(thing.getSelftextRaw())) {
            if (isSelected()) {
                // Created once per holder and kept in the field, so later selected binds reuse the
                // same view instead of adding another.
                if (selftextView == null) {
                    ViewGroup parent = (ViewGroup) binding.selfTextPreview.getParent();
                    int index = parent.indexOfChild(binding.selfTextPreview);
                    // Inserted at selfTextPreview's own index, so the full text sits just before
                    // the preview in the same parent.
                    parent.addView(selftextView = new HtmlTableView(context, "slide_selftext"), index);
                    ((LinearLayoutCompat.LayoutParams) selftextView.getLayoutParams()).topMargin = DensityUtils.dpToPx(16);

                    if (SettingsSingleton.getSettings().slideSelftextBorder) {
                        selftextView.applyBackground();
                    }

                    if (SettingsSingleton.getSettings().slideFullWidth) {
                        selftextView.applySelftextPadding();
                    }
                }
                selftextView.bindPost(getState());
                // The listener reads getState() when pressed, so it copies from whichever Thing is
                // bound at that moment.
                if (SettingsSingleton.getSettings().postsLongPress) {
                    selftextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            View sheet = View.inflate(context, AppResourceIdsM.selectTextDialog, null);
                            TextView c = sheet.findViewById(ViewIds.selectableText);
                            c.setText(getState().getSelftextRaw());

                            // Shows the raw self text in a selectable TextView. Copy takes only
                            // the selected range.
                            new AlertDialog.Builder(context).setTitle("Select text...").setView(sheet).setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    int start = c.getSelectionStart();
                                    int end = c.getSelectionEnd();
                                    if (start != end) {
                                        // If nothing is selected, then the start cursor index and end cursor index will be the same
                                        String selectedText = c.getText().toString().substring(Math.min(start, end), Math.max(start, end));
                                        MarkdownUtils.copyToClipboard(context, selectedText, true);

                                    }
                                }
                            }).create().show();

                            return true;
                        }
                    });
                }

            } else {
                // The preview needs both the setting and a non-null processed preview. Otherwise
                // nothing about self text is shown for an unselected card.
                if (SettingsSingleton.getSettings().slideSelftextPreviews && getState().getSelftextProcessedPreview() != null) {
                    binding.selfTextPreview.setVisibility(View.VISIBLE);
                    binding.selfTextPreview.bindSelftext(getState());

                    // Adds a thumbnail beside the preview only when no image layout is showing and
                    // the thumbnail view reports it has no image for this Thing yet.
                    if (binding.imageLayout.getVisibility() != View.VISIBLE &&
                            binding.thumbnailView.hasNoImage(getState())) {
                        adjustRightMargin();
                        binding.thumbnailView.loadThumbnail(thing);
                    }
                }
            }
        }

    }

    @Override
    public boolean isInteractive() {
        return binding.previewHelper.isInteractive(context);
    }

    /**
     * Paused or onboarding cards always count as having media. Otherwise both the base class check
     * and the slideSubredditThumbnail setting must hold.
     */
    @Override
    protected boolean hasActiveMedia() {

        if (isPaused()) return true;

        if (isOnboarding()) {
            return true;
        }

        if (!super.hasActiveMedia()) {
            return false;
        }

        if (!SettingsSingleton.getSettings().slideSubredditThumbnail) {
            return false;
        }

        return true;
    }

    /**
     * Null until a selected card with self text is bound, then kept for the holder's lifetime.
     */
    HtmlTableView selftextView;
    SimplePostBinding binding;

    /**
     * Returns the first player view found among imageLayout's children, or null when none is
     * attached.
     */
    @Override
    public SimpleExoPlayerTextureView getOverlay() {
        for (int i = 0; i < binding.imageLayout.getChildCount(); i++) {
            if (binding.imageLayout.getChildAt(i) instanceof SimpleExoPlayerTextureView) {
                return (SimpleExoPlayerTextureView) binding.imageLayout.getChildAt(i);
            }
        }

        return null;
    }
    /**
     * Besides the base selection, shows tldrFrame even if the constructor hid it, and removes the
     * foreground from contentLayout.
     */
    @Override
    public void select() {
        super.select();
        hideThumbnailMargin();
        binding.contentLayout.removeForeground();
        binding.titleView.setLocked(true);
        binding.selfTextPreview.setLocked(true);
        binding.previewHelper.onSelected();
        binding.thumbnailView.reloadImage();
        binding.tldrFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Locks the text views and disables every interactive control, leaving their visibility
     * unchanged.
     */
    @Override
    public void close() {
        super.close();
        binding.titleView.setLocked(true);
        binding.selfTextPreview.setLocked(true);
        binding.contentLayout.setEnabled(false);
        binding.votingChip.setEnabled(false);
        binding.commentChip.setEnabled(false);
        binding.firstButton.setEnabled(false);
        binding.thirdButton.setEnabled(false);
        binding.secondButton.setEnabled(false);
        binding.saveButton.setEnabled(false);
        binding.fourthButton.setEnabled(false);
    }

    /**
     * Stops and releases the preview and hides all five buttons.
     */
    @Override
    public void pause() {
        super.pause();
        binding.titleView.setLocked(true);
        binding.previewHelper.setPaused(true);
        binding.previewHelper.release();
        binding.firstButton.setVisibility(View.GONE);
        binding.secondButton.setVisibility(View.GONE);
        binding.thirdButton.setVisibility(View.GONE);
        binding.saveButton.setVisibility(View.GONE);
        binding.fourthButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the player is already inside imageLayout. Otherwise it detaches the player
     * first, because a View with a parent cannot be added to another ViewGroup.
     */
    @Override
    public void setOverlay(SimpleExoPlayerTextureView playerView) {
        if (!playerView.isParent(binding.imageLayout)) {
            playerView.detach();
            binding.imageLayout.addView(playerView);
            playerView.play(getState());
            binding.indicatorView.hide();
        }
    }

}
