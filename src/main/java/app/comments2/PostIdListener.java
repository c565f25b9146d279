/*
 * Handles the resolved post id from ResolveObjectRequest. It stores the id in the presenter, then
 * loads that post's row, passing reload and cached on to PostIdCursorListener.
 */
package app.comments2;

import android.content.Loader;

import app.format.ListQueries;

import com.android.volley.Response;

class PostIdListener implements Response.Listener {
    final CommentsPresenterImpl presenter;
    /**
     * Whether live comments are fetched after the post row loads.
     */
    final boolean reload;
    /**
     * The wasCached value passed on to the live comments request.
     */
    final boolean cached;

    PostIdListener(CommentsPresenterImpl presenter, boolean reload, boolean cached) {
        this.presenter = presenter;
        this.reload = reload;
        this.cached = cached;
    }

    public void onPostIdReceived(String str) {
        // postId is overwritten first, so every later key and request uses the resolved id.
        this.presenter.postId = str;
        Loader createIdLoader = ListQueries.createIdLoader(this.presenter.context, str);
        createIdLoader.registerListener(0, new PostIdCursorListener(this));
        createIdLoader.startLoading();
    }

    @Override
    public void onResponse(Object response) {
        onPostIdReceived((String) response);
    }
}
