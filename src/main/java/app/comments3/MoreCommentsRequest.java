/*
 * Expands one marker by fetching the replies below a comment. CommentTree.insertPendingFrom orders
 * them starting at lowestLevel, and addViewMoreItems adds markers. Unless canceled, the provider
 * steps then delete the item named by parentId and update a list time with postId, baseLevel and
 * the new row count. They then bulk-insert the rows and notify. The number of inserted rows
 * becomes the response value.
 */
package app.comments3;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.network.AbstractLemmyRequest;
import app.parse.ContentParser;
import app.parse.ListValues;
import app.util2.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreCommentsRequest extends AbstractLemmyRequest {
  private final String parentId;
  private final String postId;
  /**
   * Level handed to ListValues.buildListRows and to the list time update.
   */
  private final int baseLevel;
  private final int lowestLevel;
  private final String sort;
  /**
   * Passed to ContentParser.saveNewComment with each comment.
   */
  private final ArrayList children;

  public MoreCommentsRequest(final Context context,
                             final String postId,
                             String subreddit,
                             String parentId,
                             String after,
                             int level,
                             int lowestLevel,
                             String sort, ArrayList children,
                             Response.Listener commentsResponseListener,
                             Response.ErrorListener errorListener) {
    super(context,
        Request.Method.GET,
        buildUrl(parentId),
        commentsResponseListener,
        errorListener);

    this.postId = postId;
    this.parentId = parentId;
    this.baseLevel = level;
    this.lowestLevel = lowestLevel;
    this.sort = sort;
    this.children = children;
  }

  private static final String buildUrl(String parentId) {
    String instance = AccountSingleton.getInstance().getLemmyInstance();

    // Every "more_" in parentId is removed, so "more_42" requests parent_id=42; depth is fixed at
    // 10 and type_=All is always sent.
    String parentPart = "&parent_id=" + parentId.replace("more_", "");

    return "https://" + instance + "/api/v3/comment/list?max_depth=10" + parentPart + "&type_=All";
  }

  public String getParentId() {
    return parentId;
  }


  @Override
  public Response parseNetworkResponse(final NetworkResponse response) {
    int total = 0;

    try {
      String jsonString = new String(response.data);
      JSONObject root = new JSONObject(jsonString);
      JSONArray array = root.getJSONArray("comments");

      array.length();

      CommentTree commentTree = new CommentTree();

      // With zero or one entries the tree stays empty, but the provider steps below still run.
      if (array.length() > 1) {

        // The first entry is skipped
        for (int i = 1; i < array.length(); i++) {
          JSONObject data = array.getJSONObject(i);
          ContentParser.saveNewComment(children, data, commentTree);
        }
      }

      long start = System.currentTimeMillis();
      // Rows at lowestLevel are appended even when their parent is not in this tree.
      commentTree.insertPendingFrom(lowestLevel);
      long master = System.currentTimeMillis();
      LogUtils.logDebug("TIME TAKEN ADD ALL CHILDREN: " + (master - start));

      start = master;
      commentTree.addViewMoreItems();
      master = System.currentTimeMillis();
      LogUtils.logDebug("TIME TAKEN ADD VIEW MORE: " + (master - start));

      // A canceled request writes nothing and returns 0.
      if (!isCanceled()) {
        ContentValues[] listValues = ListValues
            .buildListRows(commentTree, postId, baseLevel);

        context.getContentResolver()
            .delete(LemmyProvider.DELETE_LIST_ITEM_URI, parentId, null);


        context.getContentResolver()
            .update(LemmyProvider.UPDATE_COMMENTS_LIST_TIME_URI,
                null,
                null,
                new String[] {
                    postId,
                    Integer.toString(baseLevel),
                    Integer.toString(commentTree.size())
                });

        total = context.getContentResolver()
            .bulkInsert(LemmyProvider.INSERT_COMMENTS_URI, listValues);

        LogUtils.logDebug("Inserted: " + total);

        context.getContentResolver()
            .notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
      }

      return Response.success(total, HttpHeaderParser.parseCacheHeaders(response));

    } catch (Exception e) {
      return Response.error(new ParseError(e));
    }
  }
}
