/*
 * Builds list-membership rows for a page of posts and returns them together with the posts in one
 * array.
 */
package app.parse;

import android.content.ContentValues;

import java.util.List;

public abstract class ListValues {
    /**
     * Row i gets lists_time sortKey + i, so sortKey 100 gives 100, 101 and 102 for three posts.
     * theCount is fixed first, so appended rows aren't revisited; the returned array holds the
     * posts, then their rows.
     */
    public static ContentValues[] buildListRows(List<ContentValues> posts, String syncId, int sortKey) {
        for(int i = 0, theCount = posts.size(); i < theCount; i++) {
            ContentValues cv = new ContentValues();
            cv.put("lists_id", syncId);
            cv.put("lists_post_id", posts.get(i).getAsString("_id"));
            cv.put("lists_age", app.db.SyncDbHelper.formatTimestamp());
            cv.put("lists_time", sortKey + i);

            posts.add(cv);
        }

        ContentValues[] setValues = new ContentValues[posts.size()];
        return posts.toArray(setValues);
    }
}
