/*
 * Shows one post in one of three compact list layouts (modes 0, 1 and 2) and routes taps on it to
 * the MessageActions target returned by getTarget(). The constructor finds the child views,
 * registers the listeners and applies the settings that hold for the holder's whole life.
 * bindState then fits the views to each post: mod button visibility, thumbnail, padding, vote and
 * save state and the footer tint. The panel of action buttons (buttonsWrapper) is flipped by
 * togglePanel and the title long-click, and cancelAllAnimations resets it to collapsed. close
 * disables the main touch targets.
 */
package app.post;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import app.util.CommentDialogHelper;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.ViewStyler;

import app.ui.controllers.BaseCardController;

import app.db.entity.Thing;

import app.lists.AdminList;
import app.lists.SiteManager;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.helper.AnimationHelper;
import io.sellalio.lemmy_sync.ui.views.buttons.DownvoteButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ExpandButton;
import io.sellalio.lemmy_sync.ui.views.buttons.HideButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ModButton;
import io.sellalio.lemmy_sync.ui.views.buttons.MoreButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ProfileButton;
import io.sellalio.lemmy_sync.ui.views.buttons.SaveButton;
import io.sellalio.lemmy_sync.ui.views.buttons.TypeButton;
import io.sellalio.lemmy_sync.ui.views.buttons.UpvoteButton;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomButtonsWrapper;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import app.compose.PeekFragment;

import app.util2.LogUtils;
import app.util2.StringChecks2;

import app.comments2.MessageActions;

public class PostViewHolder extends BaseCardController {

    CustomImageView thumbnail;
    FrameLayout thumbnailContainer;

    LinearLayout contentContainer;
    PostTitleTextView titleView;
    PostDescriptionTextView descriptionView;
    ViewGroup flairContainer;
    PostFlairTextView flairView;
    CustomButtonsWrapper buttonsWrapper;
    UpvoteButton upvoteButton;
    DownvoteButton downvoteButton;
    SaveButton saveButton;
    HideButton hideButton;
    ModButton modButton;
    ProfileButton profileButton;
    MoreButton moreButton;
    ExpandButton expandButton;
    TypeButton typeButton;
    /**
     * Footer row; bindState tints its background by vote state and changes its right margin with
     * thumbnail alignment.
     */
    LinearLayout footerLayout;

