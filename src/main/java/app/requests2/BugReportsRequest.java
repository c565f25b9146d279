/*
 * GETs one page of issues tagged with the bug label from a repository issues API. It turns the
 * number of entries into a sentence. Only the length of the JSON array is used; the issue contents
 * are never read.
 */
package app.requests2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;

import app.util2.LogUtils;

import cache.CacheEntryFactory;

public class BugReportsRequest extends Request<String>
{
	private final Response.Listener<String> responseListener;

	public void deliverResponse(String response)
	{
		responseListener.onResponse(response);
	}

	public BugReportsRequest(Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		// Query: per_page=100 and labels=bug. The count can be no larger than the number of
		// entries in this single page.
		super(Method.GET, "https://api.github.com/repos/example-owner/example-repo/issues?page=0&per_page=100&labels=bug", errorListener);

		responseListener = listener;

		// Not cached, so each request fetches a fresh count.
		setShouldCache(false);

		LogUtils.logDebug(getUrl());
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String cleansed = new String(response.data);

			JSONArray root = new JSONArray(cleansed);

			StringBuilder type = new StringBuilder();

			// For example, a 12-element array gives "12 reported bugs to be fixed".
			type.append(root.length() + " reported bugs to be fixed");

			return Response.success(type.toString(), CacheEntryFactory.create(response, 60 * 60 * 1000L));
		}
		catch (Exception e)
		{
			// A body that is not a JSON array becomes a ParseError, and the error listener is
			// called instead of the listener.
			return Response.error(new ParseError(e));
		}
	}
}
