/*
 * Requests the federation list of the signed-in account's instance and turns its blocked entries
 * into an array of FederatedInstance rows. The constructor queues a cached GET. Network failures
 * are logged before Volley's default handling. parseNetworkResponse builds one row per blocked
 * instance, filling in a readable software name and a formatted publish time.
 */
package app.api;

import app.network.AbstractLemmyRequest;
import app.ui.common.FederatedInstance;
import app.util.TimeUtils;
import app.util2.LogUtils;
import cache.CacheEntryFactory;

import android.text.format.DateUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FederatedInstancesRequest extends AbstractLemmyRequest
{
    public static String buildUrl()
    {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/federated_instances";
    }

    public FederatedInstancesRequest(Response.Listener<FederatedInstance[]> listener, Response.ErrorListener errorListener)
    {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(), listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError)
    {
        // Logging runs first so every failure is recorded, while the error itself passes on
        // unchanged.
        LogUtils.logException(volleyError);
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<FederatedInstance[]> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            final ArrayList<FederatedInstance> federatedInstances = new ArrayList<>();

            String jsonStr = new String(response.data);

            // Only the blocked list is read; any other list under federated_instances is ignored.
            JSONArray blocked = new JSONObject(jsonStr).getJSONObject("federated_instances").getJSONArray("blocked");

            for (int i = 0, n = blocked.length(); i < n; i++)
            {
                JSONObject jsonObject = blocked.getJSONObject(i);

                // optString yields an empty string when the key is absent, and the next check maps
                // that to a placeholder.
                String software = jsonObject.optString("software");

                if (StringUtils.isEmpty(software))
                {
                    software = "Unknown software";
                }

                // capitalize upper-cases only the first character, so lemmy becomes Lemmy.
                software = StringUtils.capitalize(software);

                // id falls back to 0 when missing, but domain and published are required; if
                // either is absent the whole reply becomes a ParseError.
                federatedInstances.add(new FederatedInstance(jsonObject.optInt("id"), jsonObject.getString("domain"), software, TimeUtils.formatTimestamp(jsonObject.getString("published"))));
            }

            // The array is sized to the list, so toArray fills it in place; an empty blocked list
            // gives an empty array.
            FederatedInstance[] federatedInstances1 = new FederatedInstance[federatedInstances.size()];

            federatedInstances.toArray(federatedInstances1);

            return Response.success(federatedInstances1, CacheEntryFactory.create(response, DateUtils.HOUR_IN_MILLIS));
        }
        catch (Exception e)
        {
            return Response.error(new ParseError(e));
        }
    }
}
