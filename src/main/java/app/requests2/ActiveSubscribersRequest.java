/*
 * POSTs a JSON body with a single "key" field and reads an integer "users" count from the JSON
 * reply. parseNetworkResponse turns the reply into an Integer, or into a ParseError if the reply
 * is not JSON or lacks a numeric "users" field. deliverResponse passes the count to deliverCount,
 * which hands it to the listener.
 */
package app.requests2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.LogUtils;

import cache.CacheEntryFactory;

public class ActiveSubscribersRequest extends Request<Integer>
{
	private final Response.Listener<Integer> responseListener;
	private final Response.ErrorListener errorListener;

	@Override
	public void deliverResponse(Integer count)
	{
		deliverCount(count);
	}

	public void deliverCount(Integer count)
	{
		responseListener.onResponse(count);
	}

	public ActiveSubscribersRequest(Response.Listener<Integer> listener, Response.ErrorListener errorListener)
	{
		// Volley sends the bytes from getBody only because the method is POST.
		super(Method.POST, "https://us-central1-example-project.cloudfunctions.net/getActiveSubscribers", errorListener);

		responseListener = listener;
		this.errorListener = errorListener;

		// Caching is off, so every call goes to the network.
		setShouldCache(false);

		LogUtils.logDebug(getUrl());
	}

	@Override
	public byte[] getBody()
	{
		try
		{
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("key", "API_KEY");
			// getBytes uses the platform default charset. When a JSONException is caught below,
			// null is returned and no body is sent.
			return jsonBody.toString().getBytes();
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	@Override
	public String getBodyContentType()
	{
		return "application/json";
	}

	@Override
	public Response<Integer> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// Decoded with the default charset, the same one getBody uses for encoding.
			String cleansed = new String(response.data);

			JSONObject root = new JSONObject(cleansed);

			// Any failure in this try block, such as a missing "users" field or a value that is
			// not a number, is turned into a ParseError by the catch. The second argument to
			// CacheEntryFactory.create is 60 × 60 × 1000 = 3,600,000.
			return Response.success(root.getInt("users"), CacheEntryFactory.create(response, 60 * 60 * 1000L));
		}
		catch (Exception e)
		{
			return Response.error(new ParseError(e));
		}
	}
}