    /**
     * Private, so instances come only from create, which has already rejected any mode other than
     * 0, 1 or 2.
     */
    private PostViewHolder(Context context, MessageActions messageActions, View view, int mode) {
        super(context, view, mode);
        // Set before any listener can fire, because every click handler reads the target through
        // getTarget().
        setTarget(messageActions);

        thumbnail = view.findViewById(ViewIds.thumbnail);
        thumbnailContainer = view.findViewById(ViewIds.thumbnail_container);

        contentContainer = view.findViewById(ViewIds.content_container);
        titleView = view.findViewById(ViewIds.title);
        descriptionView = view.findViewById(ViewIds.description);
        flairContainer = view.findViewById(ViewIds.flair_container);
        flairView = view.findViewById(ViewIds.flair);
        buttonsWrapper = view.findViewById(ViewIds.buttons_wrapper);
        upvoteButton = view.findViewById(ViewIds.upvote_button);
        downvoteButton = view.findViewById(ViewIds.downvote_button);
        saveButton = view.findViewById(ViewIds.save_button);
        hideButton = view.findViewById(ViewIds.hide_button);
        modButton = view.findViewById(ViewIds.mod_button);
        profileButton = view.findViewById(ViewIds.profile_button);
        moreButton = view.findViewById(ViewIds.more_button);
        expandButton = view.findViewById(ViewIds.expand_button);
        typeButton = view.findViewById(ViewIds.type_button);
        footerLayout = view.findViewById(ViewIds.footer);

        // The content container takes both a click (title action) and a long-click (panel toggle);
        // the thumbnail container likewise takes a click and a long-click that opens the peek
        // view.
        view.findViewById(ViewIds.content_container).setOnClickListener(this::onTitleClick);
        view.findViewById(ViewIds.thumbnail_container).setOnClickListener(this::onThumbnailClick);
        view.findViewById(ViewIds.thumbnail_container).setOnLongClickListener(this::onPostLongClick);
        view.findViewById(ViewIds.type_button).setOnClickListener(this::onTypeClick);
        view.findViewById(ViewIds.type_button).setOnLongClickListener(this::onTypeLongClick);
        view.findViewById(ViewIds.expand_button).setOnClickListener(this::togglePanel);
        view.findViewById(ViewIds.content_container).setOnLongClickListener(this::onTitleLongClick);
        view.findViewById(ViewIds.mod_button).setOnClickListener(this::onModClick);
        // All six action buttons share one handler, which tells them apart by view id.
        view.findViewById(ViewIds.hide_button).setOnClickListener(this::onActionClick);
        view.findViewById(ViewIds.upvote_button).setOnClickListener(this::onActionClick);
        view.findViewById(ViewIds.downvote_button).setOnClickListener(this::onActionClick);
        view.findViewById(ViewIds.save_button).setOnClickListener(this::onActionClick);
        view.findViewById(ViewIds.profile_button).setOnClickListener(this::onActionClick);
        view.findViewById(ViewIds.more_button).setOnClickListener(this::onActionClick);

        ViewStyler.setThemedBackground(context, moreButton);

        // typeIndicators is read only here, so a change takes effect only in holders built
        // afterwards. A hidden type button also makes getIndicatorOffset return 0.
        if(!SettingsSingleton.getSettings().typeIndicators)
            typeButton.setVisibility(View.GONE);

        if(SettingsSingleton.getSettings().alignThumbnailsRight) {
            // The cast requires the thumbnail container to sit in a FrameLayout. The params are
            // changed in place, so requestLayout is needed to apply the new gravity.
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) thumbnailContainer.getLayoutParams());
            params.gravity = Gravity.RIGHT;
            thumbnailContainer.requestLayout();
        }

        // Dim buttons color in light mode
        if(!NightModeHelper.isNightModeOn()) {
            upvoteButton.dim();
            downvoteButton.dim();
            saveButton.dim();
            hideButton.dim();
            modButton.dim();
            profileButton.dim();
            moreButton.dim();
        }

        // Mode 2 uses the card layout
        if(mode == 2) {
            // Only the mode 2 layout has a card_view; the other modes colour the root view
            // instead.
            CardView cardView = view.findViewById(ViewIds.card_view);
            cardView.setCardBackgroundColor(MonetColors.getHighlightColor());
        } else
            view.setBackgroundColor(MonetColors.getHighlightColor());

        // Like typeIndicators, compactSingleLine is applied only at construction.
        if(SettingsSingleton.getSettings().compactSingleLine) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine();
        }
    }

    /**
     * Extra right padding in dp, kept clear for the type indicator. It is non-zero only in mode 0
     * with the indicator visible. Example: mode 0 with the indicator shown and no thumbnail gives
     * a right padding of 8 + 30 + 38 = 76 dp.
     */
    private int getIndicatorOffset() {
        if(getMode() == 0 && typeButton.getVisibility() == View.VISIBLE)
            return 38;
        else
            return 0;
    }

    /**
     * Chooses the layout by mode and throws a RuntimeException for any other value before a holder
     * is built.
     */
    public static PostViewHolder create(Context context, ViewGroup parent, MessageActions messageActions, int mode) {
        View view;
        if(mode == 0)
            view = LayoutInflater.from(context).inflate(AppResourceIdsM.post_compact, parent, false);
        else if(mode == 1)
            view = LayoutInflater.from(context).inflate(AppResourceIdsM.post_compact_short, parent, false);
        else if(mode == 2)
            view = LayoutInflater.from(context).inflate(AppResourceIdsM.post_compact_card, parent, false);
        else
            throw new RuntimeException("Unsupported mode: " + mode);
        return new PostViewHolder(context, messageActions, view, mode);
    }

    /**
     * The more button calls groupMessage and leaves the panel as it is. Every other button first
     * flips the panel with togglePanel(null) and then runs its action. For the hide button, a
     * hidden post calls pinMessage and a visible one calls editMessage.
     */
    void onActionClick(View v) {
        if (v.getId() == ViewIds.more_button)
            getTarget().groupMessage(getState());
        else {
            togglePanel(null);
            if (v.getId() == ViewIds.hide_button)
                if (getState().isHidden())
                    getTarget().pinMessage(getState());
                else
                    getTarget().editMessage(getState());
            else if (v.getId() == ViewIds.upvote_button) {
                // Voting and saving run only when redirectIfLoggedOut returns false. Action codes
                // 0, 1 and 2 are passed to AnimationHelper for upvote, downvote and save.
                if (!AccountSingleton.redirectIfLoggedOut(getContext()))
                    AnimationHelper.performAction(context, getState(), 0); // upvote
            }
            else if (v.getId() == ViewIds.downvote_button) {
                if (!AccountSingleton.redirectIfLoggedOut(getContext()))
                    AnimationHelper.performAction(context, getState(), 1); // downvote
            }
            else if (v.getId() == ViewIds.save_button) {
                if (!AccountSingleton.redirectIfLoggedOut(getContext()))
                    AnimationHelper.performAction(context, getState(), 2); // save
            }
            else if (v.getId() == ViewIds.profile_button)
                CasualActivity.launch(getContext(), getState().getUserLink());
        }
    }

    boolean onPostLongClick(View v) {
        // Returning true consumes the long-press, so the thumbnail click does not also fire.
        PeekFragment.show(context, getState());
        return true;
    }

    void onModClick(View v) {
        CommentDialogHelper.showComposeFragment(context, getState());
    }

    /**
     * The argument is ignored, which lets onActionClick call this with null. The expand button's
     * state is kept in step with the panel visibility.
     */
    void togglePanel(View v) {
        if(buttonsWrapper.getVisibility() == View.GONE) {
            buttonsWrapper.setVisibility(View.VISIBLE);
            expandButton.setExpanded(true);
        } else {
            buttonsWrapper.setVisibility(View.GONE);
            expandButton.setExpanded(false);
        }
    }

    /**
     * Same flip as togglePanel, but it returns true so the long-press on the content container is
     * consumed.
     */
    boolean onTitleLongClick(View v) {
        if(buttonsWrapper.getVisibility() == View.GONE) {
            buttonsWrapper.setVisibility(View.VISIBLE);
            expandButton.setExpanded(true);
        } else {
            buttonsWrapper.setVisibility(View.GONE);
            expandButton.setExpanded(false);
        }
        return true;
    }

    void onTitleClick(View v) {
        getTarget().retryMessage(getState());
    }

    /**
     * Calls attachFiles with a null first argument and the current state.
     */
    void onThumbnailClick(View v) {
        getTarget().attachFiles(null, getState());
    }

    void onTypeClick(View v) {
        // Does the same as a thumbnail click, but only when a target is set.
        if(getTarget() != null)
            getTarget().attachFiles(null, getState());
    }

    /**
     * Returns false when there is no target, so the long-press is left unconsumed.
     */
    boolean onTypeLongClick(View v) {
        if(getTarget() != null) {
            PeekFragment.show(context, getState());
            return true;
        }
        return false;
    }

    @Override
    public void cancelAllAnimations() {
        // After the base cancel, the panel is forced to collapsed so the next bind starts closed.
        super.cancelAllAnimations();
        buttonsWrapper.setVisibility(View.GONE);
        expandButton.setExpanded(false);
    }

    @Override
    public void bindState(Thing thing, int clickMode) {
        // Must run first, because every later getState() call reads the state this sets.
        super.bindState(thing, clickMode);

        // The mod button shows for posts the state marks as mod, and otherwise when AdminList
        // reports the current user as admin. getInstance() is called before that static check.
        boolean showModButton = getState().isMod();
        if(!showModButton) {
            AdminList.getInstance();
            showModButton = AdminList.isCurrentUserAdmin();
        }
        modButton.setVisibility(
                showModButton
                        ? View.VISIBLE
                        : View.GONE
        );

        typeButton.setPostType(getState());

        LogUtils.logDebug("Thumbnail: " + getState().getContentKind(context));

        // With no content kind, or with compactThumbnails off, the thumbnail is hidden and the
        // content only keeps room on the right for the indicator column.
        if(StringChecks2.isEmpty(getState().getContentKind(context)) || !SettingsSingleton.getSettings().compactThumbnails) {
            thumbnailContainer.setVisibility(View.GONE);
            if(SettingsSingleton.getSettings().alignThumbnailsRight) {
                contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(),
                        (int) DensityUtils.dpToPx(8 + 30 + getIndicatorOffset()), contentContainer.getPaddingBottom());
                // The margin is reset to 0 because an earlier bind with a thumbnail may have set
                // it to 70 dp.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerLayout.getLayoutParams();
                params.rightMargin = 0;
                footerLayout.requestLayout();
            } else {
                contentContainer.setPadding((int) DensityUtils.dpToPx(8), contentContainer.getPaddingTop(),
                        (int) DensityUtils.dpToPx(8 + 30 + getIndicatorOffset()), contentContainer.getPaddingBottom());
            }
        } else {
            thumbnailContainer.setVisibility(View.VISIBLE);
            if(SettingsSingleton.getSettings().alignThumbnailsRight) {
                // Right-aligned thumbnail: right padding is the offset plus 108 dp (146 dp in mode
                // 0 with the indicator shown), and the footer is pulled in 70 dp so it stays clear
                // of the thumbnail.
                contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(),
                        (int) DensityUtils.dpToPx(getIndicatorOffset() + 108), contentContainer.getPaddingBottom());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerLayout.getLayoutParams();
                params.rightMargin = (int) DensityUtils.dpToPx(70);
                footerLayout.requestLayout();
            } else {
                // Left-aligned thumbnail: a 78 dp left padding makes room for it, and the right
                // side matches the no-thumbnail case.
                contentContainer.setPadding((int) DensityUtils.dpToPx(78), contentContainer.getPaddingTop(),
                        (int) DensityUtils.dpToPx(8 + 30 + getIndicatorOffset()), contentContainer.getPaddingBottom());
            }

            // The visited flag is passed so the image loader can draw visited posts differently.
            thumbnail.loadImageWithFlags(
                    getState().getContentKind(context),
                    getState().isAnyVisited(),
                    false
            );
        }

        // The title is bound from the raw Thing; the other views read getState().
        titleView.bind(thing);
        descriptionView.bindPost(getState(), getMode(), hasActiveMedia(), false, true);
        flairView.bindFlair(getState());

        // Must follow bindFlair, because the container copies the visibility that bindFlair gave
        // flairView.
        flairContainer.setVisibility(
                flairView.getVisibility() == View.VISIBLE
                        ? View.VISIBLE
                        : View.GONE
        );

        upvoteButton.setUpvoted(getState().isUpvoted());
        downvoteButton.setVoted(getState().isDownvoted());
        // The downvote button is hidden on sites where SiteManager reports downvotes as disabled.
        downvoteButton.setVisibility(
                SiteManager.isDownvoteEnabled()
                        ? View.VISIBLE
                        : View.GONE
        );
        saveButton.setSaved(getState().isSaved());

        // Downvote is checked first, so it wins if both flags are set. A ratio of 0.75 gives 25%
        // vote colour and 75% surface colour; with no vote the footer is transparent.
        if(getState().isDownvoted())
            footerLayout.setBackgroundColor(ColorUtils.blendARGB(MonetColors.getDownvoteColor(), MonetColors.getSurfaceColor(), 0.75f));
        else if(getState().isUpvoted())
            footerLayout.setBackgroundColor(ColorUtils.blendARGB(MonetColors.getUpvoteColor(), MonetColors.getSurfaceColor(), 0.75f));
        else
            footerLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void close() {
        // After the base close, the main touch targets are disabled so they ignore further taps.
        super.close();
        contentContainer.setEnabled(false);
        descriptionView.setEnabled(false);
        expandButton.setEnabled(false);
        typeButton.setEnabled(false);
        thumbnailContainer.setEnabled(false);
    }
}
