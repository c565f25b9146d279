/*
 * GETs a JSON array from the URL the caller gives and summarises it as one line. The line holds
 * the element count, a noun chosen from the URL, and the Last-Modified header.
 */
package app.requests2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;

import app.util2.LogUtils;

import cache.CacheEntryFactory;

public class SiteListRequest extends Request<String>
{
	private final Response.Listener<String> responseListener;

	public void deliverResponse(String response)
	{
		responseListener.onResponse(response);
	}

	public SiteListRequest(final String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		// Any URL is accepted; the URL also decides the wording of the result.
		super(Method.GET, url, errorListener);

		responseListener = listener;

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

			type.append(root.length());

			// For example, a URL containing "instances.json" that returns 40 entries gives "40
			// instances - " followed by the header value. Any other URL gives "communities"
			// instead.
			if (getUrl().contains("instances.json")) {
				type.append(" instances");
			} else {
				type.append(" communities");
			}

			// If the header is absent, get returns null and string concatenation appends the text
			// "null".
			type.append(" - " + response.headers.get("Last-Modified"));

			return Response.success(type.toString(), CacheEntryFactory.create(response, 60 * 60 * 1000L));
		}
		catch (Exception e)
		{
			// A body that is not a JSON array becomes a ParseError.
			return Response.error(new ParseError(e));
		}
	}
}
