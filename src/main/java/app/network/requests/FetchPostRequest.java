/*
 * Builds a GET request to a Lemmy instance's /api/v3/post endpoint from a post link. It turns the
 * JSON reply into the post's ap_id string for the listener, and responses may be cached.
 */
package app.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.links.LinkClassifier;

import app.network.AbstractLemmyRequest;

import cache.CacheEntryFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchPostRequest extends AbstractLemmyRequest {

	public static String buildPostUrl(String shortlink) {
		String instance = LinkClassifier.getAuthority(shortlink);
		String postId = LinkClassifier.getFileName(shortlink);

		// Whatever LinkClassifier returns as the authority becomes the host, and its file name
		// becomes the id parameter.
		return "https://" + instance + "/api/v3/post?id=" + postId;
	}

	public FetchPostRequest(final String identifierOrUrl, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		super(
			LemmyApplication.getAppContext(),
			Method.GET,
			buildPostUrl(identifierOrUrl),
			responseListener,
			errorListener
		);

		this.setShouldCache(true);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the platform default charset. A missing post_view, post or
			// ap_id throws JSONException, which becomes a ParseError for the error listener.
			final JSONObject object = new JSONObject(new String(response.data));
			final JSONObject postView = object.getJSONObject("post_view");
			final JSONObject post = postView.getJSONObject("post");
			final String apId = post.getString("ap_id");

			return Response.success(apId, CacheEntryFactory.create(response, 3600000L));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

}
