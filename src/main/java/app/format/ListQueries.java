/*
 * Builds SQL selection strings for the posts content provider and wraps them in CursorLoaders over
 * the same URI and column set. Each loader factory calls its matching build method, so a selection
 * can be changed in the string builder alone. The search and list loaders sort by
 * tbl_lists.lists_time ascending, while the id loader leaves the order unset.
 */
package app.format;

import android.content.Context;
import android.content.CursorLoader;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.actor.Actor;
import app.db.SyncDbHelper;
import app.util2.LogUtils;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.Locale;

public abstract class ListQueries {
    public static CursorLoader buildSearchLoader(Context context, String key, boolean onlySync, String term) {
        StringBuilder selection = new StringBuilder();
        selection.append(buildListsFilter(key));

        if (onlySync) {
            selection.append("AND sync_type='11'");
            if (!TextUtils.isEmpty(term)) {
                // sqlEscapeString adds surrounding quotes and doubles inner ones, and then every
                // single quote is stripped, so O'Neil is matched as ONeil.
                String query = DatabaseUtils.sqlEscapeString(term).replaceAll("'", "");
                selection.append(" AND ");
                selection.append("body_processed")
                        .append(" LIKE '%").append(query).append("%'");
            }
        }
        return new CursorLoader(context, LemmyProvider.MULTIPLE_POSTS_URI, SyncDbHelper.COLUMNS, selection.toString(), null, "tbl_lists.lists_time ASC");
    }

    public static String buildListsFilter(String key) {
        // Lowercases the key in the English locale and doubles each single quote, so Bob's becomes
        // bob''s inside the literal.
        key = key.toLowerCase(Locale.ENGLISH).replaceAll("\\'","\\'\\'");
        return "lists_id='" + key + "' AND collapsed='0'";
    }

    public static CursorLoader createIdLoader(final Context context, String id) {
        return new CursorLoader(context, LemmyProvider.MULTIPLE_POSTS_URI,
                SyncDbHelper.COLUMNS, buildIdQuery(id), null, null);
    }

    public static String buildIdQuery(String id) {
        // Quotes are doubled so the value stays inside the SQL literal
        String query = "_id=" + "'" + String.valueOf(id).replace("'", "''") + "' ";
        LogUtils.logDebug("Query: " + query);
        return query;
    }

    public static CursorLoader createListLoader(final Context context, Actor holder, int postFilter) {
        LogUtils.logDebug("Creating new loader: " + holder.getActorId());

        return new CursorLoader(context, LemmyProvider.MULTIPLE_POSTS_URI,
                SyncDbHelper.COLUMNS, buildListQuery(holder, postFilter), null, "tbl_lists.lists_time ASC");
    }

    public static String buildListQuery(Actor holder, int postFilter) {
        // Quotes are doubled so the value stays inside the SQL literal
        String query = "lists_id=" + "'" + String.valueOf(holder.cacheKey()).replace("'", "''") + "' ";
        // Each optional filter is appended with a leading AND, so the clauses chain after the
        // lists_id test.
        if (!SettingsSingleton.getAccount().showNsfw) {
            query += " AND over_18='0'";
        }
        if (!holder.isUser()) {
            query += " AND hidden='0'";
        }
        // A filter value of 6 also excludes rows whose sync_type is 16.
        if (postFilter == 6) {
            query += " AND sync_type!='16'";
        }
        LogUtils.logDebug("Query: " + query);
        return query;
    }
}
