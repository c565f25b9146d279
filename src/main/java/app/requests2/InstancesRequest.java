/*
 * Downloads a JSON array of instances and parses each element into an Actor, collecting the
 * results in an ActorList. The list goes to the listener passed to AbstractLemmyRequest. Unlike
 * the other requests in this package, it asks Volley to cache the response.
 */
package app.requests2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import app.ui.common.ActorList;

import cache.CacheEntryFactory;

public class InstancesRequest extends AbstractLemmyRequest<ActorList>
{
	/**
	 * The application context is used because callers pass no Context.
	 */
	public InstancesRequest(Response.Listener<ActorList> listener, Response.ErrorListener errorListener) {
		super(LemmyApplication.getAppContext(),
				Method.GET,
				InstancesRequest.getInstancesUrl(),
				listener,
				errorListener);
		setShouldCache(true);
	}
	private static String getInstancesUrl() {
		return "https://lists.example/instances.json";
	}

	@Override
	public Response<ActorList> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			ActorList newThings = new ActorList();
			String cleansed = new String(response.data);
			JSONArray array = new JSONArray(cleansed);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// The same JSON object is passed as both arguments.
				newThings.add(Actor.parseCommunityWithCounts(o, o));
			}

			// Elements are added in array order.
			return Response.success(newThings, CacheEntryFactory.create(response, 60 * 60 * 1000L));
		}
		catch (Exception e)
		{
			// If any single element fails to parse, the whole list is discarded and a ParseError
			// is returned; no partial list is delivered.
			return Response.error(new ParseError(e));
		}
	}
}
