package app.messaging.requests;

import app.image.ResourceIdsOne;
import app.model.Message;
import app.network.NotifyingRequest;
import app.refs.RepositoryHolder;
import app.support.DefaultInstanceHolder;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAsUnreadRequest extends NotifyingRequest {

    private final Message item;

    public MarkAsUnreadRequest(Message item) {
        // buildUrl runs before construction, so an unsupported message type throws here and
        // getBody only sees the three known types.
        super(buildUrl(item),null,null);
        this.item = item;
    }

    /**
     * Posts to the same mark_as_read path as MarkAsReadRequest.
     */
    public static String buildUrl(Message item) {
        // POST https://lemmy.ml/api/v3/private_message/mark_as_read
        // POST https://lemmy.ml/api/v3/comment/mark_as_read
        // POST https://lemmy.ml/api/v3/user/mention/mark_as_read
        StringBuilder url = new StringBuilder();
        url.append("https://");
        url.append(AccountSingleton.getInstance().getLemmyInstance());
        url.append("/api/v3");
        if (item.isCommentReply()) {
            url.append("/comment");
        } else if(item.isMention()) {
            url.append("/user/mention");
        } else if(item.isPrivateMessage()) {
            url.append("/private_message");
        } else {
            throw new RuntimeException("Unsupported type: " + item.type);
        }
        url.append("/mark_as_read");
        return url.toString();
    }

    @Override
    public void onRequestFinished() {
        // Marks the item pending, then posts it wrapped in a RepositoryHolder for subscribers.
        item.pending = true;
        DefaultInstanceHolder.getInstance().post(new RepositoryHolder(item));
    }

    @Override
    public int getSuccessMessage() {
        return ResourceText.defaultMessage;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.markUnreadFailed;
    }

    @Override
    protected boolean shouldNotify() {
        return false;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject params = new JSONObject();
            params.put("auth", AccountSingleton.getInstance().getJwt());
            if(item.isCommentReply()) {
                // Ids must parse as int; a NumberFormatException is not caught, unlike
                // JSONException, which yields a null body.
                params.put("comment_reply_id", Integer.parseInt(item.id));
            } else if(item.isMention()) {
                params.put("person_mention_id", Integer.parseInt(item.id));
            } else if(item.isPrivateMessage()) {
                params.put("private_message_id", Integer.parseInt(item.id));
            }
            // read=false is the only body difference from MarkAsReadRequest.
            params.put("read", false);
            String str = params.toString();
            return str.getBytes();
        } catch (JSONException e) {
            return null;
        }
    }
}
