package app.network.comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a comment lives: its post and comment ids on one instance, and its canonical url.
 */
public class CommentRef {
    public final String postId;
    public final String commentId;
    public final String url;

    public CommentRef(String postId, String commentId, String url) {
        this.postId = postId;
        this.commentId = commentId;
        this.url = url;
    }

    /**
     * Reads a comment view: comment.id, comment.ap_id and post.id. getString returns the numeric
     * ids as text.
     */
    static CommentRef fromCommentView(JSONObject commentView) throws JSONException {
        JSONObject comment = commentView.getJSONObject("comment");
        JSONObject post = commentView.getJSONObject("post");
        return new CommentRef(post.getString("id"), comment.getString("id"), comment.getString("ap_id"));
    }
}
