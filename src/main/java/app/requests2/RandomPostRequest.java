/*
 * Picks a random entry from a JSON array of strings, then looks it up as a community.
 * parseNetworkResponse chooses one string. deliverResponse does not hand that string to the
 * caller; it queues a CommunityRequest for it. That request's Actor or error is forwarded to the
 * caller's listeners, so success is reported only after the second request finishes.
 */
package app.requests2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;

import app.actor.Actor;
import app.community.CommunityRequest;
import app.reddit.RedditRequestHelper;
import app.util2.LogUtils;

import cache.CacheEntryFactory;

public class RandomPostRequest extends Request<String>
{
	private final Response.Listener<Actor> responseListener;
	private final Response.ErrorListener errorListener;

	public void deliverResponse(String response)
	{
		// The chosen string is the input to the second request. The caller hears nothing until
		// that request answers through onRandomPost or onRandomError.
		RedditRequestHelper.addRequest(new CommunityRequest(response, this::onRandomPost, this::onRandomError));
	}

	public RandomPostRequest(final boolean nsfw, Response.Listener<Actor> listener, Response.ErrorListener errorListener)
	{
		// The nsfw flag chooses which of the two list URLs is fetched.
		super(Method.GET, getRandomUrl(nsfw), errorListener);

		responseListener = listener;
		this.errorListener = errorListener;

		setShouldCache(true);

		LogUtils.logDebug(getUrl());
	}

	private static String getRandomUrl(boolean nsfw) {
		if (nsfw) {
			return "https://lists.example/random_nsfw.json";
		} else {
			return "https://lists.example/random.json";
		}
	}

	private void onRandomPost(Actor result)
	{
		// Passes on the Actor from the second request.
		responseListener.onResponse(result);
	}

	private void onRandomError(VolleyError error)
	{
		// Errors from the second request reach the same error listener that the first request
		// uses.
		errorListener.onErrorResponse(error);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String cleansed = new String(response.data);

			JSONArray root = new JSONArray(cleansed);

			// Math.random() is in [0, 1), and the cast truncates toward zero, so the index is 0 to
			// length−1. For example, length 5 with 0.93 gives 4.65 → 4. An empty array gives index
			// 0, getString throws, and the catch returns a ParseError.
			return Response.success(root.getString((int)(Math.random() * root.length())), CacheEntryFactory.create(response, 60 * 60 * 1000L));
		}
		catch (Exception e)
		{
			return Response.error(new ParseError(e));
		}
	}
}
