/*
 * Shows a bottom sheet of copy actions for one post that arrives as a serialized entity.
 * onListReady creates five items but adds only four: title, share link and user handle every time,
 * plus either the body or the embedded URL. setCallback compares the tapped item with the stored
 * references, copies the matching text with a notification, and then dismisses.
 */
package app.dialog;

import android.os.Bundle;

import app.db.entity.Thing;
import app.image.MarkdownUtils;
import app.image.R;
import app.ui.sheet.BaseSheetFragment;

import org.apache.commons.lang3.StringUtils;

public class PostMenuSheet extends BaseSheetFragment {
    /**
     * Read from the "Post" key; it decides which items appear and supplies the copied text.
     */
    Thing post5;

    SheetItem copyTitleItem;
    SheetItem copyUrlItem;
    SheetItem copyEmbedItem;
    SheetItem copyBodyItem;
    SheetItem copyUserItem;

    public static Bundle createArgs(Thing post) {
        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        this.post5 = (Thing) getArguments().getSerializable("Post");
    }

    @Override
    public int getTitle() {
        return R.string.lemmy_sheet_comment_action;
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item.equals(copyTitleItem)) {
            // StringUtils.trim strips surrounding whitespace and returns null for a null title.
            MarkdownUtils.copyToClipboardAndNotify(StringUtils.trim(post5.getTitleRaw()), getActivity());
        } else if (item.equals(copyUrlItem)) {
            MarkdownUtils.copyToClipboardAndNotify(post5.getPermalink(), getActivity());
        } else if (item.equals(copyBodyItem)) {
            MarkdownUtils.copyToClipboardAndNotify(MarkdownUtils.htmlToTrimmedText(post5.getSelftextProcessed()).toString(), getActivity());
        } else if (item.equals(copyEmbedItem)) {
            MarkdownUtils.copyToClipboardAndNotify(post5.getUrl2(), getActivity());
        } else if (item.equals(copyUserItem)) {
            MarkdownUtils.copyToClipboardAndNotify(post5.getUserLink().getName() + "@" + post5.getUserLink().getHost(), getActivity());
        }

        dismiss();
    }

    @Override
    public void onListReady() {
        this.copyTitleItem =
                new SheetItem(R.drawable.sharp_text_snippet_24, R.string.lemmy_sheet_post_copy_title);
        this.copyUrlItem = new SheetItem(R.drawable.sharp_share_24, R.string.generic_share_action);
        this.copyEmbedItem = new SheetItem(R.drawable.ic_link, R.string.lemmy_sheet_post_copy_embed);
        // Created on every build, even when it is not added to the list.
        this.copyBodyItem =
                new SheetItem(R.drawable.ic_post_body, R.string.lemmy_sheet_comment_copy);
        this.copyUserItem =
                new SheetItem(R.drawable.sharp_account_circle_24, R.string.lemmy_sheet_post_copy_user);

        addItem(copyTitleItem);
        addItem(copyUrlItem);

        // A post with processed body text gets the body copy; an empty or null body gets the embed
        // URL copy instead, so the two never appear together.
        if (StringUtils.isNotEmpty(post5.getSelftextProcessed())) {
            addItem(copyBodyItem);
        } else {
            addItem(copyEmbedItem);
        }

        addItem(copyUserItem);
    }
}
