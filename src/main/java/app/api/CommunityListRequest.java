/*
 * Fetches one page of communities from a Lemmy server's v3 API and turns the reply into an
 * ActorList. buildUrl picks the server and the listing scope from the host actor. The constructor
 * hands that URL to the base request as a cached GET, and Volley later calls parseNetworkResponse
 * with the raw reply bytes.
 */
package app.api;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import app.ui.common.ActorList;
import cache.CacheEntryFactory;

import android.text.format.DateUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityListRequest extends AbstractLemmyRequest
{
    public static String buildUrl(Actor host, int page)
    {
        StringBuilder builder = new StringBuilder();

        builder.append("https://");

        // An aggregate host has no server of its own, so the signed-in account's instance is
        // queried instead.
        if (host.isAggregate())
        {
            builder.append(AccountSingleton.getInstance().getLemmyInstance());
        }
        else
        {
            // this should be the hostname
            builder.append(host.getHost());
        }

        builder.append("/api/v3");

        // Aggregate hosts list every known community (type_=All), while a single server lists only
        // its own (type_=Local). Both sort by the month's top and ask for 50 per page, so for page
        // 3 the query ends in limit=50&page=3.
        if (host.isAggregate())
        {
            builder.append("/community/list?type_=All&sort=TopMonth&limit=50&page=" + page);
        }
        else
        {
            builder.append("/community/list?type_=Local&sort=TopMonth&limit=50&page=" + page);
        }

        return builder.toString();
    }

    public CommunityListRequest(Actor host, int page, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(host, page), listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public Request.Priority getPriority()
    {
        return Request.Priority.HIGH;
    }

    @Override
    public Response<ActorList> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            ActorList communities = new ActorList();

            String jsonStr = new String(response.data);

            JSONArray jsonArr = new JSONObject(jsonStr).getJSONArray("communities");

            for (int i = 0, n = jsonArr.length(); i < n; i++)
            {
                // Each array element must hold both a community object and a counts object; if
                // either is missing, the whole page fails as a ParseError.
                communities.add(Actor.parseCommunityWithCounts(jsonArr.getJSONObject(i).getJSONObject("community"), jsonArr.getJSONObject(i).getJSONObject("counts")));
            }

            // The parsed list is returned with a cache entry built from the response and a
            // one-hour span.
            return Response.success(communities, CacheEntryFactory.create(response, DateUtils.HOUR_IN_MILLIS));
        }
        catch (Exception e)
        {
            return Response.error(new ParseError(e));
        }
    }
}
