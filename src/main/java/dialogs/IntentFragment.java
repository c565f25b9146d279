/*
 * Opens a post link, resolving it through the account's instance when it points elsewhere. show
 * opens a link on the user's own instance immediately, without a sheet. For any other instance it
 * shows a progress sheet whose onViewReady sends a FetchPostRequest. If the returned URL is on the
 * current instance, its last path segment is opened as the post id. Otherwise a
 * ResolveObjectRequest turns it into an id, which is then opened. Errors at either stage fall back
 * to the original URL, and every outcome that opens something dismisses the sheet.
 */
package dialogs;

import android.content.Context;

import app.util.ContextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.ui.activities.IntentActivity;

import app.links.LinkClassifier;

import app.links.LinkHandler;

import app.network.requests.FetchPostRequest;

import app.network.requests.ResolveObjectRequest;

import app.reddit.RedditRequestHelper;

import app.summary.SheetLauncher;

import app.ui.common.ToastUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

public class IntentFragment extends BaseDialogFragment {

    private void onResolved(String ab) {
        if(!isShowingDialog())
            return;

        openRemote(getContext(), ab);
        dismissFragment();
    }

    private void onResolveError(VolleyError error) {
        if(!isShowingDialog())
            return;

        LinkHandler.openLink(getContext(), getUrl());
        dismissFragment();
    }

    public static void show(Context context, String url) {
        if(!LinkClassifier.isPostLink(url)) {
            ToastUtils.showToast(ResourceIdsOne.postLinkInvalid);
            return;
        }

        // Local links skip the network entirely.
        if(isCurrentInstance(url)){
            openLocal(context, url);

            // No sheet is shown on this path, so BaseDialogFragment.onDismiss never runs to finish
            // an IntentActivity host; it is finished here instead.
            if(context instanceof IntentActivity) {
                ((IntentActivity) context).finish();
            }
        } else {
            SheetLauncher.showForUrl(IntentFragment.class, ContextUtils.getFragmentManager(context), url);
        }
    }

    static void openLocal(Context context, String url) {
        // Uses LinkClassifier.getFileName(url) as the post id.
        openRemote(context, LinkClassifier.getFileName(url));
    }

    static void openRemote(Context context, String community) {
        // The string is passed as the first argument of openCommentsById, with null, null and
        // false for the rest.
        LinkHandler.openCommentsById(context, community, null, null, false);
    }

    static boolean isCurrentInstance(String url) {
        return StringUtils.equals(AccountSingleton.getInstance().getLemmyInstance(), LinkClassifier.getAuthority(url));
    }

    private void onCommunityLoaded(String url) {
        if(!isShowingDialog())
            return;

        // The URL returned by FetchPostRequest is checked again, because it may name a different
        // instance than the link the user opened.
        if(isCurrentInstance(url)) {
            openLocal(getContext(), url);
            dismissFragment();
        } else {
            // Foreign posts need the second request to turn the URL into a local id.
            fetchCommunity(url);
        }
    }

    private void onCommunityError(VolleyError error) {
        if(!isShowingDialog())
            return;

        LinkHandler.openLink(getContext(), getUrl());
        dismissFragment();
    }

    void fetchCommunity(String ab) {
        RedditRequestHelper.addRequest(new ResolveObjectRequest(ab,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The resolved string is opened as-is through openRemote, without going
                        // through getFileName.
                        onResolved(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResolveError(error);
            }
        }));
    }

    @Override
    public void onViewReady() {
        loadCommunity();
    }

    void loadCommunity() {
        // First stage: fetches the sheet's URL.
        RedditRequestHelper.addRequest(new FetchPostRequest(getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onCommunityLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCommunityError(error);
            }
        }));
    }
}
