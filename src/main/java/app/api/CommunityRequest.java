/*
 * Loads a single community, with its counts, by remote id and parses it into an Actor. The URL
 * always targets the signed-in account's instance, whatever server the community lives on. The
 * reply is read from its community_view object and cached for an hour.
 */
package app.api;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import cache.CacheEntryFactory;

import android.text.format.DateUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONObject;

public class CommunityRequest extends AbstractLemmyRequest
{
    private Actor community;

    public static String buildUrl(Actor community)
    {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/community?id=" + community.getRemoteId();
    }

    public CommunityRequest(Actor community, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(community), listener, errorListener);
        this.community = community;
        setShouldCache(true);
    }

    @Override
    public Request.Priority getPriority()
    {
        return Request.Priority.HIGH;
    }

    @Override
    public Response<Actor> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            String jsonStr = new String(response.data);

            // A missing key here, or in community and counts below, throws and is returned as a
            // ParseError rather than as a partly filled Actor.
            JSONObject communityView = new JSONObject(jsonStr).getJSONObject("community_view");

            return Response.success(Actor.parseCommunityWithCounts(communityView.getJSONObject("community"), communityView.getJSONObject("counts")), CacheEntryFactory.create(response, DateUtils.HOUR_IN_MILLIS));
        }
        catch (Exception e)
        {
            return Response.error(new ParseError(e));
        }
    }
}
