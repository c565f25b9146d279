/*
 * Fetches one page of the signed-in user's inbox and turns the JSON reply into a sorted array of
 * Message objects. The int type picks both the endpoint and a filter: 0 and 1 query a fixed inbox
 * host, while 2 to 7 query the account's instance for replies, mentions or private messages, with
 * 3, 5 and 7 asking for unread items only. parseNetworkResponse calls whichever of parseReplies,
 * parseMentions and parsePrivateMessages matches a key present in the reply. All three append to
 * one shared list, which is then sorted by Message's natural order.
 */
package api.request;

import app.util.TimeUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.LemmyApplication;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.actor.Actor;

import app.image.MarkdownUtils;

import app.model.Message;

import app.network.AbstractLemmyRequest;

import app.parse.TextCleaner;

import app.util2.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxRequest extends AbstractLemmyRequest {
    /**
     * Inbox selector given at construction, using the values that buildUrl handles.
     */
    final int type;

    public InboxRequest(int type, int page, Response.Listener listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Request.Method.GET, buildUrl(type, page), listener, errorListener);
        this.type = type;
        // Volley's response cache is turned off, so every load of this inbox goes to the network.
        setShouldCache(false);
    }

    public static String buildUrl(int type, int page) {

        // Types 0 and 1 use a fixed host that takes the instance domain, page and session token as
        // query parameters, and unreadOnly is true only for type 1. Example: type 1, page 2 ends
        // in &page=2&auth=<token>&unreadOnly=true.
        if (type == 0 || type == 1) {
            boolean unreadOnly = (type == 1);
            String authString = AccountSingleton.getInstance().getJwt();
            StringBuilder sb = new StringBuilder();
            sb.append("https://inbox-api.example/inboxUnread?domain=");
            sb.append(AccountSingleton.getInstance().getLemmyInstance());
            sb.append("&page=").append(page);
            sb.append("&auth=").append(authString);
            sb.append("&unreadOnly=").append(unreadOnly);

            return sb.toString();
        }

        String lemmyInstance = AccountSingleton.getInstance().getLemmyInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("https://").append(lemmyInstance).append("/api/v3");
        // Types come in pairs that share a path: 2 and 3 for replies, 4 and 5 for mentions, 6 and
        // 7 for private messages. A type outside 0 to 7 matches no case, so the query follows
        // /api/v3 directly.
        switch (type) {
            case 2:
            case 3:
                sb.append("/user/replies");
                break;

            case 4:
            case 5:
                sb.append("/user/mention");
                break;

            case 6:
            case 7:
                sb.append("/private_message/list");
                break;
        }

        // Page size is fixed at 50, and page is passed through unchanged.
        sb.append("?limit=50");
        sb.append("&page=" + page);
        // Odd types add unread_only=true and even types leave it out. Example: type 5, page 1
        // gives /api/v3/user/mention?limit=50&page=1&unread_only=true.
        switch (type) {
            case 3:
            case 5:
            case 7:
                sb.append("&unread_only=true");
        }

        return sb.toString();
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    /**
     * Appends one TYPE_MENTION Message per element. The id, read flag and timestamp come from
     * person_mention, and the post, comment, community and creator come from sibling objects of
     * the same element. unread negates optBoolean, so an element with no read flag counts as
     * unread. A missing id, published or post name makes getString throw JSONException, which
     * aborts the whole response parse.
     */
    public static void parseMentions(ArrayList messages, JSONArray mentionsJson) throws JSONException {
        for (int i = 0; i < mentionsJson.length(); i++) {
            JSONObject mentionJson = mentionsJson.getJSONObject(i).getJSONObject("person_mention");
            Message message = new Message();

            message.id = mentionJson.getString("id");
            message.postId = mentionsJson.getJSONObject(i).getJSONObject("post").optString("id");
            message.commentPath = mentionsJson.getJSONObject(i).getJSONObject("comment").optString("path");
            message.unread = !mentionsJson.getJSONObject(i).getJSONObject("person_mention").optBoolean("read");
            message.type = Message.TYPE_MENTION;
            message.timestamp = TimeUtils.parseTimestampMillis(mentionJson.getString("published"));
            message.relativeTime = TimeUtils.formatRelativeTime(mentionJson.getString("published"));
            message.postTitle = TextCleaner.cleanText(mentionsJson.getJSONObject(i).getJSONObject("post").getString("name"));
            message.community = Actor.parseCommunity(mentionsJson.getJSONObject(i).getJSONObject("community")).serialize();
            message.author = Actor.parseUser(mentionsJson.getJSONObject(i).getJSONObject("creator")).serialize();
            // content is assigned inside the argument, so it keeps the raw markdown that the next
            // line reuses, with newlines turned into spaces, for a one-line preview.
            message.body = MarkdownUtils.renderMarkdownBody(null, message.content = mentionsJson.getJSONObject(i).getJSONObject("comment").optString("content"));
            message.preview = MarkdownUtils.renderMarkdownBody(null, message.content.replaceAll("\n", " "));
            messages.add(message);
        }
    }

    /**
     * Builds one TYPE_PRIVATE_MESSAGE Message per element but keeps one list entry per
     * conversation. If a private message already in the list has an equal getConversationKey, the
     * new message goes to that entry's merge and is not added. The first message seen for a
     * conversation therefore stays in the list.
     */
    public static void parsePrivateMessages(ArrayList messages, JSONArray messagesJson) throws JSONException {
        for (int i = 0; i < messagesJson.length(); i++) {
            JSONObject messageJson = messagesJson.getJSONObject(i).getJSONObject("private_message");
            Message message = new Message();
            JSONObject creator = messagesJson.getJSONObject(i).getJSONObject("creator");
            JSONObject recipient = messagesJson.getJSONObject(i).getJSONObject("recipient");
            // The other party is the recipient when the current user wrote the message, else the creator.
            if (creator.getString("actor_id").equals(AccountSingleton.getInstance().getActorId()))
                message.outgoing = true;
            else {
                message.outgoing = false;
                recipient = creator;
            }
            message.unread = !messagesJson.getJSONObject(i).getJSONObject("private_message").optBoolean("read");
            // A message written by the current account is never marked unread, whatever its read
            // flag says.
            if (StringUtils.equals(Actor.parseUser(creator).getActorId(), AccountSingleton.getInstance().getActorId())) {
                message.unread = false;
            }

            message.id = messageJson.getString("id");
            message.type = Message.TYPE_PRIVATE_MESSAGE;
            // author holds the other party chosen above, so for outgoing messages it is the
            // recipient and not the writer.
            message.author = Actor.parseUser(recipient).serialize();
            message.timestamp = TimeUtils.parseTimestampMillis(messageJson.getString("published"));
            message.timestamp = TimeUtils.parseTimestampMillis(messageJson.getString("published"));
            message.relativeTime = TimeUtils.formatRelativeTime(messageJson.getString("published"));
            message.body = MarkdownUtils.renderMarkdownBody(null, message.content = messageJson.getString("content"));
            message.preview = MarkdownUtils.renderMarkdownBody(null, message.content.replaceAll("\n", " "));

            boolean found = false;
            // Only private-message entries are compared, so a reply or mention already in the list
            // never absorbs one. Each new message scans the whole list built so far.
            for (Object item : messages) {
                Message m = (Message) item;
                if (m.type == Message.TYPE_PRIVATE_MESSAGE) {
                    if (ObjectUtils.equals(m.getConversationKey(), message.getConversationKey())) {
                        found = true;
                        m.merge(message);
                        break;
                    }
                }
            }
            if (!found)
                messages.add(message);
        }
    }

    /**
     * Same mapping as parseMentions, except that the per-reply fields come from comment_reply and
     * each Message is tagged TYPE_REPLY.
     */
    public static void parseReplies(ArrayList messages, JSONArray repliesJson) throws JSONException {
        for (int i = 0; i < repliesJson.length(); i++) {
            JSONObject replyJson = repliesJson.getJSONObject(i).getJSONObject("comment_reply");
            Message message = new Message();

            message.id = replyJson.getString("id");
            message.postId = repliesJson.getJSONObject(i).getJSONObject("post").optString("id");
            message.commentPath = repliesJson.getJSONObject(i).getJSONObject("comment").optString("path");
            message.unread = !repliesJson.getJSONObject(i).getJSONObject("comment_reply").optBoolean("read");
            message.type = Message.TYPE_REPLY;
            message.timestamp = TimeUtils.parseTimestampMillis(replyJson.getString("published"));
            message.relativeTime = TimeUtils.formatRelativeTime(replyJson.getString("published"));
            message.postTitle = TextCleaner.cleanText(repliesJson.getJSONObject(i).getJSONObject("post").getString("name"));
            message.community = Actor.parseCommunity(repliesJson.getJSONObject(i).getJSONObject("community")).serialize();
            message.author = Actor.parseUser(repliesJson.getJSONObject(i).getJSONObject("creator")).serialize();
            message.body = MarkdownUtils.renderMarkdownBody(null, message.content = repliesJson.getJSONObject(i).getJSONObject("comment").optString("content"));
            message.preview = MarkdownUtils.renderMarkdownBody(null, message.content.replaceAll("\n", " "));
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

            // Each section is optional, so a reply with none of the three keys yields an empty
            // array rather than an error.
            if (object.has("replies")) {
                parseReplies(messages, object.getJSONArray("replies"));
            }

            if (object.has("mentions")) {
                parseMentions(messages, object.getJSONArray("mentions"));
            }

            if (object.has("private_messages")) {
                parsePrivateMessages(messages, object.getJSONArray("private_messages"));
            }

            // Private messages are merged before this step, so the sort sees one entry per
            // conversation mixed in with replies and mentions.
            Collections.sort(messages);
            return Response.success((Message[]) messages.toArray(new Message[messages.size()]), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from parsing, rendering or sorting is logged and reaches the error
            // listener as a ParseError.
            LogUtils.logException(e);
            result = Response.error(new ParseError(e));
        }
        return result;
    }


}
