/*
 * Loads the instances linked to the signed-in account's instance and delivers them as an array.
 * The URL takes its host from the account singleton when the request is built. Network errors are
 * logged before the base class handles them. Each linked entry becomes one FederatedInstance with
 * a display-ready software name and a formatted publish time, and responses carry a one-hour cache
 * entry.
 */
package app.api;

import app.util.TimeUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.AbstractLemmyRequest;
import app.ui.common.FederatedInstance;
import app.util2.LogUtils;
import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FederatedInstancesRequest2 extends AbstractLemmyRequest {

    public FederatedInstancesRequest2(
            Response.Listener<FederatedInstance[]> listener,
            Response.ErrorListener errorListener
    ) {
        super(LemmyApplication.getAppContext(),
                Method.GET,
                buildUrl(),
                listener,
                errorListener);
        setShouldCache(true);
    }

    /**
     * The host is read from the current account on each call, so a request built before an account
     * switch keeps the old host.
     */
    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/federated_instances";
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        LogUtils.logException(volleyError);
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<FederatedInstance[]> parseNetworkResponse(NetworkResponse response) {
        try {
            List<FederatedInstance> items = new ArrayList<>();
            String jsonString = new String(response.data);

            JSONObject rootObject = new JSONObject(jsonString);

            JSONObject federatedObject = rootObject.getJSONObject("federated_instances");
            JSONArray arrayObject = federatedObject.getJSONArray("linked");
            for (int i = 0; i < arrayObject.length(); i++) {
                JSONObject object = arrayObject.getJSONObject(i);
                // A missing or empty software value becomes the placeholder text, and in either
                // case the first letter is then upper-cased, so lemmy becomes Lemmy.
                String software = object.optString("software");
                if (StringUtils.isEmpty(software)) {
                    software = "Unknown software";
                }
                software = StringUtils.capitalize(software);
                // The id falls back to 0 when absent, but domain and published are read strictly,
                // so one entry missing either of them fails the whole response with a ParseError.
                FederatedInstance instance = new FederatedInstance(
                        object.optInt("id"),
                        object.getString("domain"),
                        software,
                        TimeUtils.formatTimestamp(object.getString("published"))
                );
                items.add(instance);
            }

            FederatedInstance[] output = new FederatedInstance[items.size()];
            items.toArray(output);
            return Response.success(output, CacheEntryFactory.create(response, 60 * 60 * 1000)); // 1 hour
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
