package api.request;

import com.android.volley.Response;

/**
 * The first page of unread replies, mentions and private messages together (inbox type 1).
 */
public class UnreadMessagesRequest extends InboxRequest {

    public UnreadMessagesRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, 1, listener, errorListener);
    }
}
