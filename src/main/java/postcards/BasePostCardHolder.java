/*
 * Builds and drives one post card in a list. The constructor first finds the shared title,
 * description, flair, stats and action-button views, then lets the subclass find its own views
 * through bindViews(). It then wires every click and long click to a handler and sets which
 * buttons start out visible. bindState() fills those views from the bound Thing each time the card
 * is reused, select() turns the card into its expanded form with a locked title, and close() turns
 * off all interaction. Taps go either to the MessageActions target or to static helpers.
 * Subclasses supply the layout and extend applyCompactLayout, bindState, select and close, calling
 * super first.
 */
package postcards;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.comments2.MessageActions;
import app.db.entity.Thing;
import app.events2.OpenInboxEvent;
import app.image.ColorResIds;
import app.image.ViewIds;
import app.lists.AdminList;
import app.lists.SiteManager;
import app.support.DefaultInstanceHolder;
import app.ui.controllers.BaseCardController;
import app.util.CommentDialogHelper;
import app.util.PaddingUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.helper.AnimationHelper;
import io.sellalio.lemmy_sync.ui.views.buttons.DownvoteButton;
import io.sellalio.lemmy_sync.ui.views.buttons.HideButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ModButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ReplyButton;
import io.sellalio.lemmy_sync.ui.views.buttons.SaveButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ShareButton;
import io.sellalio.lemmy_sync.ui.views.buttons.UpvoteButton;
import io.sellalio.lemmy_sync.ui.views.cards.CardButton;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomMaterialCardView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostStatsTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

public abstract class BasePostCardHolder extends BaseCardController {
    CustomMaterialCardView cardView;
    PostTitleTextView titleView;
    PostDescriptionTextView descriptionView;
    ViewGroup flairContainer;
    PostFlairTextView flairView;
    View footerView;
    PostStatsTextView statsView;

    /**
     * View handed to AnimationHelper as the anchor for the upvote, downvote and save animations.
     */
    View actionAnchor;
    ReplyButton replyButton;
    UpvoteButton upvoteButton;
    DownvoteButton downvoteButton;
    SaveButton saveButton;
    ModButton modButton;
    ShareButton shareButton;
    HideButton hideButton;
    CardButton cardButton;

