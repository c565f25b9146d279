/*
 * Action sheet for one Message, built from arguments made by newArguments (the message and a
 * direct_mode flag). onListReady adds rows depending on the message's sent, unread, replyDisabled
 * and type flags and on directMode, and keeps each added row in a field while the others stay
 * null. setCallback either posts a holder object wrapping the message to DefaultInstanceHolder's
 * instance or opens another screen for the matched row. onItemActionClicked handles the secondary
 * action of the ClickableItems. getTitle picks a title by message type.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.model.Message;
import app.refs.ClientHolder;
import app.refs.ControllerHolder;
import app.refs.ManagerHolder;
import app.refs.ProviderHolder;
import app.refs.ResolverHolder;
import app.refs.SessionHolder;
import app.refs.StoreHolder;
import app.screens.CommunityActionsFragment;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.BaseSheetFragment;

import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

public class MessageActionsMenu extends BaseSheetFragment {

    Message message;
    boolean directMode;

    SheetItem sendItem;
    SheetItem muteItem;
    SheetItem deleteItem;
    SheetItem archiveItem;
    SheetItem reportItem;
    SheetItem ignoreItem;
    SheetItem approveItem;
    SheetItem openProfileItem;
    SheetItem openPostItem;
    SheetItem copyLinkItem;

    /**
     * putSerializable requires Message to be Serializable. validateArguments reads both keys back.
     */
    public static Bundle newArguments(Message message, boolean directMode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("message", message);
        arguments.putBoolean("direct_mode", directMode);
        return arguments;
    }

    /**
     * The checks run in the order isReply, isMention, isPrivateMessage, and the first true one
     * wins. A message that is none of the three throws a RuntimeException naming message.type.
     */
    @Override
    public int getTitle() {
        if (message.isReply()) {
            return ResourceIdsOne.replyTitle;
        } else if (message.isMention()) {
            return ResourceIdsOne.mentionTitle;
        } else if (message.isPrivateMessage()) {
            return ResourceIdsOne.privateMessageTitle;
        } else {
            throw new RuntimeException("Non-supported type: " + message.type);
        }
    }

    @Override
    public void setCallback(SheetItem item) {
        // Fields stay null for items onListReady skipped. dismissAllowingStateLoss() runs after any item, matched or
        // not.
        if (item.equals(sendItem)) {
            DefaultInstanceHolder.getInstance().post(new ManagerHolder(message));
        } else if (item.equals(muteItem)) {
            DefaultInstanceHolder.getInstance().post(new ResolverHolder(message));
        } else if (item.equals(deleteItem)) {
            DefaultInstanceHolder.getInstance().post(new StoreHolder(message));
        } else if (item.equals(archiveItem)) {
            DefaultInstanceHolder.getInstance().post(new ProviderHolder(message));
        } else if (item.equals(reportItem)) {
            DefaultInstanceHolder.getInstance().post(new ControllerHolder(message));
        } else if (item.equals(ignoreItem)) {
            DefaultInstanceHolder.getInstance().post(new ClientHolder(message));
        } else if (item.equals(approveItem)) {
            DefaultInstanceHolder.getInstance().post(new SessionHolder(message));
        } else if (item.equals(openProfileItem)) {
            SheetLauncher.showForPostId(CommentInputDialog.class, getParentFragmentManager(), message.id);
        } else if (item.equals(openPostItem)) {
            CasualActivity.launch(getContext(), message.getAuthor());
        } else if (item.equals(copyLinkItem)) {
            LinkHandler.openProfileActivity(getActivity(), message.getLink());
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onItemActionClicked(View view, SheetItem item) {
        // Only the two ClickableItems have a secondary action. dismissAllowingStateLoss() runs even when neither
        // matches.
        if (item.equals(openPostItem)) {
            CommunityActionsFragment.start(getContext(), message.getAuthor());
        } else if (item.equals(copyLinkItem)) {
            CommunityActionsFragment.start(getContext(), message.getLink());
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        // At most one of delete and archive is added, and only for a message that is not sent and
        // outside direct mode: a read message gets delete, an unread one gets archive. A sent
        // message gets neither.
        if (!message.isSent() && !message.unread && !directMode) {
            deleteItem = addItem(new SheetItem(ResourceIds.deleteMessageIcon, ResourceIdsOne.deleteMessageLabel));
        } else if (!message.isSent() && message.unread && !directMode) {
            archiveItem = addItem(new SheetItem(ResourceIds.archiveIcon, ResourceIdsOne.archiveMessageLabel));
        }

        if (!message.replyDisabled) {
            openProfileItem = addItem(new SheetItem(ResourceIds.profileIcon, ResourceIdsOne.report));
        }

        // Outside direct mode sendItem is added. In direct mode a sent message gets approveItem
        // instead, so an unsent message in direct mode gets neither row.
        if (!directMode) {
            sendItem = addItem(new SheetItem(ResourceIds.sendIcon, ResourceIdsOne.sendLabel));
        }

        if (message.isSent() && directMode) {
            approveItem = addItem(new SheetItem(ResourceIds.deleteIcon, ResourceIdsOne.deleteLabel));
        }

        // Only replies and mentions get muteItem; private messages skip it.
        if (message.isReply() || message.isMention()) {
            muteItem = addItem(new SheetItem(ResourceIds.replyIcon, ResourceIdsOne.openPostLabel));
        }

        // The separator and openPostItem are added for every message. copyLinkItem is added only
        // when the message is not private, so a private message has a single ClickableItem.
        addItem(new SeparatorItem());
        openPostItem = addItem(new ClickableItem(ResourceIdsOne.openProfileLabel, message.getAuthor()));
        if (!message.isPrivateMessage()) {
            copyLinkItem = addItem(new ClickableItem(ResourceIdsOne.openCommunityLabel, message.getLink()));
        }
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        // Casts the stored value back to Message. If the key is absent, message is null and the
        // first call on it in getTitle or onListReady throws.
        message = (Message) getArguments().getSerializable("message");
        directMode = getArguments().getBoolean("direct_mode");
    }

}
