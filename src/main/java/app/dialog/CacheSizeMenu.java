/*
 * Shows a list of eight inbox filters and reports the chosen one. Each row carries its position 0
 * to 7 as a tag. setCallback sends that tag, wrapped in an IndexHolder, to DefaultInstanceHolder's
 * instance and then dismisses. The unread rows show counts from MessageCounts, and the other rows
 * pass 0.
 */
package app.dialog;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.messaging.MessageCounts;
import app.model2.IndexHolder;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.BaseSheetFragment;

public class CacheSizeMenu extends BaseSheetFragment {

    @Override
    public int getTitle() {
        return ResourceIdsOne.inboxFilterTitle;
    }

    @Override
    public void setCallback(SheetItem item) {

        // The tag set by withTag in onListReady is cast back to Integer, so every row added there
        // must carry an Integer tag. Picking the unread replies row, for example, posts 3.
        DefaultInstanceHolder.getInstance().post(new IndexHolder((Integer) item.getTag()));
        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        addItem(new OptionalCountItem(ResourceIds.inboxIcon, ResourceIdsOne.allLabel, 0).withTag(0));
        // The combined unread row shows the sum of all three MessageCounts getters. For example, 2
        // replies, 1 mention and 4 messages show 7.
        addItem(new OptionalCountItem(ResourceIds.unreadInboxIcon, ResourceIdsOne.allUnreadLabel, MessageCounts.getReplyCount() + MessageCounts.getMentionCount() + MessageCounts.getMessageCount()).withTag(1));
        addItem(new OptionalCountItem(ResourceIds.replyIcon, ResourceIdsOne.repliesLabel, 0).withTag(2));
        addItem(new OptionalCountItem(ResourceIds.replyIcon, ResourceIdsOne.unreadRepliesLabel, MessageCounts.getReplyCount()).withTag(3));
        addItem(new OptionalCountItem(ResourceIds.mentionIcon, ResourceIdsOne.mentionsLabel, 0).withTag(4));
        addItem(new OptionalCountItem(ResourceIds.mentionIcon, ResourceIdsOne.unreadMentionsLabel, MessageCounts.getMentionCount()).withTag(5));
        addItem(new OptionalCountItem(ResourceIds.messageIcon, ResourceIdsOne.messagesLabel, 0).withTag(6));
        addItem(new OptionalCountItem(ResourceIds.messageIcon, ResourceIdsOne.unreadMessagesLabel, MessageCounts.getMessageCount()).withTag(7));

    }
}
