/*
 * Fetches the site document of a given instance and turns its admins array into a list of actors
 * for the listener. The URL is built from the instance actor's own host, not the signed-in
 * account's instance. The request is cached, and the parsed result carries a one-hour cache entry.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import app.ui.common.ActorList;
import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.util.AbstractCollection;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminsRequest extends AbstractLemmyRequest {

    public AdminsRequest(
            Actor instance,
            Response.Listener<ActorList> listener,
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
    public Priority getPriority() {
        // High priority lets this request run ahead of normal-priority requests waiting in the
        // same Volley queue.
        return Priority.HIGH;
    }

    @Override
    public Response<AbstractCollection<Actor>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);

            AbstractCollection<Actor> items = new ActorList();
            JSONObject rootObject = new JSONObject(jsonString);

            JSONArray adminArray = rootObject.getJSONArray("admins");
            for (int i = 0; i < adminArray.length(); i++) {
                JSONObject referenceObject = adminArray.getJSONObject(i);
                // Each admins entry wraps the user in a person object, and only that inner object
                // is parsed into an actor.
                JSONObject adminObject = referenceObject.getJSONObject("person");
                items.add(Actor.parseUser(adminObject));
            }

            return Response.success(items, CacheEntryFactory.create(response, 60 * 60 * 1000)); // 1 hour
        } catch (Exception je) {
            // Any failure, such as a missing admins key or one malformed entry, discards the whole
            // list and reports a ParseError.
            return Response.error(new ParseError(je));
        }
    }
}