    /**
     * The order of steps matters: base views are found first, then subclass views, then listeners
     * and visibility. After that comes applyCompactLayout, which subclasses override to touch
     * their own views.
     */
    public BasePostCardHolder(Context context, MessageActions target, View card, int mode) {
        super(context, card, mode);
        setTarget(target);

        cardView = card.findViewById(ViewIds.postCard);
        titleView = card.findViewById(ViewIds.postTitle);
        descriptionView = card.findViewById(ViewIds.postDescription);
        flairContainer = card.findViewById(ViewIds.postFlairContainer);
        flairView = card.findViewById(ViewIds.postFlair);
        footerView = card.findViewById(ViewIds.postFooter);
        statsView = card.findViewById(ViewIds.postStats);

        actionAnchor = card.findViewById(ViewIds.postActionAnchor);
        replyButton = card.findViewById(ViewIds.replyButton);
        upvoteButton = card.findViewById(ViewIds.upvoteButton);
        downvoteButton = card.findViewById(ViewIds.downvoteButton);
        saveButton = card.findViewById(ViewIds.saveButton);
        modButton = card.findViewById(ViewIds.modButton);
        shareButton = card.findViewById(ViewIds.shareButton);
        hideButton = card.findViewById(ViewIds.hideButton);
        cardButton = card.findViewById(ViewIds.cardButton);
        // Runs inside the superclass constructor, so any subclass field it assigns must be
        // declared without an initializer. An initializer would run after this constructor returns
        // and reset the field.
        bindViews();

        // Each long-click lambda returns true, so the long press is consumed and no ordinary click
        // follows it.
        card.findViewById(ViewIds.shareButton).setOnClickListener(v -> onShareClick(v));
        card.findViewById(ViewIds.shareButton).setOnLongClickListener(v -> { onShareLongClick(v); return true; });
        card.findViewById(ViewIds.hideButton).setOnClickListener(v -> onHideClick(v));
        card.findViewById(ViewIds.saveButton).setOnClickListener(v -> onSaveClick(v));
        card.findViewById(ViewIds.upvoteButton).setOnClickListener(v -> onUpvoteClick(v));
        card.findViewById(ViewIds.downvoteButton).setOnClickListener(v -> onDownvoteClick(v));
        card.findViewById(ViewIds.cardButton).setOnClickListener(v -> onCommentsClick(v));
        card.findViewById(ViewIds.modButton).setOnClickListener(v -> onModClick(v));
        card.findViewById(ViewIds.replyButton).setOnClickListener(v -> onReplyClick(v));
        card.findViewById(ViewIds.postCard).setOnClickListener(v -> onCardClick(v));
        card.findViewById(ViewIds.postCard).setOnLongClickListener(v -> { onCardLongClick(v); return true; });

        // Runs before any bindState. If getState() is still null here, the mod button stays
        // visible until bindState recomputes it.
        applyButtonVisibility();

        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick();
            }
        });

        // In full-width card modes the card loses its corner radius and gets the compact padding
        // from the start, not only after select().
        if (UiModeSingleton.isCardFullWidth(getMode())) {
            applyCompactLayout();
        }
    }

    /**
     * Every button is made visible first, except the downvote and mod buttons, which follow the site
     * and mod rules from bindState; then the per-mode settings narrow the set, and the grid
     * check runs last and overrides both. The method is rerun from select(). There isSelected() is
     * true, so the grid check is skipped and the buttons come back.
     */
    private void applyButtonVisibility() {
        upvoteButton.setVisibility(View.VISIBLE);
        downvoteButton.setVisibility(SiteManager.isDownvoteEnabled() ? View.VISIBLE : View.GONE);
        saveButton.setShown(true);
        // The null check short-circuits the rest: with no state the button shows. With a state, it
        // shows only when card_buttons_mod is on and the user is a mod of the post or an admin.
        // For example, the setting is on, the user is not a mod and not an admin: GONE.
        modButton.setVisibility(getState() == null || SettingsSingleton.getSettings().card_buttons_mod && (getState().isMod() || AdminList.getInstance().isCurrentUserAdmin()) ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.VISIBLE);

        // Boolean resource colorRes1 is treated as the landscape flag. The column count then
        // depends on both mode and orientation.
        boolean isLandscape = context.getResources().getBoolean(ColorResIds.colorRes1);
        int columns = UiModeSingleton.getColumnCountFor(getMode(), isLandscape);
        // Only modes 4 and 3 narrow save, hide and share, each from its own settings triple. Any
        // other mode keeps all three visible.
        if (getMode() == 4) {
            saveButton.setShown(SettingsSingleton.getSettings().card_buttons_save);
            hideButton.setVisibility(SettingsSingleton.getSettings().card_buttons_hide ? View.VISIBLE : View.GONE);
            shareButton.setVisibility(SettingsSingleton.getSettings().card_buttons_share ? View.VISIBLE : View.GONE);

        } else if (getMode() == 3) {
            saveButton.setShown(SettingsSingleton.getSettings().small_card_buttons_save);
            hideButton.setVisibility(SettingsSingleton.getSettings().small_card_buttons_hide ? View.VISIBLE : View.GONE);
            shareButton.setVisibility(SettingsSingleton.getSettings().small_card_buttons_share ? View.VISIBLE : View.GONE);
        }
        // Multi-column grids have no room for the action buttons
        if (!isSelected() && !context.getResources().getBoolean(ColorResIds.colorRes2) && (isLandscape && columns > 2 || !isLandscape && columns > 1)) {
            upvoteButton.setVisibility(View.GONE);
            downvoteButton.setVisibility(View.GONE);
            saveButton.setShown(false);
            modButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            hideButton.setVisibility(View.GONE);
        }
    }

    protected abstract void bindViews();

    /**
     * Nothing happens without a target. With postsCommentsNewActivity on, the Thing is forwarded;
     * otherwise onCommentsOpen runs, which applies its own isReadyToHandle gate.
     */
    boolean onCardLongClick(View v) {
        if (getTarget() != null) {
            if (SettingsSingleton.getSettings().postsCommentsNewActivity) {
                getTarget().forwardMessage(getState());
            } else {
                onCommentsOpen();
            }
        }
        return true;
    }

    /**
     * Shares AnimationHelper with the upvote and save handlers, which differ only in the action
     * code (0 for upvote, 2 for save) and the button passed.
     */
    void onDownvoteClick(View v) {
        AnimationHelper.performAnimatedPostAction(context, getState(), 1, actionAnchor, (ImageButton) v);
    }

    /**
     * Toggles by current state: a hidden post goes to pinMessage, any other to editMessage. It
     * needs a bound Thing, since getState() is used unchecked.
     */
    void onHideClick(View v) {
        if (getTarget() != null) {
            if (getState().isHidden())
                getTarget().pinMessage(getState());
            else getTarget().editMessage(getState());
        }
    }

    void onModClick(View v) {
        CommentDialogHelper.showComposeFragment(context, getState());
    }

    void onCommentsClick(View v) { onCommentsOpen(); }

    void onCardClick(View v) { onPostClick(); }

    /**
     * Posts an OpenInboxEvent on the shared instance without using the bound Thing.
     */
    void onReplyClick(View v) {
        DefaultInstanceHolder.getInstance().post(new OpenInboxEvent());
    }

    void onSaveClick(View v) {
        AnimationHelper.performAnimatedPostAction(context, getState(), 2, actionAnchor, saveButton);
    }

    /**
     * A tap shares with true and a long press with false; both use the current Thing.
     */
    void onShareClick(View v) {
        getState().share(getContext(), true);
    }

    boolean onShareLongClick(View v) {
        getState().share(getContext(), false);
        return true;
    }

    void onUpvoteClick(View v) {
        AnimationHelper.performAnimatedPostAction(context, getState(), 0, actionAnchor, (ImageButton) v);
    }

    /**
     * A closed or already selected card, or one without a target, ignores taps, so tapping an
     * expanded post does not reopen it.
     */
    protected void onPostClick() {
        if (isClosed2()) return;
        if (isSelected()) return;
        if (!hasTarget()) return;

        getTarget().retryMessage(getState());
    }

    /**
     * Removes the corner radius and sets 16 horizontal padding on the text rows and 6 right
     * padding on the footer. Overrides must call super and then pad their own views.
     */
    protected void applyCompactLayout() {
        cardView.setRadius(0.0F);
        PaddingUtils.setHorizontalPadding(titleView, 16, 16);
        PaddingUtils.setHorizontalPadding(descriptionView, 16, 16);
        PaddingUtils.setHorizontalPadding(statsView, 16, 16);
        PaddingUtils.setHorizontalPadding(flairContainer, 16, 16);
        PaddingUtils.setRightPadding(footerView, 6);
    }

    /**
     * Unlike onPostClick, this path is gated only by isReadyToHandle(), not by selected or closed
     * state.
     */
    protected void onCommentsOpen() {
        if (!isReadyToHandle()) return;
        getTarget().openMessage(getState());
    }

    /**
     * super.bindState must run first so that getState() returns the new Thing for every step
     * below.
     */
    @Override
    public void bindState(Thing message, int pos) {
        super.bindState(message, pos);

        // Recomputed without the null branch used in applyButtonVisibility, because a Thing is now
        // bound.
        modButton.setVisibility(SettingsSingleton.getSettings().card_buttons_mod && (getState().isMod() || AdminList.getInstance().isCurrentUserAdmin()) ? View.VISIBLE : View.GONE);
        saveButton.setSaved(getState().isSaved());
        titleView.bind(getState());
        descriptionView.bindPost(getState(), getMode(), hasActiveMedia(), isSelected(), false);
        flairView.bindFlair(getState());
        // The container follows whatever visibility bindFlair gave the flair view, so an empty
        // flair leaves no gap.
        flairContainer.setVisibility(flairView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        if (statsView != null) statsView.bind(getTarget(), getState(), isSelected());
        if (upvoteButton != null) {
            upvoteButton.setUpvoted(getState().isUpvoted());
        }
        if (downvoteButton != null) {
            downvoteButton.setVoted(getState().isDownvoted());
            boolean isTablet = context.getResources().getBoolean(ColorResIds.colorRes2);
            boolean isLandscape = context.getResources().getBoolean(ColorResIds.colorRes1);
            int columns = UiModeSingleton.getColumnCountFor(getMode(), isLandscape);
            // Hidden in multi-column grids unless on a tablet, and whenever the site disables downvotes
            boolean showDownvote = !(!isTablet && (isLandscape && columns > 2 || !isLandscape && columns > 1));
            if (!SiteManager.isDownvoteEnabled()) showDownvote = false;
            downvoteButton.setVisibility(showDownvote ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean hasTarget() {
        return getTarget() != null;
    }

    /**
     * Clears the ripple with color 0, which is fully transparent. It applies compact layout
     * whatever the mode. It reruns the visibility pass with isSelected() true, so the grid rule no
     * longer hides buttons.
     */
    @Override
    public void select() {
        super.select();
        titleView.setLocked(true);
        cardView.setRippleColor(ColorStateList.valueOf(0));
        applyCompactLayout();
        applyButtonVisibility();
    }

    /**
     * Leaves the card inert: the title is locked, and the card and every action button are
     * disabled.
     */
    @Override
    public void close() {
        super.close();
        titleView.setLocked(true);
        cardView.setEnabled(false);
        upvoteButton.setEnabled(false);
        downvoteButton.setEnabled(false);
        saveButton.setEnabled(false);
        modButton.setEnabled(false);
        shareButton.setEnabled(false);
        hideButton.setEnabled(false);
        cardButton.setEnabled(false);
    }
}
