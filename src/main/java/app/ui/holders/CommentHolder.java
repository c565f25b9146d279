/*
 * Binds one comment row of a list to a Thing and wires the row's action buttons to a shared
 * MessagingView. The private constructor, reached through create or createHighlighted, inflates
 * the binding, tints the buttons and can reorder them, and attaches all listeners once. bind then
 * runs for each Thing the row shows and computes the indent depth, the collapsed-children count,
 * the body text and the button states. Every button handler returns early when the MessagingView
 * is null, and several call setEmptyVisible(false) on it after acting.
 */
package app.ui.holders;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.comments2.MessagingView;
import app.db.entity.Thing;
import app.dialog.CommentFragment;
import app.blocking.ModerationMenuFragment;
import app.format.VoteUpdater;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.lists.ActorIconCache;
import app.lists.AdminList;
import app.lists.SiteManager;
import app.media.IconTransform;
import app.summary.SheetLauncher;
import app.ui.binding.CommentItemBinding;
import app.ui.common.ToastUtils;
import app.ui.controllers.BaseCardController;
import app.util.NetworkUtils;
import app.util.NightModeHelper;
import app.util.PaddingUtils;
import app.util.ViewStyler;

import com.bumptech.glide.Glide;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import org.apache.commons.lang3.StringUtils;

public class CommentHolder extends BaseCardController {
    CommentItemBinding binding;
    MessagingView comment;
    boolean hasClickToCopy;
    /**
     * When true, a filtered comment renders its real body instead of the "[Filtered]" placeholder.
     */
    boolean showFilteredContent;
    /**
     * When true, bind passes false as the row's actions flag to commentRow.bindComment.
     */
    boolean hideActions;
    /**
     * Read from settings only in the constructor, so a later change to the setting reaches only
     * holders built after it.
     */
    boolean collapseParent;

    /**
     * When true, bind treats the comment as marked whatever isMarked returns, which shows the
     * button strip.
     */
    boolean forceVisible;

