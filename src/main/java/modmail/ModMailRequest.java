/*
 * Fetches the count of open reports for the signed-in moderator from the current Lemmy instance
 * with a GET request. The token goes in a bearer header. The response is turned into one text line
 * per report kind with a non-zero count, and that text goes to the listener. Parse failures are
 * logged and reported to the error listener as a ParseError.
 */
package modmail;

import android.content.Context;

import app.reddit.network.BaseRedditRequest;
import app.util2.LogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The moderator's open reports, from the instance's report count: one line per kind with open
 * reports, joined by a blank HTML line. The body is null when nothing is open.
 */
public class ModMailRequest extends BaseRedditRequest {
    /**
     * KINDS and LABELS are parallel: entry i of each belongs together, so both must keep the same
     * length and order, and lines appear in this order.
     */
    static final String[] KINDS = {"post_reports", "comment_reports", "private_message_reports"};
    static final String[] LABELS = {"open post reports", "open comment reports", "open private message reports"};

    public ModMailRequest(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, buildUrl(), listener, errorListener);
    }

    static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/user/report_count";
    }

    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AccountSingleton.getUserAgent());
        // A GET carries no body, so the token travels only in this header.
        headers.put("Authorization", "Bearer " + AccountSingleton.getInstance().getJwt());
        return headers;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject object = new JSONObject(new String(response.data));
            ArrayList<String> lines = new ArrayList<>();
            for (int i = 0; i < KINDS.length; i++) {
                // optInt gives 0 for a missing or non-numeric key, so such a kind is skipped like
                // a zero count.
                int count = object.optInt(KINDS[i]);
                if (count > 0) {
                    lines.add(count + " " + LABELS[i]);
                }
            }
            // For {"post_reports":2,"comment_reports":0,"private_message_reports":1} the body is
            // "2 open post reports<br/><br/>1 open private message reports".
            String body = lines.isEmpty() ? null : String.join("<br/><br/>", lines);
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including malformed JSON, is logged and turned into a ParseError for
            // the error listener.
            LogUtils.logException(e);
            return Response.error(new ParseError(e));
        }
    }
}
