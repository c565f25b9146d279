/*
 * Fetches a community's moderators from the account's Lemmy instance as a GET request with high
 * priority. The JSON reply's moderators array is turned into Actor objects in an ActorList. The
 * result is cached for a fixed time through CacheEntryFactory, regardless of the server's headers.
 */
package network;

import android.text.format.DateUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import app.actor.Actor;

import app.network.AbstractLemmyRequest;

import app.ui.common.ActorList;

import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.AbstractCollection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModeratorsRequest extends AbstractLemmyRequest {

    public static String buildUrl(Actor sub) {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/community?id=" + sub.getRemoteId();
    }

    public ModeratorsRequest(Actor sub, Response.Listener<ActorList> success, Response.ErrorListener error) {

        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(sub), success, error);
        // Caching is turned on so the fixed-lifetime entry built in parseNetworkResponse gets
        // stored.
        this.setShouldCache(true);
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        return com.android.volley.Request.Priority.HIGH;
    }

    @Override
    public com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Convert from the source data to a string.
            String contentString = new String(response.data);
            AbstractCollection<Actor> subreddits = new ActorList();

            JSONObject mainObject = new JSONObject(contentString);

            // A reply without a "moderators" array throws a JSONException, which the catch below
            // turns into an error.
            JSONArray jsonArray = mainObject.getJSONArray("moderators");


            for (int i = 0; i < jsonArray.length(); i++) {

                // Each array item must hold a "moderator" object; only that inner object is
                // parsed, and a missing one throws.
                JSONObject mod = jsonArray.getJSONObject(i).getJSONObject("moderator");

                subreddits.add(Actor.parseUser(mod));

            }

            // Cache for one hour.
            return com.android.volley.Response.success(subreddits,
                    CacheEntryFactory.create(response, DateUtils.HOUR_IN_MILLIS));

        } catch (Exception e) {
            // Any failure, whether bad JSON or an exception inside Actor.parseUser, reaches the
            // error listener as a ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }
}
