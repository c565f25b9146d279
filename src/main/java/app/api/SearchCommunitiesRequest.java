/*
 * Searches the signed-in account's instance for communities that match a term, ranked by TopAll,
 * and returns them with their counts. The requests are high priority and are not cached by the
 * queue. Each one is tagged with TAG so that a caller can cancel all pending searches through that
 * tag.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.common.base.Charsets;

import app.actor.Actor;
import app.network.AbstractLemmyRequest;
import app.ui.common.ActorList;
import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.net.URLEncoder;
import java.util.AbstractCollection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCommunitiesRequest extends AbstractLemmyRequest {
    /**
     * This tag is shared by every search request, so calling cancelAll on the Volley queue with
     * this value drops all pending searches at once.
     */
    public static String TAG = "LemmySearchCommunitiesRequest";

    public SearchCommunitiesRequest(
            String searchTerm,
            Response.Listener<AbstractCollection<Actor>> listener,
            Response.ErrorListener errorListener
    ) {
        super(LemmyApplication.getAppContext(),
                Method.GET,
                buildUrl(searchTerm),
                listener,
                errorListener);

        setShouldCache(false);
        setTag(TAG);
    }

    private static String buildUrl(String searchTerm) {
        StringBuilder builder = new StringBuilder();

        builder.append("https://");
        builder.append(AccountSingleton.getInstance().getLemmyInstance());
        builder.append("/api/v3/search");
        builder.append("?q=");
        try {
            // The term is UTF-8 encoded, so a space becomes + and é becomes %C3%A9. If encoding
            // throws, q is left empty and the request is still sent.
            builder.append(URLEncoder.encode(searchTerm, Charsets.UTF_8.name()));
        } catch (Exception ignored) {}
        builder.append("&sort=TopAll");
        builder.append("&type_=Communities");

        return builder.toString();
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public Response<AbstractCollection<Actor>> parseNetworkResponse(NetworkResponse response) {
        try {
            String communityString = new String(response.data);
            JSONObject rootObject = new JSONObject(communityString);
            JSONArray communityArray = rootObject.getJSONArray("communities");
            AbstractCollection<Actor> items = new ActorList();
            for (int i = 0; i < communityArray.length(); i++) {
                // Each result entry holds community and counts side by side. Both are required,
                // and one bad entry fails the whole list with a ParseError.
                items.add(
                        Actor.parseCommunityWithCounts(
                                communityArray.getJSONObject(i).getJSONObject("community"),
                                communityArray.getJSONObject(i).getJSONObject("counts")
                        )
                );
            }

            return Response.success(items, CacheEntryFactory.create(response, 60 * 60 * 1000)); // 1 hour
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
