/*
 * Builds and handles the action sheet for one comment. validateArguments reads the comment and the
 * show-full flag, then onListReady adds entries. Which entries appear depends on whether the
 * comment is filtered, whether the signed-in actor wrote it, on the flag and on the host activity.
 * onListReady also starts an instances request whose reply fills in the instance entry.
 * setCallback runs the action of the tapped entry and closes the sheet, except on the moderate
 * path without a subscription.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.actor.Actor;
import app.compose.ComposeDialogFragment;
import app.compose.PostCardFragment;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.IntegerRes;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.links.LinkHandler;
import app.model.holder.ValueWrapper;
import app.reddit.RedditRequestHelper;
import app.requests2.InstancesRequest;
import app.screens.CommunityActionsFragment;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.translate.TranslatePostBottomSheet;
import app.ui.common.ActorList;
import app.ui.common.ThemedDialogBuilder;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util2.LogUtils;
import billing.UltraSubscriptions;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Action sheet for one comment. Item fields stay null when their entry is not added, and a null
 * field never equals a clicked item, so its branch in setCallback cannot run.
 */
public class CommentFragment extends BaseSheetFragment {
    /**
     * Set in validateArguments, which must run before onListReady and setCallback read it.
     */
    private Thing comment;
    private boolean showFull;

    /**
     * The instance entry; handleRefreshResponse swaps its profile once the request answers.
     */
    private ProfileItem commentItem;
    private SheetItem editItem;
    private SheetItem deleteItem;
    private SheetItem moderateItem;
    private SheetItem viewItem;
    private SheetItem replyItem;
    private SheetItem repliesItem;
    private SheetItem userItem;
    private SheetItem shareItem;
    private SheetItem copyItem;
    private SheetItem fullItem;
    private SheetItem parentItem;

