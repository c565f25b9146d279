/*
 * One-shot handler for the post row loaded after a post id was resolved. It sets that row as the
 * presenter's post, detaches itself, and fetches live comments when the PostIdListener asked for a
 * reload.
 */
package app.comments2;

import android.content.Loader;
import android.database.Cursor;

import app.db.entity.Thing;

class PostIdCursorListener implements Loader.OnLoadCompleteListener {
    final PostIdListener outer;

    PostIdCursorListener(PostIdListener postIdListener) {
        this.outer = postIdListener;
    }

    public void onPostLoaded(Loader loader, Cursor cursor) {
        // The cursor must be non-null; its first row is read as the post.
        cursor.moveToFirst();
        this.outer.presenter.setPost(Thing.readFirst(cursor));
        // Detached after the first delivery, so later deliveries from this loader do not set the
        // post again.
        loader.unregisterListener(this);
        if (this.outer.reload) {
            CommentsPresenterImpl.reloadLiveComments(this.outer.presenter, this.outer.cached);
        }
    }

    @Override
    public void onLoadComplete(Loader loader, Object response) {
        onPostLoaded(loader, (Cursor) response);
    }
}
