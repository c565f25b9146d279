/*
 * Opens a comment link in two stages behind a progress sheet. onViewReady sends a CommentRequest
 * for the sheet's URL. If the returned reference's URL is on the account's own instance, its post
 * and comment ids are opened straight away. Otherwise a ResolveObjectRequest resolves that URL,
 * and the resolved reference is opened instead. An error at either stage falls back to opening the
 * original URL. Every outcome that opens something also dismisses the sheet.
 */
package dialogs;

import android.content.Context;

import app.util.ContextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.image.ResourceIdsOne;

import app.links.LinkClassifier;

import app.links.LinkHandler;

import app.network.comment.CommentRef;

import app.network.comment.CommentRequest;

import app.network.comment.ResolveObjectRequest;

import app.reddit.RedditRequestHelper;

import app.summary.SheetLauncher;

import app.ui.common.ToastUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

public class CommunityFollowFragment extends BaseDialogFragment {

    private void onFollowLoaded(CommentRef ref) {
        // Second-stage success; the resolved reference is opened without checking its instance
        // again.
        if(!isShowingDialog())
            return;

        followCommunity(getContext(), ref);
        dismissFragment();
    }

    private void onFollowError(VolleyError error) {
        if(!isShowingDialog())
            return;

        LinkHandler.openLink(getContext(), getUrl());
        dismissFragment();
    }

    static void followCommunity(Context context, CommentRef ref) {
        // Opens the comment thread by the reference's post id and comment id, passing null and
        // false for the last two arguments.
        LinkHandler.openCommentsById(context, ref.postId, ref.commentId, null, false);
    }

    public static void show(Context context, String url) {
        // Only comment links are accepted; anything else shows a toast and opens no sheet.
        if(!LinkClassifier.isCommentLink(url)) {
            ToastUtils.showToast(ResourceIdsOne.commentLinkInvalid);
            return;
        }

        SheetLauncher.showForUrl(CommunityFollowFragment.class, ContextUtils.getFragmentManager(context), url);
    }

    static boolean isCurrentInstance(String url) {
        // StringUtils.equals is null-safe: a null instance and a null authority count as equal,
        // while a null against a non-null value does not.
        return StringUtils.equals(AccountSingleton.getInstance().getLemmyInstance(), LinkClassifier.getAuthority(url));
    }

    private void onCommunityLoaded(CommentRef ref) {
        if(!isShowingDialog())
            return;

        // Ids from a foreign instance can't be used directly, so the URL is resolved through the
        // user's instance first.
        if(isCurrentInstance(ref.url)) {
            followCommunity(getContext(), ref);
            dismissFragment();
        } else {
            // Chains into the second request; the sheet stays open until that request finishes.
            fetchCommunity(ref.url);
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
                new Response.Listener<CommentRef>() {
                    @Override
                    public void onResponse(CommentRef response) {
                        onFollowLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFollowError(error);
            }
        }));
    }

    @Override
    public void onViewReady() {
        loadCommunity();
    }

    /**
     * First stage, started once the sheet's view is ready.
     */
    void loadCommunity() {
        RedditRequestHelper.addRequest(new CommentRequest(getUrl(),
                new Response.Listener<CommentRef>() {
                    @Override
                    public void onResponse(CommentRef response) {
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
