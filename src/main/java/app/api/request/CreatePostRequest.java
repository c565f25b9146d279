/*
 * Creates a post on the account's Lemmy instance with a POST request and hands the new post's id
 * to the listener. The URL is built once, during construction, from the instance held by
 * AccountSingleton. The JSON body, including the current JWT, is built each time Volley asks for
 * it. A reply without post_view.post.id becomes a ParseError.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import app.reddit.network.LemmyRetryPolicy;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePostRequest extends AbstractLemmyRequest {
	private final String name;
	private final String url;
	private final String body;
	private final Actor community;
	private final boolean nsfw;
	
	public CreatePostRequest(Context context, String name, String url, String body, final Actor community, boolean nsfw, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// buildUrl must be static because it runs inside the super call, before any field is set.
		// It reads the instance at construction time.
		super(context, Method.POST, buildUrl(), listener, errorListener);
		this.name = name;
		this.url = url;
		this.body = body;
		this.community = community;
		this.nsfw = nsfw;
		
		setRetryPolicy(new LemmyRetryPolicy());
	}
	
	private static String buildUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://");
		url.append(AccountSingleton.getInstance().getLemmyInstance());
		url.append("/api/v3/post");
		return url.toString();
	}
	
	@Override
	public byte[] getBody() {
		try {
			JSONObject json = new JSONObject();
			json.put("auth", AccountSingleton.getInstance().getJwt());
			json.put("name", name);
			// Body and url are only added when non-empty, so a null or "" value is left out of the
			// payload instead of being sent blank.
			if (StringUtils.isNotEmpty(body)) {
				json.put("body", body);
			}
			if (StringUtils.isNotEmpty(url)) {
				json.put("url", url);
			}
			json.put("community_id", community.getRemoteId());
			json.put("nsfw", nsfw);
			return json.toString().getBytes();
		} catch (JSONException e) {
			// A JSONException here yields a null body.
			return null;
		}
	}
	
	@Override
	public String getBodyContentType() {
		return "application/json";
	}
	
	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		String responseStr = new String(response.data);
		LogUtils.logDebug("RESPONSE: " + responseStr);
		try {
			JSONObject parsed = new JSONObject(new String(response.data));
			JSONObject postView = parsed.getJSONObject("post_view");
			JSONObject post = postView.getJSONObject("post");
			// The id is read as a string, so a reply such as {"post_view":{"post":{"id":42}}}
			// delivers "42" to the listener.
			return Response.success(post.getString("id"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			LogUtils.logException(e);
			return Response.error(new ParseError(e));
		}
	}
}
