/*
 * Sends an edit of an existing post to the signed-in account's instance as a JSON PUT to
 * /api/v3/post, then stores the post returned by the server in the local content provider. The
 * constructor captures the new name, url, body and nsfw flag and shows a start toast. Volley later
 * calls getBody to serialise these with the account token and parses the reply in
 * parseNetworkResponse. It passes the result to deliverResponse, which shows a done toast and
 * calls the inherited listener.
 */
package app.requests3;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.db.entity.Thing;

import app.image.ResourceIdsOne;

import app.network.AbstractLemmyRequest;

import app.parse.ContentParser;

import app.reddit.network.LemmyRetryPolicy;

import app.ui.common.ToastUtils;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPostRequest extends AbstractLemmyRequest {

    private final Thing post;
    private final String postId;

    private final String postName;
    private final String postUrl;
    private final String body;
    private final boolean nsfw;

    public EditPostRequest(Thing post, String postName,  String postUrl, String body, boolean nsfw, Response.Listener<Void> voidListener, Response.ErrorListener listener) {
        // The endpoint comes from a static helper because no instance method may run before
        // super(); the instance host is read once, at construction.
        super(LemmyApplication.getAppContext(), Request.Method.PUT, getPostEndpoint(), voidListener, listener);
        // Kept as the raw string id; it becomes the selection argument of the provider update
        // after a successful reply.
        this.postId = post.get_id();
        this.post = post;

        this.postName = postName;
        this.postUrl = postUrl;
        this.body = body;
        this.nsfw = nsfw;

        // Retries follow LemmyRetryPolicy instead of Volley's default policy.
        setRetryPolicy(new LemmyRetryPolicy());

        // The start toast appears when the request object is created, not when it is sent.
        ToastUtils.showToast(ResourceIdsOne.editPostStartedMessage);
    }

    private static String getPostEndpoint() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/post";
    }

    @Override
    public void deliverResponse(Object response) {
        // The cast only ever sees null, since parseNetworkResponse succeeds only with a null
        // result.
        notifyResponseListener((Void) response);
    }

    /**
     * Shows the completion toast even when no listener is set; the listener field belongs to the
     * base request.
     */
    public void notifyResponseListener(Void response) {
        ToastUtils.showToast(ResourceIdsOne.editPostDoneMessage);

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() {
        // Stays null if any put throws JSONException, and null is then returned as the body.
        byte[] body = null;
        try {
            JSONObject payload = new JSONObject();
            payload.put("auth", AccountSingleton.getInstance().getJwt());
            payload.put("name", postName);

            // A null or empty url is left out of the payload rather than sent as an empty string.
            if (StringUtils.isNotEmpty(postUrl)) {
                payload.put("url", postUrl);
            }

            payload.put("body", this.body);
            // The id must be numeric: Integer.parseInt throws NumberFormatException, which the
            // JSONException catch below does not handle.
            payload.put("post_id", Integer.parseInt(post.get_id()));
            payload.put("nsfw", this.nsfw);
            // Android's org.json removes the key when the value is null, so language_id is not
            // present in the sent JSON.
            payload.put("language_id", null);

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            body = payload.toString().getBytes();
        } catch (JSONException jsonException) {
            // Nothing to do!
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded with the default charset, matching how the request body was encoded.
            String json = new String(response.data);
            JSONObject obj = new JSONObject(json);

            // Update post
            JSONObject info = obj.getJSONObject("post_view");
            // addPost fills this list and its first element is read as the ContentValues for the
            // edited post, so an empty list throws and ends in the ParseError branch.
            ArrayList posts = new ArrayList();
            ContentParser.addPost(info, posts, null);

            // Writes the row through RESTORE_REMOVED_URI with the post id as the selection string,
            // then notifies MULTIPLE_POSTS_URI so observers of post lists reload.
            LemmyApplication.getAppContext().getContentResolver().update(LemmyProvider.RESTORE_REMOVED_URI, (ContentValues) posts.get(0), postId, null);
            LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);

            // The result is null because the listeners are typed to Void; cache headers come from
            // the HTTP response.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception, including a missing post_view object, is logged and reported to the
            // error listener as a ParseError.
            LogUtils.logException(e);
            return Response.error(new ParseError(e));
        }
    }
}
