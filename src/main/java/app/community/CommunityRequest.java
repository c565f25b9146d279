/*
 * Fetches one community from the current Lemmy instance's API: the constructor turns a community
 * link into the lookup URL and enables response caching, and the parser builds an Actor from the
 * community and its counts, cached for one hour.
 */
package app.community;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import app.network.AbstractLemmyRequest;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.links.LinkClassifier;

import org.json.JSONException;
import org.json.JSONObject;

import app.actor.Actor;

import cache.CacheEntryFactory;

public class CommunityRequest extends AbstractLemmyRequest {
    public CommunityRequest(String url, Response.Listener<Actor> listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildCommunityUrl(url), listener, errorListener);
        setShouldCache(true);
    }

    /**
     * Both accepted forms end as ?name=<last segment>@<authority>; for example a link with
     * authority h and path /c/pics gives ?name=pics@h. Input with neither /c/ nor @ throws.
     */
    public static String buildCommunityUrl(String aCommunityLink) {
        StringBuilder urlBuf = new StringBuilder();
        // The base host is always the instance from AccountSingleton, whatever host the link
        // names; the link's host only goes into the name parameter.
        urlBuf.append("https://" + AccountSingleton.getInstance().getLemmyInstance())
                .append("/api/v3")
                .append("/community");

        String host;
        // Fully qualified community link.
        if (aCommunityLink.contains("/c/")) {
            String communityLink = aCommunityLink;
            // Obtain the host from the link.
            host = LinkClassifier.getAuthority(communityLink);
            String communityName = LinkClassifier.getLastSegment(communityLink);
            urlBuf.append("?name=" + communityName + "@" + host);
        }
        // Community given as name@host.
        else if (aCommunityLink.contains("@")) {
            String communityLink = aCommunityLink;
            // Obtain the host from the link.
            host = LinkClassifier.getAuthority(communityLink);
            String communityName = LinkClassifier.getLastSegment(communityLink);
            urlBuf.append("?name=" + communityName + "@" + host);
        } else {
            throw new RuntimeException("Unsupported community link: " + aCommunityLink);
        }

        return urlBuf.toString();
    }

    @Override
    public Response<Actor> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject topJson = new JSONObject(new String(response.data));
            // 3600 * 1000 ms is one hour of cache life; a missing community_view, community or
            // counts object throws JSONException and becomes a ParseError.
            return Response.success(Actor.parseCommunityWithCounts(topJson.getJSONObject("community_view").getJSONObject("community"), topJson.getJSONObject("community_view").getJSONObject("counts")), CacheEntryFactory.create(response, 3600 * 1000L));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
