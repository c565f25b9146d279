/*
 * Shows a bottom sheet of copy actions for one comment that arrives as a serialized entity.
 * validateArguments unpacks the comment from the bundle key that createArgs writes. onListReady
 * builds the three items and keeps references to them, and setCallback matches the tapped item
 * against those references to decide what goes to the clipboard. The sheet dismisses itself after
 * any tap, including one that matches no item.
 */
package app.dialog;

import android.os.Bundle;

import app.db.entity.Thing;
import app.image.MarkdownUtils;
import app.image.R;
import app.ui.sheet.BaseSheetFragment;

public class CommentMenuSheet extends BaseSheetFragment {
    /**
     * Set from the arguments in validateArguments and read on every tap.
     */
    private Thing comment;

    /**
     * Assigned in onListReady; setCallback compares against these fields, so a tap is only
     * recognized after the list has been built.
     */
    SheetItem copyTextItem;
    SheetItem shareItem;
    SheetItem copyHandleItem;

    public static Bundle createArgs(Thing comment) {
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        this.comment = (Thing) getArguments().getSerializable("comment");
    }

    @Override
    public int getTitle() {
        return R.string.lemmy_sheet_comment_action;
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item.equals(copyTextItem)) {
            // Turns the processed HTML body into plain trimmed text before copying it.
            MarkdownUtils.copyToClipboardAndNotify(MarkdownUtils.htmlToTrimmedText(comment.getBodyProcessed()).toString(), getContext());
        } else if (item.equals(shareItem)) {
            String permalink = comment.getPermalink();
            MarkdownUtils.copyStringToClipboard(getContext(), permalink);
        } else if (item.equals(copyHandleItem)) {
            // Builds the handle as the user name, "@", then the host.
            MarkdownUtils.copyToClipboardAndNotify(comment.getUserLink().getName() + "@" + comment.getUserLink().getHost(), getActivity());
        }

        dismiss();
    }

    @Override
    public void onListReady() {
        this.copyTextItem = addItem(new SheetItem(R.drawable.baseline_text_snippet_24, R.string.lemmy_sheet_comment_copy));
        this.shareItem =
                addItem(new SheetItem(R.drawable.sharp_share_24, R.string.generic_share_action));
        this.copyHandleItem = addItem(new SheetItem(R.drawable.sharp_account_circle_24, R.string.lemmy_sheet_post_copy_user));
    }
}
