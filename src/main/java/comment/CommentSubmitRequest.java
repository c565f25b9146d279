package comment;

import android.content.Context;

import app.api.request.SubmitCommentRequest;
import app.db.entity.Thing;

/**
 * The error notification's Retry (SubmitCommentBroadcastReceiver): the same submission as
 * SubmitCommentRequest (type 0 comments on the post, 1 replies to the comment, 3 edits the
 * comment), tagged with the account's refresh token.
 */
public class CommentSubmitRequest extends SubmitCommentRequest {

    public CommentSubmitRequest(Context context, String cursorId, Thing parentPost, Thing commentPost,
                                String inputText, int type, boolean retry, String refreshToken) {
        super(context, cursorId, parentPost, commentPost, inputText, type, retry);
        setTag(refreshToken);
    }
}
