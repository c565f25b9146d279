/*
 * Fetches one user's profile from the signed-in account's instance by the actor's remote id and
 * returns it as an actor with its counts. The request is high priority and cached, and the parsed
 * result carries a one-hour cache entry.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONObject;

public class PersonRequest extends AbstractLemmyRequest {
    private Actor person;

    public PersonRequest(Actor person, Response.Listener<Actor> listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(),
                Method.GET, buildUrl(person),
                listener,
                errorListener);

        this.person = person;

        setShouldCache(true);
    }

    public static String buildUrl(Actor person) {
        // The id comes from getRemoteId, so the actor must already carry its server-side id. The
        // host is the account's instance, not the actor's own host.
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/user?person_id=" + person.getRemoteId();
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
            JSONObject personObject = rootObject.getJSONObject("person_view");
            // Both person and counts must be present under person_view; if either is missing, the
            // whole response becomes a ParseError.
            return Response.success(Actor.parseUserWithCounts(personObject.getJSONObject("person"), personObject.getJSONObject("counts")), CacheEntryFactory.create(response, 60 * 60 * 1000)); // 1 hour
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
