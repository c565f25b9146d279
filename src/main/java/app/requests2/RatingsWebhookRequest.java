/*
 * POSTs a fixed JSON message, with a username and a content line, to a webhook URL. The response
 * body is ignored and success is delivered as null to onPosted. onPosted does nothing here and is
 * protected, so a subclass can override it. No error listener is supplied.
 */
package app.requests2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import cache.CacheEntryFactory;

public class RatingsWebhookRequest extends Request<Void>
{
	public RatingsWebhookRequest()
	{
		// The error listener is null, so this class has no callback for failures.
		super(Method.POST, "https://canary.discord.com/api/webhooks/WEBHOOK_ID/WEBHOOK_TOKEN", null);

		setShouldCache(false);
	}

	@Override
	protected void deliverResponse(Void result)
	{
		onPosted(result);
	}

	/**
	 * Empty by design; a subclass overrides it to react once the post succeeds.
	 */
	protected void onPosted(Void result)
	{

	}

	@Override
	public byte[] getBody()
	{
		try
		{
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("username", "RatingsBot");
			jsonBody.put("content", "Someone is leaving a review!");
			// Encoded with the platform default charset. If a JSONException is caught, null is
			// returned and no body is sent.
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
	protected VolleyError parseNetworkError(VolleyError volleyError)
	{
		return super.parseNetworkError(volleyError);
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response)
	{
		// The reply's content is never read; any successful response counts as posted.
		return Response.success(null, CacheEntryFactory.create(response, 60 * 60 * 1000L));
	}
}
