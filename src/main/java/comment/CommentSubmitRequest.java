package comment;

import android.content.Context;

import app.db.entity.Thing;
import app.reddit.network.BaseRedditRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment submission keyed by the account's refresh token, which it carries as its tag:
 * type 0 comments on the post, 1 replies to the comment, 3 edits the comment (PUT).
 */
public class CommentSubmitRequest extends BaseRedditRequest {
    final String cursorId;
    final Thing post;
    final Thing comment;
    final String content;
    final int type;
    final boolean retry;

    public CommentSubmitRequest(Context context, String cursorId, Thing parentPost, Thing commentPost,
                                String inputText, int type, boolean retry, String refreshToken) {
        super(context, type == 3 ? Method.PUT : Method.POST, buildUrl(), null, null);
        this.cursorId = cursorId;
        this.post = parentPost;
        this.comment = commentPost;
        this.content = inputText;
        this.type = type;
        this.retry = retry;
        setTag(refreshToken);
    }

    static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/comment";
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject params = new JSONObject();
            params.put("auth", AccountSingleton.getInstance().getJwt());
            params.put("content", content);
            if (type == 3) {
                params.put("comment_id", Integer.parseInt(comment.get_id()));
            } else {
                params.put("post_id", Integer.parseInt(post.get_id()));
                if (type == 1) {
                    params.put("parent_id", Integer.parseInt(comment.get_id()));
                }
            }
            return params.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AccountSingleton.getUserAgent());
        headers.put("Authorization", "Bearer " + AccountSingleton.getInstance().getJwt());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
