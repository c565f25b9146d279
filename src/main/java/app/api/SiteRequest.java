/*
 * Checks a Lemmy instance's site endpoint with an auth token and reads back the current user's
 * identity and account settings as an AccountInfo. Unlike the other requests it extends Volley's
 * Request directly, so it supplies its own headers and delivery and turns caching off. The token
 * travels both in the query and as a Bearer header. Parsing first fills the optional settings and
 * tolerates failure there. It then reads the name, id and actor id, which must be present, and
 * finally records the avatar in the shared icon cache.
 */
package app.api;

import app.lists.ActorIconCache;
import app.util2.LogUtils;
import cache.CacheEntryFactory;

import android.text.format.DateUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import app.api.AccountInfo;

public class SiteRequest extends Request
{
    /**
     * Receives the parsed AccountInfo on delivery; when it is null, results are dropped.
     */
    protected final Response.Listener<AccountInfo> listener;
    /**
     * Kept so that every call to getHeaders can build the Authorization header.
     */
    protected final String token;

    public SiteRequest(String instanceDomain, String token, Response.Listener<AccountInfo> listener, Response.ErrorListener errorListener)
    {
        super(Method.GET, "https://" + instanceDomain + "/api/v3/site?auth=" + token, errorListener);

        this.listener = listener;
        this.token = token;

        // Every check goes to the network instead of using a stored reply.
        setShouldCache(false);

        // the query carries the auth token, so it is left out of the log
        LogUtils.logDebugTagged("URL", StringUtils.substringBefore(getUrl(), "?"));
    }

    @Override
    public void deliverResponse(Object response)
    {
        // Volley hands over the object that parseNetworkResponse returned, which is an AccountInfo
        // here.
        notifyResponse((AccountInfo) response);
    }

    public void notifyResponse(AccountInfo response)
    {
        // A cancelled request delivers nothing, so callers that cancel are not called back
        // afterward.
        if (listener != null && !isCanceled())
        {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // The map is built fresh on each call and replaces the base headers instead of adding to
        // them.
        @SuppressWarnings("rawtypes")
        Map headers = new HashMap<>();

        headers.put("User-Agent", AccountSingleton.getUserAgent());
        headers.put("Authorization", "Bearer " + token);

        return headers;
    }

    @Override
    public Priority getPriority()
    {
        return Priority.HIGH;
    }

    @Override
    public Response<AccountInfo> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            String jsonStr = new String(response.data);

            AccountInfo accountInfo = new AccountInfo();

            // account settings are optional; a parse failure only leaves them unset
            try
            {
                // Each value below re-parses jsonStr. The opt calls give an empty string or false
                // for an absent key. A missing my_user, local_user_view, person or local_user
                // object throws, which skips the whole settings block.
                final String id = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("actor_id");
                final String displayName = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("display_name");
                final String email = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optString("email");
                final String matrixUserId = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("matrix_user_id");
                final String bio = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("bio");
                final String avatarUrl = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("avatar");
                // The sort name is split where the letter case changes and joined with spaces, so
                // TopMonth becomes Top Month, and an absent value stays empty.
                final String defaultSortType = StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optString("default_sort_type")), " ");
                final boolean showNsfwPosts = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optBoolean("show_nsfw");
                final boolean showScorePoints = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optBoolean("show_scores");
                final boolean showReadPosts = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optBoolean("show_read_posts");
                final boolean showAvatars = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optBoolean("show_avatars");
                final boolean showBotAccounts = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user").optBoolean("show_bot_accounts");
                // This flag and the next are read from person, not from local_user.
                final boolean botAccount = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optBoolean("bot_account");
                final boolean sendNotificationsToEmail = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optBoolean("send_notifications_to_email");

                SettingsSingleton.Settings.Account account = new SettingsSingleton.Settings.Account(id, displayName, email, matrixUserId, bio, avatarUrl, defaultSortType, showNsfwPosts, showScorePoints, showReadPosts, showAvatars, showBotAccounts, botAccount, sendNotificationsToEmail);

                accountInfo.account = account;
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }

            // name, id and actor_id use get rather than opt, so a reply lacking any of them fails
            // the whole parse as a ParseError, unlike the settings above.
            accountInfo.name = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").getString("name");
            accountInfo.displayName = StringUtils.trim(new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("display_name"));

            // A display name that is blank after trimming falls back to the login name, so it is
            // empty only when name is empty too.
            if (StringUtils.isEmpty(accountInfo.displayName))
            {
                accountInfo.displayName = accountInfo.name;
            }

            accountInfo.id = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").getInt("id");
            accountInfo.actorId = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").getString("actor_id");

            String avatarUrl = new JSONObject(jsonStr).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").optString("avatar");

            // The avatar is registered under the actor id; an absent avatar passes an empty
            // string.
            ActorIconCache.getInstance().cacheIcon(accountInfo.actorId, avatarUrl);

            // A cache entry with a one-hour span is still attached to the success response.
            return Response.success(accountInfo, CacheEntryFactory.create(response, DateUtils.HOUR_IN_MILLIS));
        }
        catch (Exception e)
        {
            return Response.error(new ParseError(e));
        }
    }
}
