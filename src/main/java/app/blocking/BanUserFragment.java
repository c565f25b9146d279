/*
 * Collects a ban reason and an optional length in days, then bans the post's author from the
 * community or from the whole site. The static show methods put the post and a mode into the
 * arguments. validateArguments reads the mode back, and getTitle and onSubmitDual branch on it: 0
 * means community, 1 means site, and any other value throws. onInputReady must run before submit,
 * because it creates the remove-data switch that onSubmitDual reads.
 */
package app.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.summary.SheetLauncher;
import app.ui.sheet.InputSheetFragment;
import app.util.ContextUtils;
import app.reddit.RedditRequestHelper;
import app.db.entity.Thing;
import lemmy.action.CommunityBanAction;
import moderation.BanPersonRequest;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwitch;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BanUserFragment extends InputSheetFragment {
    /**
     * Set in onInputReady from the inflated extra layout; its checked state becomes the
     * remove-data flag of either ban request.
     */
    MonetSwitch removeDataSwitch;

    /**
     * 0 means a community ban and 1 a site ban; validateArguments fills it from the arguments.
     */
    private int mode;

    public static void showBanFromCommunity(Context context, Thing post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        arguments.putInt("mode", 0);

        SheetLauncher.show(BanUserFragment.class, ContextUtils.getFragmentManager(context), arguments);
    }

    public static void showBanFromSite(Context context, Thing post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        arguments.putInt("mode", 1);

        SheetLauncher.show(BanUserFragment.class, ContextUtils.getFragmentManager(context), arguments);
    }

    @Override
    public boolean isDualInput() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.banIcon;
    }

    @Override
    public int getTitle() {
        if (mode == 0) {
            return ResourceIdsOne.banFromCommunityTitle;
        } else if (mode == 1) {
            return ResourceIdsOne.banFromSiteTitle;
        } else {
            throw new RuntimeException("Unsupported mode");
        }
    }

    @Override
    public void onInputReady() {
        disableSuggestions();

        useNumericSecondaryInput();

        View extraView = inflateExtraView(AppResourceIdsM.removeDataLayout);

        removeDataSwitch = (MonetSwitch) extraView.findViewById(ViewIds.monetSwitch);
    }

    @Override
    public boolean isPrimaryRequired() {
        return false;
    }

    @Override
    public boolean isSecondaryRequired() {
        return false;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.submitLabel;
    }

    @Override
    public int getSecondaryHintResId() {
        return ResourceIdsOne.daysHint;
    }

    @Override
    public void onSubmitDual(String primaryText, String secondaryText) {
        String expires = null;

        // An empty days field leaves expires null, so the request is sent with no expiry.
        if (StringUtils.isNotEmpty(secondaryText)) {
            // Integer.parseInt throws NumberFormatException on text that is not a whole int.
            int daysFromNow = Integer.parseInt(secondaryText);

            // The expiry is epoch milliseconds written as a decimal string; for example, 7 days
            // adds 7 * 86400 * 1000 = 604800000 ms to the current time.
            expires = Long.toString(new Date().getTime() + daysFromNow * 86400 * 1000L);
        }

        if (mode == 0) {
            RedditRequestHelper.addRequest(new CommunityBanAction(getPost(), primaryText, expires, true, removeDataSwitch.isChecked()));
        } else if (mode == 1) {
            // A site ban first marks the author as banned in the local provider and notifies the
            // post list URI, so observers redraw with the new state without waiting for the queued
            // network request.
            ContentValues values = new ContentValues();
            values.put("user_actor_id", getPost().getUserActorId());
            values.put("banned_local", 1);

            getContext().getContentResolver().update(LemmyProvider.UPDATE_BANNED_LOCAL_URI, values, null, null);
            getContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);

            RedditRequestHelper.addRequest(new BanPersonRequest(getPost().getUserLink().getRemoteId(), primaryText, expires, true, removeDataSwitch.isChecked()));
        } else {
            throw new RuntimeException("Unsupported mode");
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void validateArguments() {
        // Bundle.getInt returns 0 when the key is absent, so arguments without a mode act as a
        // community ban.
        mode = getArguments().getInt("mode");
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }
}