    public static Bundle createArguments(Thing comment, boolean showFull) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment", comment);
        bundle.putBoolean("show_full", showFull);
        return bundle;
    }

    /**
     * The permalink is the address handed to sharing and to the external browser.
     */
    private String getCommentId() {
        return comment.getPermalink();
    }

    /**
     * Returns early when the fragment is detached, since the reply can arrive after the sheet
     * closed. Otherwise it takes the first actor equal to the one built in onListReady, puts it
     * into the instance entry and redraws the list. With no match, the entry keeps its first
     * actor.
     */
    private void handleRefreshResponse(Actor actor, ActorList actors) {
        if (!isAdded()) {
            return;
        }

        for (Actor a : actors) {
            if (actor.equals(a)) {
                commentItem.setProfile(a);
                notifyItemsChanged();
                break;
            }
        }
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item.equals(parentItem)) {
            PostCardFragment.newInstance(comment).show(getParentFragmentManager(), "ParentCommentFragment");
        } else if (item.equals(userItem)) {
            // userItem is the share entry: it shares the raw title together with the permalink.
            MarkdownUtils.shareText(getHostActivity(), comment.getTitleRaw(), getCommentId());
        } else if (item.equals(shareItem)) {
            // shareItem is the open-in-browser entry.
            LinkHandler.openLinkExternally(getHostActivity(), getCommentId());
        } else if (item.equals(copyItem)) {
            // The raw body goes into a selectable text view, so the user can copy only part of it.
            final View view = View.inflate(getHostActivity(), AppResourceIdsM.selectTextDialog, null);
            final TextView textView = view.findViewById(ViewIds.selectableText);
            textView.setText(comment.getBodyRaw());

            ThemedDialogBuilder.createThemedDialogBuilder(requireContext())
                    .setTitle("Select text...")
                    .setView(view)
                    .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int startSelection = textView.getSelectionStart();
                            int endSelection = textView.getSelectionEnd();

                            // An empty selection copies nothing. min and max order the bounds
                            // because the start is after the end when the user selects backwards.
                            if (startSelection != endSelection) {
                                String sel = textView.getText().toString().substring(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection));
                                // The sheet is gone by now: the text view's activity takes the copy.
                                MarkdownUtils.copyToClipboard(textView.getContext(), sel, true);
                            }
                        }
                    })
                    .create()
                    .show();
        } else if (item.equals(replyItem)) {
            // When logged out, the redirect helper takes over and the sheet closes without opening
            // the reply input.
            if (AccountSingleton.redirectIfLoggedOut(requireContext())) {
                dismissSheet();
                return;
            }
            SheetLauncher.showForPostId(CommentInputDialog.class, getParentFragmentManager(), comment.get_id());
        } else if (item.equals(repliesItem)) {
            SheetLauncher.show(CommentMenuSheet.class, getParentFragmentManager(), CommentMenuSheet.createArgs(comment));
        } else if (item.equals(editItem)) {
            try {
                // Any exception while opening the editor is logged to both loggers, and the sheet
                // still closes.
                ComposeDialogFragment.forComment(null, comment, comment).show(getParentFragmentManager(), "EditFragment");
            } catch (Exception e) {
                AppLog.logException(e);
                LogUtils.logException(e);
            }
        } else if (item.equals(deleteItem)) {
            // Offline, only a toast appears. Online, an already deleted comment gets
            // RemoveItemDialog and any other comment gets the confirm menu.
            if (NetworkUtils.isConnectedToNetwork(requireContext())) {
                if (comment.isDeleted()) {
                    SheetLauncher.showForPost(RemoveItemDialog.class, getParentFragmentManager(), comment);
                } else {
                    SheetLauncher.showForPost(ConfirmActionMenu.class, getParentFragmentManager(), comment);
                }
            } else {
                ToastUtils.showToast(ResourceIdsOne.noConnection);
            }
        } else if (item.equals(moderateItem)) {
            // Without an active subscription, preferences open in the subscription mode, and the
            // return skips dismissSheet, so this sheet stays open.
            if (!UltraSubscriptions.isUltraActive()) {
                Intent intent = new Intent(requireContext(), PreferencesActivity.class);
                intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.ultraMode));
                requireContext().startActivity(intent);
                return;
            } else {
                // The sheet opens only inside CommentsActivity with a comments fragment that is
                // not loading; while it is loading, a please-wait toast shows instead.
                if (getHostActivity() instanceof CommentsActivity && ((CommentsActivity) getHostActivity()).getCommentsFragment() != null) {
                    if (!((CommentsActivity) getHostActivity()).getCommentsFragment().w3().isLoading()) {
                        SheetLauncher.show(TranslatePostBottomSheet.class, getParentFragmentManager(), TranslatePostBottomSheet.createArgs(comment, null));
                    } else {
                        ToastUtils.showToast(ResourceIdsOne.pleaseWait);
                    }
                }
            }
        } else if (item.equals(fullItem)) {
            // Posts the comment wrapped in a ValueWrapper on the shared event holder.
            DefaultInstanceHolder.getInstance().post(new ValueWrapper(comment));
        } else if (item.equals(viewItem)) {
            CasualActivity.launch(requireContext(), ((ProfileItem) item).getProfile());
        } else if (item.equals(commentItem)) {
            CasualActivity.launch(requireContext(), ((ProfileItem) item).getProfile());
        }
        dismissSheet();
    }

    @Override
    public void onItemActionClicked(View view, SheetItem item) {
        // Only the profile entry's side action does anything: it opens community actions for the
        // author link. Every other action just closes the sheet.
        if (item.equals(viewItem)) {
            CommunityActionsFragment.start(requireContext(), comment.getUserLink());
        }
        dismissSheet();
    }

    @Override
    public void onListReady() {
        // The view-parent entry appears only for filtered comments.
        if (comment.isCommentFiltered()) {
            parentItem = addItem(new SheetItem(ResourceIds.parentIcon, ResourceIdsOne.viewParent));
        }

        userItem = addItem(new SheetItem(ResourceIds.shareIcon, ResourceIdsOne.share));
        replyItem = addItem(new SheetItem(ResourceIds.replyIcon, ResourceIdsOne.reply));
        shareItem = addItem(new SheetItem(ResourceIds.openIcon, ResourceIdsOne.openInBrowser));

        // only the author gets the edit and delete entries
        if (StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getActorId(), comment.getUserActorId())) {
            addItem(new SeparatorItem());
            editItem = addItem(new SheetItem(ResourceIds.editIcon, ResourceIdsOne.edit));
            // A deleted comment gets the deleted icon and label; setCallback also branches on
            // isDeleted for this entry.
            if (comment.isDeleted()) {
                deleteItem = addItem(new SheetItem(ResourceIds.deletedIcon, ResourceIdsOne.deleted));
            } else {
                deleteItem = addItem(new SheetItem(ResourceIds.deleteIcon, ResourceIdsOne.delete));
            }
        }

        addItem(new SeparatorItem());

        viewItem = addItem(new ClickableItem(ResourceIdsOne.viewProfile, comment.getUserLink()));

        // The instance actor is built from the host part of the author link and is shown until the
        // request reply replaces it.
        Actor a = Actor.createInstance(comment.getUserLink().getHost());
        addItem(commentItem = new ProfileItem(ResourceIdsOne.viewInstance, a));
        // The listener captures a, so the reply is matched against the same actor held by
        // commentItem. No error listener is given, so on failure the entry keeps its first actor.
        RedditRequestHelper.addRequest(new InstancesRequest(
                actors -> handleRefreshResponse(a, actors),
                null));

        addItem(new SeparatorItem());

        copyItem = addItem(new SheetItem(ResourceIds.copyIcon, ResourceIdsOne.selectText));
        repliesItem = addItem(new SheetItem(ResourceIds.repliesIcon, ResourceIdsOne.replies));

        if (showFull) {
            // Added only when the caller asked for it through createArguments.
            fullItem = addItem(new SheetItem(ResourceIds.fullIcon, ResourceIdsOne.showFull));
        }

        // Same check as the moderate branch in setCallback, so the entry only appears where it
        // can act.
        if (getHostActivity() instanceof CommentsActivity) {
            moderateItem = addItem(new SheetItem(ResourceIds.moderateIcon, ResourceIdsOne.moderate));
        }
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        this.comment = (Thing) requireArgs().getSerializable("comment");
        // A bundle without "show_full" reads as false, so the show-full entry is left out.
        this.showFull = requireArgs().getBoolean("show_full");
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.commentOptions;
    }
}
