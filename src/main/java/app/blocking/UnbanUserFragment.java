/*
 * Confirms lifting a ban on the post's author, either in the community (mode 0) or site-wide (mode
 * 1). The static show methods store the post and mode in the arguments. validateArguments reads
 * the mode back, and getTitle and onSubmitSingle branch on it, throwing for any other value.
 * Submitting queues the matching request with the ban flag false and no reason or expiry, then
 * closes the sheet.
 */
package app.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import app.image.ResourceIdsOne;
import app.summary.SheetLauncher;
import app.ui.common.ToastUtils;
import app.ui.sheet.InputSheetFragment;
import app.util.ContextUtils;
import app.reddit.RedditRequestHelper;
import app.db.entity.Thing;
import lemmy.action.CommunityBanAction;
import moderation.BanPersonRequest;

import io.sellalio.lemmy_sync.provider.LemmyProvider;

public class UnbanUserFragment extends InputSheetFragment {
    /**
     * 0 means community and 1 means site; a missing key reads as 0 because Bundle.getInt defaults
     * to 0.
     */
    private int mode;

    public static void showUnbanFromCommunity(Context context, Thing post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        arguments.putInt("mode", 0);

        SheetLauncher.show(UnbanUserFragment.class, ContextUtils.getFragmentManager(context), arguments);
    }

    public static void showUnbanFromSite(Context context, Thing post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        arguments.putInt("mode", 1);

        SheetLauncher.show(UnbanUserFragment.class, ContextUtils.getFragmentManager(context), arguments);
    }

    @Override
    public int getTitle() {
        if (mode == 0) {
            return ResourceIdsOne.unbanFromCommunityTitle;
        } else if (mode == 1) {
            return ResourceIdsOne.unbanFromSiteTitle;
        } else {
            throw new RuntimeException("Unsupported mode");
        }
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.unbanIcon;
    }

    @Override
    public void onInputReady() {
        disableSuggestions();
    }

    @Override
    public boolean isPrimaryRequired() {
        return false;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.submitLabel;
    }

    @Override
    public void onSubmitSingle(String primaryText) {
        if (mode == 0) {
            RedditRequestHelper.addRequest(new CommunityBanAction(getPost(), null, null, false, false));
        } else if (mode == 1) {
            // A site unban shows the success toast right away, then clears banned_local for the
            // author in the local provider. It also notifies the post list URI, so views update
            // without waiting for the queued request.
            ToastUtils.showToast(ResourceIdsOne.unbanSuccessMessage);

            ContentValues values = new ContentValues();
            values.put("user_actor_id", getPost().getUserActorId());
            values.put("banned_local", 0);

            getContext().getContentResolver().update(LemmyProvider.UPDATE_BANNED_LOCAL_URI, values, null, null);
            getContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);

            // Uses the author's remote id, while the local update above is keyed on the actor id.
            RedditRequestHelper.addRequest(new BanPersonRequest(getPost().getUserLink().getRemoteId(), null, null, false, false));
        } else {
            throw new RuntimeException("Unsupported mode");
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void validateArguments() {
        mode = getArguments().getInt("mode");
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }
}
