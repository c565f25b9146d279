/*
 * Reads the account's unread counts for replies, mentions and private messages and delivers them
 * as an UnreadCount. deliverResponse forwards through deliverCounts, which passes the result to
 * the listener and then to MessageCounts.store. Every delivered count is therefore also stored.
 */
package api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.messaging.MessageCounts;

import app.network.AbstractLemmyRequest;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONObject;

public class UnreadCountRequest extends AbstractLemmyRequest {
    public UnreadCountRequest(Response.Listener<UnreadCount> listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(), listener, errorListener);
    }

    public static String buildUrl() {
        String lemmyInstance = AccountSingleton.getInstance().getLemmyInstance();
        return "https://" + lemmyInstance + "/api/v3/user/unread_count";
    }

    @Override
    public void deliverResponse(Object response) {
        UnreadCount unreadCount = (UnreadCount) response;
        this.deliverCounts(unreadCount);
    }


    public void deliverCounts(UnreadCount unreadCount) {
        // The listener runs first and the counts are stored after it. Both get the same object,
        // which is null after a parse failure.
        super.deliverResponse(unreadCount);
        MessageCounts.store(unreadCount);
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);
            // optInt yields 0 for a missing or non-numeric key, so an absent section counts as no
            // unread items.
            int unreadReplies = object.optInt("replies");
            int unreadMentions = object.optInt("mentions");
            int unreadMessages = object.optInt("private_messages");
            UnreadCount unreadCount = new UnreadCount(unreadReplies, unreadMentions, unreadMessages);
            return Response.success(unreadCount, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            LogUtils.logException(e);
            // A parse failure still reports success with a null result, so the listener and
            // MessageCounts.store get null and the error listener is not called.
            result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
        return result;
    }

    /**
     * Holds the three counts parsed from one response.
     */
    public static class UnreadCount {
        int replies;
        int mentions;
        int privateMessages;

        public UnreadCount(int numReplies, int numMentions, int numPrivateMessages) {
            replies = numReplies;
            mentions = numMentions;
            privateMessages = numPrivateMessages;
        }

        public int getMentions() {
            return mentions;
        }

        public int getPrivateMessages() {
            return privateMessages;
        }

        public int getReplies() {
            return replies;
        }

        /**
         * Sum of the three counts; for example, 2 replies, 1 mention and 4 messages give 7.
         */
        public int getTotal() {
            return getReplies() + getMentions() + getPrivateMessages();
        }
    }
}
