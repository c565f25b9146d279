/*
 * Report-reason input for a post. Submitting queues a PostReportRequest with getPostId() and the
 * typed reason, then closes. retryIfNotHandled() decides whether this sheet is shown at all.
 */
package app.dialog;

import android.content.Context;

import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.summary.SheetLauncher;
import app.reddit.RedditRequestHelper;
import app.screens.ConfirmationPage;
import reports.PostReportRequest;
import app.ui.sheet.InputSheetFragment;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

/**
 * Collects a report reason for the post given by getPostId().
 */
public class SubmitDialog extends InputSheetFragment {
    @Override
    public void onInputReady() {
        super.onInputReady();
        disableSuggestions();
    }

    @Override
    public void onSubmitSingle(String input) {
        RedditRequestHelper.addRequest(new PostReportRequest(getPostId(), input));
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

    /**
     * Shows the sheet only when ConfirmationPage opens nothing and AccountSingleton does not
     * redirect a logged-out user. Because && short-circuits, the login check runs only after no
     * confirmation page opened.
     */
    public static void retryIfNotHandled(Context context, Thing post) {
        if (!ConfirmationPage.openIfAvailable(context, post) && !AccountSingleton.redirectIfLoggedOut(context)) {
            SheetLauncher.showForPostId(SubmitDialog.class, ContextUtils.getFragmentManager(context), post.get_id());
        }
    }
}
