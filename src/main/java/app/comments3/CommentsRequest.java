/*
 * Loads the comments of one post, or the replies below one comment, from the Lemmy comment list
 * API and writes them as list rows through the content provider. parseNetworkResponse puts the
 * post row first, then feeds each JSON comment with a CommentTree to ContentParser.saveComment. It
 * runs insertPending and addViewMoreItems to order the rows and add markers. It optionally strips
 * new_comment flags and collapses each top-level thread, then clears and rewrites stored rows
 * under a key made from the post id and parentPath. The success response carries null as its
 * value.
 */
package app.comments3;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.db.entity.Thing;
import app.network.AbstractLemmyRequest;
import app.parse.ContentParser;
import app.parse.ListValues;
import app.util.QueryFactory;
import app.util2.LogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsRequest extends AbstractLemmyRequest {
  private final Thing comment;
  /**
   * The constructor's commentId; empty means a whole-post load, and it also forms part of the
   * storage key.
   */
  private final String parentPath;
  private final boolean keepNewFlags;

  public CommentsRequest(final Context context,
                         final Thing post,
                         String commentId,
                         String sort,
                         boolean keepNewFlags,
                         boolean shouldCache,
                         Response.Listener commentsResponseListener,
                         Response.ErrorListener errorListener) {
    super(context,
        Request.Method.GET,
        buildUrl(post, commentId, sort),
        commentsResponseListener,
        errorListener);

    this.comment = post;
    this.parentPath = commentId;
    this.keepNewFlags = keepNewFlags;
  }

  /**
   * sort is appended without encoding.
   */
  public static String buildUrl(Thing post, String commentId, String sort) {
    StringBuilder parts = new StringBuilder();

    parts.append("https://");
    parts.append(AccountSingleton.getInstance().getLemmyInstance());
    parts.append("/api/v3/comment/list");

    // Example: "a.b.c" is split on dots and gives parent_id=b with max_depth=20. An empty
    // commentId uses the commentLoadDepth setting and the post id instead.
    if (StringUtils.isNotEmpty(commentId)) {
      parts.append("?max_depth=20");
      parts.append("&parent_id=");

      if (StringUtils.contains(commentId, ".")) {
        parts.append(StringUtils.split(commentId, ".")[1]);
      } else {
        parts.append(commentId);
      }
    } else {
      int commentLoadDepth = SettingsSingleton.getSettings().commentLoadDepth;
      parts.append("?max_depth=" + commentLoadDepth);
      parts.append("&post_id=" + post.get_id());
    }

    parts.append("&sort=" + sort);

    // type_=All is added whenever the account's instance differs, ignoring case, from the post's
    // community name.
    if (!StringUtils.equalsIgnoreCase(AccountSingleton.getInstance().getLemmyInstance(), post.getCommunityName())) {
      parts.append("&type_=All");
    }


    return parts.toString();
  }

  @Override
  public Response parseNetworkResponse(final NetworkResponse response) {
    try {
      long masterStart = System.currentTimeMillis();

      CommentTree pushshiftTree = new CommentTree();
      ContentValues postValues = comment.toContentValues();
      postValues.remove("internally_visited");
      postValues.remove("lists_time");
      postValues.remove("age");
      postValues.remove("lists_id");

      // The post occupies index 0. Its sync_type is not 11, so addViewMoreItems adds no marker for
      // it, and collapsing needs more than this one row.
      pushshiftTree.add(postValues);

      String jsonString = new String(response.data);
      JSONObject root = new JSONObject(jsonString);
      JSONArray array = root.getJSONArray("comments");

      for (int i = 0; i < array.length(); i++) {
        JSONObject data = array.getJSONObject(i);
        // ContentParser.saveComment decides how each comment enters the tree; insertPending must
        // follow so that rows held in pending get placed.
        ContentParser.saveComment(data, pushshiftTree);
      }

      long start = System.currentTimeMillis();
      pushshiftTree.insertPending();
      long master = System.currentTimeMillis();
      LogUtils.logDebug("TIME TAKEN ADD ALL CHILDREN: " + (master - start));

      start = master;
      // Markers are counted from the final ordering, so this must run after every pending row is
      // placed.
      pushshiftTree.addViewMoreItems();
      master = System.currentTimeMillis();
      LogUtils.logDebug("TIME TAKEN ADD VIEW MORE: " + (master - start));

      master = System.currentTimeMillis();

      if (!keepNewFlags) {
        for (ContentValues actual : (Iterable<ContentValues>) pushshiftTree) {
          if (actual.containsKey("new_comment")) {
            actual.remove("new_comment");
          }
        }
      }

      // Collapsing runs only for a whole-post load with the setting on and at least one row
      // besides the post. Every row between a level-0 row and the next one, or the list end, is
      // marked collapsed. The level-0 row gets their count and comma-joined _id values. Example:
      // level-0 rows at 1 and 4 in a list of 6 give row 1 childCount 2 with the _ids of rows 2 and
      // 3, and row 4 childCount 1.
      if (pushshiftTree.size() > 1 && SettingsSingleton.getSettings().commentsCollapseAllDefault && TextUtils.isEmpty(parentPath)) {
        ArrayList<Integer> parentLevelIndices = new ArrayList<>();

        for (int i = 0; i < pushshiftTree.size(); i++) {
          if (((ContentValues) (pushshiftTree.get(i))).getAsInteger("level") == 0) {
            parentLevelIndices.add(i);
          }
        }

        for (int i = 0; i < parentLevelIndices.size(); i++) {
          int startIndex = parentLevelIndices.get(i);
          int endIndex = pushshiftTree.size();

          if (i < parentLevelIndices.size() - 1) {
            endIndex = parentLevelIndices.get(i + 1);
          }

          if (startIndex == endIndex) {
            continue;
          }

          ArrayList<String> ids = new ArrayList<>();

          for (int y = startIndex + 1; y < endIndex; y++) {
            ids.add(((ContentValues) (pushshiftTree.get(y))).getAsString("_id"));
            ((ContentValues)(pushshiftTree.get(y))).put("collapsed", 1);
          }

          if (ids.size() > 0) {
            String combined = TextUtils.join(",", ids);
            int count = ids.size();

            ((ContentValues)(pushshiftTree.get(startIndex))).put("childCount", count);
            ((ContentValues)(pushshiftTree.get(startIndex))).put("childIds", combined);
          }
        }
      }

      // The key built here from post id and parentPath is the same one passed as the selection to
      // CLEAR_URI below.
      ContentValues[] toBulkInsert = ListValues.buildListRows(pushshiftTree, QueryFactory.joinWithUnderscore(comment.get_id(), parentPath), 0);

      long currentTime = System.currentTimeMillis();

      // A canceled request clears and writes nothing. Clearing comes before the bulk insert.
      if (!isCanceled()) {
        context.getContentResolver().update(LemmyProvider.CLEAR_URI, null, QueryFactory.joinWithUnderscore(comment.get_id(), parentPath), null);

        LogUtils.logDebugTagged("LemmyCommentsRequest", "Clear time: " + (System.currentTimeMillis() - currentTime));

        context.getContentResolver().bulkInsert(LemmyProvider.INSERT_COMMENTS_URI, toBulkInsert);
        context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
      }

      long masterEnd = System.currentTimeMillis();
      long networkTime = response.networkTimeMs;
      // master was last set before the flag, collapse and row-building steps, so those fall into
      // neither parsing nor insertion time.
      long parsingTime = master - masterStart;
      long insertionTime = masterEnd - currentTime;
      long totalTime = masterEnd - masterStart;

      LogUtils.logDebugTagged("LemmyCommentsRequest", "Network time: " + networkTime + "\nParsing time: " + parsingTime + "\nInsertion time: " + insertionTime + "\nTotal time: " + totalTime);
      return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    } catch (JSONException e) {
      return Response.error(new ParseError(e));
    }
  }
}
