/*
 * Loads the signed-in account's site document and gathers site-wide and per-user state from it.
 * Some results are stored as side effects: the site and its downvote setting through SiteManager,
 * the account settings through SettingsSingleton, and the avatar through ActorIconCache. Admins,
 * blocks, follows and moderated communities are collected into a SiteState for the listener. Some
 * sections log their errors and are skipped, while others fail the whole response. Delivery posts
 * a SiteUpdatedEvent before the listener receives the state.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.errors.JwtError;

import app.actor.Actor;
import app.model2.SiteUpdatedEvent;
import app.network.AbstractLemmyRequest;
import app.state.SiteState;
import app.support.DefaultInstanceHolder;
import app.util2.LogUtils;
import app.lists.ActorIconCache;
import app.lists.SiteManager;
import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SiteWithUserRequest extends AbstractLemmyRequest {
    /**
     * When true, the response must include my_user, and the user sections below are parsed.
     */
    final boolean loggedIn;

    public SiteWithUserRequest(
            boolean loggedIn,
            Response.Listener<SiteState> listener,
            Response.ErrorListener errorListener
    ) {
        super(LemmyApplication.getAppContext(),
                Method.GET,
                "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/site",
                listener,
                errorListener
        );

        // Caching is off, so every call goes to the network.
        setShouldCache(false);
        this.loggedIn = loggedIn;
    }

    @Override
    public void deliverResponse(Object response) {
        deliverSite((SiteState) response);
    }

    public void deliverSite(SiteState site) {
        DefaultInstanceHolder.getInstance().post(new SiteUpdatedEvent());

        super.deliverResponse(site);
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public Response<SiteState> parseNetworkResponse(NetworkResponse response) {
        try {
            SiteState siteState = new SiteState();
            String jsonString = new String(response.data);
            Actor actor;
            // Site parsing sits in its own try, so a missing site_view, site or local_site field
            // is only logged, and the admins and user sections still run.
            try {
                JSONObject rootObject = new JSONObject(jsonString);
                JSONObject siteViewObject = rootObject.getJSONObject("site_view");
                JSONObject siteObject = siteViewObject.getJSONObject("site");

                // The downvote flag is read from site_view.local_site and passed to saveSite
                // together with the parsed site.
                boolean enableDownVotes = new JSONObject(jsonString).getJSONObject("site_view").getJSONObject("local_site").getBoolean("enable_downvotes");

                actor = Actor.parseCommunity(siteObject);
                // When saveSite returns true, observers of the multiple-posts URI are notified.
                if (SiteManager.saveSite(actor, enableDownVotes)) {
                    context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            // Admins are outside that inner try, so a missing admins array fails the whole
            // response with a ParseError.
            JSONArray adminArray = new JSONObject(jsonString).getJSONArray("admins");
            for (int i = 0; i < adminArray.length(); i++) {
                Actor admin = Actor.parseUser(adminArray.getJSONObject(i).getJSONObject("person"));
                LogUtils.logDebug("ADMIN: " + admin.toString());
                siteState.admins.add(admin);
            }

            // When loggedIn is false, only the site and the admins are read, and the blocks,
            // follows and moderates lists are left as the new SiteState holds them.
            if (loggedIn) {
                JSONObject myUser = new JSONObject(jsonString);
                // In that case no SiteState is delivered, even though the admins were already
                // parsed.
                if (!myUser.has("my_user")) {
                    // Logged in, but the response carries no user: report it as a JWT error
                    return Response.error(new JwtError());
                }

                // Account settings are read leniently with optString and optBoolean, and any error
                // is logged without stopping the sections that follow.
                try {
                    JSONObject localUserView = new JSONObject(jsonString).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("local_user");
                    JSONObject personView = new JSONObject(jsonString).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person");

                    String actorId = personView.optString("actor_id");
                    String displayName = personView.optString("display_name");
                    String email = localUserView.optString("email");
                    String matrixId = personView.optString("matrix_user_id");
                    String bio = personView.optString("bio");
                    String avatar = personView.optString("avatar");
                    // Splits the camel-case sort into words, so TopDay is stored as Top Day;
                    // PostsFeedRequest strips the spaces again when it builds its URL.
                    String defaultSort = StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(localUserView.optString("default_sort_type")), " ");
                    boolean showNsfw = localUserView.optBoolean("show_nsfw");
                    boolean showAvatars = localUserView.optBoolean("show_scores");
                    boolean showReadPosts = localUserView.optBoolean("show_read_posts");
                    boolean showNewPostNotifs = localUserView.optBoolean("show_avatars");
                    boolean showBotAccounts = localUserView.optBoolean("show_bot_accounts");
                    boolean botAccount = personView.optBoolean("bot_account");
                    boolean emailNotifications = personView.optBoolean("send_notifications_to_email");

                    SettingsSingleton.Settings.Account account = new SettingsSingleton.Settings.Account(
                            actorId,
                            displayName,
                            email,
                            matrixId,
                            bio,
                            avatar,
                            defaultSort,
                            showNsfw,
                            showAvatars,
                            showReadPosts,
                            showNewPostNotifs,
                            showBotAccounts,
                            botAccount,
                            emailNotifications
                    );
                    SettingsSingleton.getInstance().saveAccount(account);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                try {
                    // The avatar is cached under the actor id in a separate try, so a failure in
                    // the settings section above does not prevent it.
                    JSONObject personView = new JSONObject(jsonString).getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person");

                    String actorId = personView.optString("actor_id");
                    String avatar = personView.optString("avatar");
                    ActorIconCache.getInstance().cacheIcon(actorId, avatar);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                // Blocks, follows and moderates are read strictly: if my_user lacks any of these
                // arrays, or an entry lacks its target or community, the whole response becomes a
                // ParseError.
                JSONArray blockArray = new JSONObject(jsonString).getJSONObject("my_user").getJSONArray("person_blocks");
                for (int i = 0; i < blockArray.length(); i++) {
                    // Blocked users and blocked communities go into the same blocks list, with
                    // users first.
                    Actor block = Actor.parseUser(blockArray.getJSONObject(i).getJSONObject("target"));
                    siteState.blocks.add(block);
                }

                JSONArray communityBlockArray = new JSONObject(jsonString).getJSONObject("my_user").getJSONArray("community_blocks");
                for (int i = 0; i < communityBlockArray.length(); i++) {
                    Actor block = Actor.parseCommunity(communityBlockArray.getJSONObject(i).getJSONObject("community"));
                    siteState.blocks.add(block);
                }

                JSONArray followArray = new JSONObject(jsonString).getJSONObject("my_user").getJSONArray("follows");
                for (int i = 0; i < followArray.length(); i++) {
                    Actor follow = Actor.parseCommunity(followArray.getJSONObject(i).getJSONObject("community"));
                    siteState.follows.add(follow);
                }

                JSONArray moderateArray = new JSONObject(jsonString).getJSONObject("my_user").getJSONArray("moderates");
                for (int i = 0; i < moderateArray.length(); i++) {
                    Actor moderate = Actor.parseCommunity(moderateArray.getJSONObject(i).getJSONObject("community"));
                    siteState.moderates.add(moderate);
                }
            }

            return Response.success(siteState, CacheEntryFactory.create(response, 60 * 60 * 1000)); // 1 hour
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
