/*
 * Loads an instance's site document from that instance's own host and returns the site as an
 * actor, parsed the same way as a community. Delivery is intercepted so that each successful
 * result first posts a SiteUpdatedEvent through the default holder and only then reaches the
 * listener. The parsed result carries a one-hour cache entry.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.actor.Actor;
import app.model2.SiteUpdatedEvent;
import app.network.AbstractLemmyRequest;
import app.support.DefaultInstanceHolder;
import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;

import org.json.JSONObject;

public class SiteRequest2 extends AbstractLemmyRequest {

    public SiteRequest2(
            Actor instance,
            Response.Listener<Actor> listener,
            Response.ErrorListener errorListener
    ) {
        super(LemmyApplication.getAppContext(),
                Method.GET,
                "https://" + instance.getHost() + "/api/v3/site",
                listener,
                errorListener
        );
        setShouldCache(true);
    }

    @Override
    public void deliverResponse(Object response) {
        // The untyped override casts to Actor, which holds because parseNetworkResponse only
        // succeeds with an Actor.
        deliverSite((Actor) response);
    }

    public void deliverSite(Actor site) {
        // The event is posted before the listener runs, so subscribers receive it ahead of the
        // caller's own handling of the site.
        DefaultInstanceHolder.getInstance().post(new SiteUpdatedEvent());

        super.deliverResponse(site);
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public Response<Actor> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            JSONObject rootObject = new JSONObject(jsonString);
            JSONObject siteViewObject = rootObject.getJSONObject("site_view");
            JSONObject siteObject = siteViewObject.getJSONObject("site");

            Actor actor;
            actor = Actor.parseCommunity(siteObject);

            return Response.success(actor, CacheEntryFactory.create(response, 60 * 60 * 1000)); // 1 hour
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
