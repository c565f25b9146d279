/*
 * Fetches a post's comments with max_depth=1 and Volley caching on, and returns text from the
 * first comment whose creator actor_id matches one fixed account. The result is the trimmed part
 * of that comment's content between its first and second "---", so "A---B---C" gives "B".
 */
package app.comments3;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.network.AbstractLemmyRequest;
import cache.CacheEntryFactory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SummaryRequest extends AbstractLemmyRequest {

  public SummaryRequest(final String postId,
                        Response.Listener listener,
                        Response.ErrorListener errorListener) {
    // Uses the application context, since callers pass none.
    super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(postId), listener, errorListener);

    setShouldCache(true);
  }

  public static String buildUrl(String id) {
    String instance = AccountSingleton.getInstance().getLemmyInstance();
    String postPart = "&post_id=" + id;

    return "https://" + instance + "/api/v3/comment/list?max_depth=1" + postPart + "&type_=All";
  }

  @Override
  public Response parseNetworkResponse(final NetworkResponse response) {
    try {
      String jsonString = new String(response.data);
      JSONObject root = new JSONObject(jsonString);
      JSONArray array = root.getJSONArray("comments");

      for (int i = 0; i < array.length(); i++) {
        JSONObject data = array.getJSONObject(i).getJSONObject("comment");
        JSONObject creator = array.getJSONObject(i).getJSONObject("creator");

        // Stops at the first match; later comments by the same account are ignored.
        if (StringUtils.equals("https://lemmings.world/u/autotldr", creator.getString("actor_id"))) {
          // Content without "---" makes index 1 throw, which the catch below turns into a
          // ParseError.
          return Response
              .success(StringUtils.trim(data.getString("content").split("---")[1]), CacheEntryFactory.create(response, 3600000L));
        }
      }

      // When no comment from that account exists, the request fails with "Not found".
      return Response.error(new VolleyError("Not found"));
    } catch (Exception e) {
      return Response.error(new ParseError(e));
    }
  }
}
