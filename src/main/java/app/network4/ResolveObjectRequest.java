/*
 * Builds a cached GET request to the resolve_object endpoint of the account's current instance and
 * parses the reply into a user through Actor.parseUser. buildResolveUrl runs inside the
 * constructor's super call, so the instance is read from AccountSingleton at the moment the
 * request is created.
 */
package app.network4;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.network.AbstractLemmyRequest;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.actor.Actor;
import app.links.LinkClassifier;
import cache.CacheEntryFactory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a user through /api/v3/resolve_object; the user is read from
 *
 *   "person": {
 *     "person": {
 */
public class ResolveObjectRequest extends AbstractLemmyRequest {

    public ResolveObjectRequest(String url, Response.Listener successListener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Method.GET, buildResolveUrl(url), successListener, errorListener);
        setShouldCache(true);
    }

    /**
     * Input containing @ is rewritten into a profile URL: the authority LinkClassifier extracts,
     * then /u/, then the last segment as the user name. Any other input is appended as the query
     * unchanged and without URL encoding.
     */
    public static String buildResolveUrl(String input) {
        StringBuilder result = new StringBuilder();
        result.append("https://");
        result.append(AccountSingleton.getInstance().getLemmyInstance());
        result.append("/api/v3/resolve_object");
        if (StringUtils.contains(input, "@")) {
            result.append("?q=https://" + LinkClassifier.getAuthority(input) + "/u/" + LinkClassifier.getLastSegment(input));
        } else {
            result.append("?q=" + input);
        }
        return result.toString();
    }

    /**
     * Decodes the body with the platform default charset, takes the nested person object and
     * caches the result for 3600000 ms, which is one hour. A missing key or malformed JSON throws
     * JSONException, which becomes a ParseError.
     */
    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse = null;
        try {
            String data = new String(response.data);
            JSONObject jsonObject = new JSONObject(data);

            jsonObject = jsonObject.getJSONObject("person").getJSONObject("person");
            volleyResponse = Response.success(Actor.parseUser(jsonObject), CacheEntryFactory.create(response, 3600000L));
        }
        catch(JSONException e) {
            volleyResponse = Response.error(new ParseError(e));
        }
        return volleyResponse;
    }
}