    /**
     * The MessagingView may be null; the row then gets no click or long-click listener, and each
     * button handler returns without acting.
     */
    private CommentHolder(Context context, MessagingView comment, CommentItemBinding binding, boolean showFilteredContent, boolean hideActions) {
        super(context, binding.getRoot(), UiModeSingleton.getInstance().getMode());
        this.binding = binding;
        this.comment = comment;
        this.showFilteredContent = showFilteredContent;
        this.hideActions = hideActions;

        // The tints are reset only outside night mode; in night mode they are left untouched.
        if(!NightModeHelper.isNightModeOn()) {
            binding.upvoteButton.resetTint();
            binding.downvoteButton.resetTint();
            binding.saveButton.resetTint();
            binding.modButton.resetTint();
            binding.moreButton.resetTint();
            binding.replyButton.resetTint();
            binding.parentButton.resetTint();
            binding.profileButton.resetTint();
        }

        // removeAllViews detaches the buttons, so re-adding them in this order reverses the strip.
        // addView throws if a view still has a parent, so each button re-added here must have been
        // a child of buttonsWrapper.
        if(SettingsSingleton.getSettings().commentsReverseActions) {
            binding.buttonsWrapper.removeAllViews();

            binding.buttonsWrapper.addView(binding.moreButton);
            binding.buttonsWrapper.addView(binding.replyButton);
            binding.buttonsWrapper.addView(binding.parentButton);
            binding.buttonsWrapper.addView(binding.profileButton);
            binding.buttonsWrapper.addView(binding.modButton);
            binding.buttonsWrapper.addView(binding.saveButton);
            binding.buttonsWrapper.addView(binding.upvoteButton);
            binding.buttonsWrapper.addView(binding.downvoteButton);

        }

        collapseParent = SettingsSingleton.getSettings().collapseParent;

        // A tap asks the MessagingView to show labels for the bound Thing and then re-applies
        // themed backgrounds to seven buttons; parentButton is not among them. enableClickToCopy
        // later replaces this listener.
        if(this.comment != null) {
            binding.commentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.showLabels(getState());

                    ViewStyler.setThemedBackground(getContext(), binding.upvoteButton);
                    ViewStyler.setThemedBackground(getContext(), binding.downvoteButton);
                    ViewStyler.setThemedBackground(getContext(), binding.saveButton);
                    ViewStyler.setThemedBackground(getContext(), binding.profileButton);
                    ViewStyler.setThemedBackground(getContext(), binding.replyButton);
                    ViewStyler.setThemedBackground(getContext(), binding.modButton);
                    ViewStyler.setThemedBackground(getContext(), binding.moreButton);
                }
            });
        }

        // A long press shows attachments for the bound Thing and returns true, so the event is
        // consumed.
        if(this.comment != null) {
            binding.commentRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    comment.showAttachments(getState());
                    return true;
                }
            });
        }

        // This runs once at construction, so the divider follows hasMoreMessages at that moment,
        // and bind never hides it again.
        if(isLocked()) {
            binding.subtleDivider.setVisibility(View.VISIBLE);
        }

        // A fully transparent color (0) replaces whatever foreground the layout gives the row.
        binding.commentRow.setForeground(new ColorDrawable(0));

        // A tap on the collapsed-count indicator goes to onUserClick, the same showAttachments
        // call as a long press on the row.
        binding.hideIndicator.setOnClickListener(this::onUserClick);

        // Each button's behaviour comes from the handler's body: parentButton highlights the
        // comment and its long press shows details, profileButton opens the author's profile,
        // replyButton calls showArchive, saveButton calls showReply, moreButton opens
        // CommentFragment and modButton opens the moderation sheet.
        binding.parentButton.setOnClickListener(this::onSaveClick);
        binding.parentButton.setOnLongClickListener(this::onMenuLongClick);
        binding.upvoteButton.setOnClickListener(this::onUpvoteClick);
        binding.downvoteButton.setOnClickListener(this::onDownvoteClick);
        binding.profileButton.setOnClickListener(this::onBookmarkClick);
        binding.replyButton.setOnClickListener(this::onRemoveClick);
        binding.saveButton.setOnClickListener(this::onMoreClick);
        binding.moreButton.setOnClickListener(this::onShowFullClick);
        binding.modButton.setOnClickListener(this::onReplyClick);

    }

    /**
     * attachToRoot is false because RecyclerView adds item views to the parent itself.
     */
    private static CommentItemBinding createBinding(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return CommentItemBinding.inflate(inflater, parent, false);
    }

    /**
     * StringUtils.equals treats two nulls as equal, so a null id with a null filter also counts as
     * a match when the view is connected.
     */
    private boolean isCreator() {
        // Is the current user the creator
        return this.comment != null && comment.isConnected() && StringUtils.equals(this.state.get_id(), comment.getFilter());
    }

    /**
     * True when there is a MessagingView and it reports more messages. bind then flattens the
     * depth to 0, clears the actions flag and hides the parent button.
     */
    private boolean isLocked() {
        return this.comment != null && comment.hasMoreMessages();
    }

    /**
     * Turns the processed HTML body into trimmed plain text and copies it with a notification;
     * only enableClickToCopy wires this in.
     */
    private void copyText(View v) {
        CharSequence copyText = MarkdownUtils.htmlToTrimmedText(getState().getBodyProcessed());
        MarkdownUtils.copyToClipboardAndNotify(copyText.toString(), context);
    }

    public static CommentHolder create(Context context, ViewGroup parent, MessagingView comment) {
        return new CommentHolder(context, comment, createBinding(context, parent), false, false);
    }

    /**
     * Passes true for both showFilteredContent and hideActions.
     */
    public static CommentHolder createHighlighted(Context context, ViewGroup parent, MessagingView comment) {
        return new CommentHolder(context, comment,createBinding(context, parent), true, true);
    }

    /**
     * bindState runs before anything reads getState(), so every later step sees the new Thing.
     */
    public void bind(Thing state) {
        super.bindState(state, 0);

        // The mod button shows when the Thing reports isMod or the current user is an admin.
        binding.modButton.setVisibility(getState().isMod() || AdminList.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);

        binding.descriptionTextView.bindComment(getState(), comment, false, true);

        // Child display offset when viewing children of a parent
        int level = this.state.getLevel();

        // Example: with collapseParent on and a child count of 3, the body is hidden and the
        // indicator reads "+2" after the decrement. With a count of 1 the body is still hidden,
        // the count drops to 0 and the indicator is hidden. With collapseParent off, a count of 3
        // reads "+3".
        int labelCount = getState().getChildCount();
        if(collapseParent) {
            binding.contentTextView.setVisibility(labelCount > 0 ? View.GONE : View.VISIBLE);
        }

        // Adjust for own parent count
        if(collapseParent) {
            labelCount --;
        }

        if(labelCount > 0) {
            binding.hideIndicator.setText("+" + labelCount);
            binding.hideIndicator.setVisibility(View.VISIBLE);
        } else {
            binding.hideIndicator.setVisibility(View.GONE);
        }

        // marked drives the button strip's visibility when commentsAlwaysShow is off, and it feeds
        // the row's third flag.
        boolean marked = false;
        if(this.comment != null) {
            marked = comment.isMarked(getState());
        }

        if(forceVisible) {
            marked = true;
        }

        // Example: a level-3 comment indents at depth 3, but at 0 when the row is locked or
        // isCreator holds.
        int depth = isLocked() ? 0 : level;
        if(isCreator()) {
            depth = 0;
        }

        // && binds tighter than ||, so the third flag is (marked and not locked) or canReply. The
        // last flag is true only when the cursor is open and this is its final row; with a count
        // of 10 that is position 9.
        binding.commentRow.bindComment(
                getLayoutPosition(),
                depth,
                (marked && !isLocked()
                    || this.comment != null && comment.canReply(state)),
                !isLocked() && !hideActions,
                this.comment != null
                        && this.comment.queryCursor() != null
                        && !this.comment.queryCursor().isClosed()
                        && getLayoutPosition() == this.comment.queryCursor().getCount() - 1);

        binding.commentRow.setHighlightNewBackground(getState().isNewComment());

        // Show filtered content
        if(getState().isCommentFiltered() && !showFilteredContent) {
            binding.contentTextView.renderPlain("[Filtered]");
        } else if(getState().isDeleted()) {
            binding.contentTextView.renderPlain("deleted by creator");
        } else if(this.comment != null && comment.hasMoreMessages()) {
            binding.contentTextView.setComment(getState(), this.comment.getAccount());
        } else if(this.comment != null && StringUtils.isNotEmpty(this.comment.getQuery()) && comment.canReply(getState())) {
            binding.contentTextView.setComment(getState(), this.comment.getQuery());
        } else {
            binding.contentTextView.setComment(getState(), null);
        }

        // The new-comment dot needs both the Thing's new flag and the cached highlight setting.
        binding.newIndicator.setVisibility(this.state.isNewComment()
                && SettingsSingleton.getInstance().getCached().commentsHighlightNew
                ? View.VISIBLE
                : View.GONE);

        // When commentsAlwaysShow is off, the strip follows marked; the comparison skips
        // setVisibility when the visibility would not change.
        if(SettingsSingleton.getSettings().commentsAlwaysShow) {
            binding.buttonsWrapper.setVisibility(View.VISIBLE);
        } else {
            int visibility = marked ? View.VISIBLE : View.GONE;
            if (binding.buttonsWrapper.getVisibility() != visibility) {
                binding.buttonsWrapper.setVisibility(visibility);
            }
        }

        binding.upvoteButton.setUpvoted(getState().isUpvoted());
        binding.downvoteButton.setVoted(getState().isDownvoted());

        // The downvote button hides whenever the site disables downvotes, even though the vote
        // state was set just above.
        binding.downvoteButton.setVisibility(SiteManager.isDownvoteEnabled() ? View.VISIBLE : View.GONE);

        binding.saveButton.setSaved(getState().isSaved());

        // Hide parent button based on comment setting
        if(this.comment != null && comment.hasMoreMessages()) {
            binding.parentButton.setVisibility(View.GONE);
        } else {
            binding.parentButton.setVisibility(SettingsSingleton.getSettings().commentsParentButton != 0
                    && getState().getLevel() != 0 ? View.VISIBLE : View.GONE);
        }

        // Holders are reused, so the else branch must reset the 26 padding a previous bind may
        // have set. The avatar loads through the application context, so the request is not tied
        // to an activity.
        String iconFrame = ActorIconCache.getInstance().getIcon(getState().getUserActorId());
        if(SettingsSingleton.getAccount().showAvatars && StringUtils.isNotEmpty(iconFrame)) {
            PaddingUtils.setLeftPadding(binding.descriptionTextView, 26);
            binding.imageView.setVisibility(View.VISIBLE);

            Glide.with(LemmyApplication.getAppContext())
                    .load(iconFrame)
                    .transform(new IconTransform())
                    .into(binding.imageView);
        } else {
            binding.imageView.setVisibility(View.GONE);
            PaddingUtils.setLeftPadding(binding.descriptionTextView, 0);
        }
    }

    /**
     * Clears any Glide load into imageView, so a recycled row does not receive a stale avatar.
     */
    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();

        Glide.with(LemmyApplication.getAppContext()).clear(binding.imageView);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Votes -1 when online; offline it shows the no-connection toast instead. The click animation
     * runs either way.
     */
    void onDownvoteClick(View view) {
        if(this.comment == null) {
            return;
        }

        if(NetworkUtils.isConnectedToNetwork(this.context)) {
            VoteUpdater.applyVote(this.context, 1, getState(), -1);
        } else {
            ToastUtils.showToast(ResourceIdsOne.noConnection);
            this.comment.setEmptyVisible(false);
        }
        ViewStyler.animateClick(view);
    }

    /**
     * Opens ModerationMenuFragment as a sheet for the bound Thing; modButton is wired here.
     */
    void onReplyClick(View view) {
        if(this.comment == null) {
            return;
        }

        // Moderator menu
        SheetLauncher.showForPost(ModerationMenuFragment.class, this.getFragmentManager(), getState());

        this.comment.setEmptyVisible(false);
        ViewStyler.animateClick(view);
    }

    /**
     * Opens CommentFragment as a sheet, with arguments built from the Thing and true.
     */
    void onShowFullClick(View view) {
        if(this.comment == null) {
            return;
        }

        SheetLauncher.show(CommentFragment.class, this.getFragmentManager(), CommentFragment.createArguments(getState(), true));

        this.comment.setEmptyVisible(false);
        ViewStyler.animateClick(view);
    }

    /**
     * Only highlights; unlike the other handlers it neither calls setEmptyVisible nor animates the
     * click.
     */
    void onSaveClick(View view) {
        if(this.comment == null) {
            return;
        }

        // Highlight current comment
        this.comment.highlightMessage(getState());
    }

    /**
     * Returns false without a MessagingView, so the long press is left for other handlers.
     */
    boolean onMenuLongClick(View view) {
        if(this.comment == null) {
            return false;
        }

        this.comment.showDetails(getState());

        // Consume the long click
        return true;
    }

    /**
     * Opens the profile link taken from the Thing's user link.
     */
    void onBookmarkClick(View view) {
        if(this.comment == null) {
            return;
        }

        LinkHandler.openProfileLink(this.context, this.state.getUserLink());

        this.comment.setEmptyVisible(false);

        ViewStyler.animateClick(view);
    }

    void onRemoveClick(View view) {
        if(this.comment == null) {
            return;
        }

        comment.showArchive(getState());

        this.comment.setEmptyVisible(false);

        ViewStyler.animateClick(view);
    }

    void onUserClick(View view) {
        if(this.comment == null) {
            return;
        }

        comment.showAttachments(getState());
    }

    void onMoreClick(View view) {
        if(this.comment == null) {
            return;
        }

        comment.showReply(getState());

        this.comment.setEmptyVisible(false);

        ViewStyler.animateClick(view);
    }

    /**
     * The same flow as onDownvoteClick, but the vote value is +1.
     */
    void onUpvoteClick(View view) {
        if(this.comment == null) {
            return;
        }

        if(NetworkUtils.isConnectedToNetwork(this.context)) {
            VoteUpdater.applyVote(this.context, 1, getState(), 1);
        } else {
            ToastUtils.showToast(ResourceIdsOne.noConnection);
            this.comment.setEmptyVisible(false);
        }

        ViewStyler.animateClick(view);
    }

    /**
     * Replaces the constructor's row tap, so a tap copies the body instead of showing labels,
     * while the long press still shows attachments. It also works when the MessagingView is null.
     */
    public void enableClickToCopy() {
        hasClickToCopy = true;
        binding.commentRow.setOnClickListener(v -> copyText(v));
    }
}
