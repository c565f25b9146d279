/*
 * One-shot handler for the post row reread after a post fetch. It sets the row as the presenter's
 * post, detaches itself, and fetches live comments when PostRefreshListener asked for a reload.
 */
package app.comments2;

import android.content.Loader;
import android.database.Cursor;

import app.db.entity.Thing;

class PostRefreshCursorListener implements Loader.OnLoadCompleteListener {
    final PostRefreshListener outer;

    PostRefreshCursorListener(PostRefreshListener postRefreshListener) {
        this.outer = postRefreshListener;
    }

    public void onRefreshLoaded(Loader loader, Cursor cursor) {
        // The cursor must be non-null; its first row is read as the post.
        cursor.moveToFirst();
        this.outer.presenter.setPost(Thing.readFirst(cursor));
        // Detached after the first delivery, so later deliveries do not replace the post again.
        loader.unregisterListener(this);
        if (this.outer.reload) {
            CommentsPresenterImpl.reloadLiveComments(this.outer.presenter, this.outer.cached);
        }
    }

    @Override
    public void onLoadComplete(Loader loader, Object response) {
        onRefreshLoaded(loader, (Cursor) response);
    }
}
