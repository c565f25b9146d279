/*
 * Runs after the post fetch succeeds. It rereads the post's row by the presenter's current postId
 * and hands the row, with the reload and cached flags, to PostRefreshCursorListener.
 */
package app.comments2;

import android.content.Loader;

import app.format.ListQueries;

import com.android.volley.Response;

class PostRefreshListener implements Response.Listener {
    final CommentsPresenterImpl presenter;
    final boolean reload;
    final boolean cached;

    PostRefreshListener(CommentsPresenterImpl presenter, boolean reload, boolean cached) {
        this.presenter = presenter;
        this.reload = reload;
        this.cached = cached;
    }

    /**
     * The response carries no data. The fetch is expected to have stored the post, so the row is
     * read back from the provider.
     */
    public void onRefreshDone(Void result) {
        Loader createIdLoader = ListQueries.createIdLoader(this.presenter.context, this.presenter.postId);
        createIdLoader.registerListener(0, new PostRefreshCursorListener(this));
        createIdLoader.startLoading();
    }

    @Override
    public void onResponse(Object response) {
        onRefreshDone((Void) response);
    }
}
