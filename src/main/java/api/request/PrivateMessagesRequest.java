/*
 * Loads one page of private messages for one conversation partner and returns them as a Message
 * array in the order the server sent them. The URL filters by the given Actor's remote id as
 * creator_id, asks for both read and unread messages, newest first. The same Actor is checked
 * again in parseMessages before any message is kept.
 */
package api.request;

import app.util.TimeUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.actor.Actor;

import app.model.Message;

import app.network.AbstractLemmyRequest;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.image.MarkdownUtils;

public class PrivateMessagesRequest extends AbstractLemmyRequest {
    /**
     * Actor whose remote id filters the list; parsing also compares it with the home user.
     */
    final Actor person;

    public PrivateMessagesRequest(Actor person, int page, Response.Listener listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(person, page), listener, errorListener);
        this.person = person;
        setShouldCache(false);
    }

    public static String buildUrl(Actor person, int page) {
        String lemmyInstance = AccountSingleton.getInstance().getLemmyInstance();
        String p = "&page=" + page;
        String creatorId = "&creator_id=" + person.getRemoteId();

        // Example: page 3 for an actor with remote id 42 gives
        // /api/v3/private_message/list?limit=50&page=3&creator_id=42&unread_only=false&sort=New on
        // the account's instance.
        return "https://" + lemmyInstance + "/api/v3/private_message/list?limit=50" + p + creatorId + "&unread_only=false&sort=New";

    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    void parseMessages(ArrayList messages, JSONArray messagesJson) throws JSONException {
        for (int i = 0; i < messagesJson.length(); i++) {
            JSONObject messageJson = messagesJson.getJSONObject(i).getJSONObject("private_message");
            JSONObject creator = messagesJson.getJSONObject(i).getJSONObject("creator");
            Message message = new Message();

            message.id = messageJson.getString("id");
            message.type = Message.TYPE_PRIVATE_MESSAGE;
            // Unlike the inbox parser, author is always the creator of each message, and outgoing
            // marks the ones the current account wrote.
            message.author = Actor.parseUser(creator).serialize();
            message.outgoing = creator.getString("actor_id").equals(AccountSingleton.getInstance().getActorId());
            message.unread = !messagesJson.getJSONObject(i).getJSONObject("private_message").optBoolean("read");
            message.timestamp = TimeUtils.parseTimestampMillis(messageJson.getString("published"));
            message.relativeTime = TimeUtils.formatRelativeTime(messageJson.getString("published"));
            message.body = MarkdownUtils.renderMarkdownBody(null, message.content = messageJson.getString("content"));
            message.preview = MarkdownUtils.renderMarkdownBody(null, message.content.replaceAll("\n", " "));

            // Messages are kept only when person differs from Actor.createHomeUser(), so for the
            // home user every message is dropped and the array is empty.
            if (!person.equals(Actor.createHomeUser()))
                messages.add(message);
        }
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);

            ArrayList messages = new ArrayList();

            // private_messages is required here; if it is absent, getJSONArray throws and the
            // request fails with a ParseError.
            parseMessages(messages, object.getJSONArray("private_messages"));

            return Response.success((Message[]) messages.toArray(new Message[messages.size()]), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            LogUtils.logException(e);
            result = Response.error(new ParseError(e));
        }
        return result;
    }

}
