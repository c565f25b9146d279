/*
 * Resolves a user link behind a progress sheet. show checks the link, onViewReady sends a
 * ResolveObjectRequest for the sheet's URL, and the resulting Actor is opened in CasualActivity.
 * If the request fails, the original URL goes to the generic link handler. Both outcomes dismiss
 * the sheet.
 */
package dialogs;

import android.content.Context;

import app.util.ContextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import app.links.LinkClassifier;

import app.links.LinkHandler;

import app.actor.Actor;

import app.network4.ResolveObjectRequest;

import app.reddit.RedditRequestHelper;

import app.summary.SheetLauncher;

import app.ui.common.ToastUtils;

public class CasualPersonFragment extends BaseDialogFragment {


    private void onLoaded(Actor user) {
        // Late responses after the sheet has closed are dropped, so no activity starts
        // unexpectedly.
        if(!isShowingDialog())
            return;

        openCasual(getContext(), user);
        dismissFragment();
    }

    private void onError(VolleyError error) {
        if(!isShowingDialog())
            return;

        // On any Volley error the user is sent to the raw URL instead of seeing nothing.
        LinkHandler.openLink(getContext(), getUrl());
        dismissFragment();
    }

    static void openCasual(Context context, Actor user) {

        CasualActivity.launch(context, user);
    }

    public static void show(Context context, String url) {
        // Non-user links get a toast and return before any sheet or request exists.
        if(!LinkClassifier.isUserLink(url)) {
            ToastUtils.showToast(ResourceIdsOne.personLinkInvalid);
            return;
        }

        SheetLauncher.showForUrl(CasualPersonFragment.class, ContextUtils.getFragmentManager(context), url);
    }

    @Override
    public void onViewReady() {
        loadItem();
    }

    void loadItem() {
        RedditRequestHelper.addRequest(new ResolveObjectRequest(getUrl(),
                new Response.Listener<Actor>() {
                    @Override
                    public void onResponse(Actor response) {
                        onLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        }));
    }
}
