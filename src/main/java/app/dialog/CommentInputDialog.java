/*
 * Collects free text in a single input sheet and queues it, with the comment id from getPostId(),
 * as a CommentReportRequest. The sheet closes as soon as the request is queued, not when a
 * response arrives.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import reports.CommentReportRequest;
import app.ui.sheet.InputSheetFragment;

/**
 * Collects a report reason for the comment given by getPostId().
 */
public class CommentInputDialog extends InputSheetFragment {
    @Override
    public void onInputReady() {
        // Keeps the base input setup, then turns suggestions off because the reason is free text.
        super.onInputReady();
        disableSuggestions();
    }

    @Override
    public void onSubmitSingle(String input) {
        RedditRequestHelper.addRequest(new CommentReportRequest(getPostId(), input));
        dismissSheet();
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.report;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.report;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.report_hint;
    }
}
