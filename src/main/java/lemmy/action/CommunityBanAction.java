/*
 * Sends a community ban or unban for the author of a post or comment to the account's instance,
 * with an optional reason and expiry. After delivery, it flags the author's cached items in that
 * community. Numeric ids go into the request body, while the actor ids are kept only to find the
 * cached rows.
 */
package lemmy.action;

import android.content.ContentValues;

import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bans or unbans the author of a post or comment from that item's community. Once the server
 * accepts it, the author's cached items in the community show the new state.
 */
public class CommunityBanAction extends NotifyingRequest {
    private final int communityId;
    private final int personId;
    private final String userActorId;
    private final String communityActorId;
    private final String reason;
    private final String expires;
    private final boolean ban;
    private final boolean removeData;

    public CommunityBanAction(Thing post, String reason, String expires, boolean ban, boolean removeData) {
        super(CommunityBanAction.buildUrl(), null, null);
        // Both numeric ids come from the item's community and user links as remote ids and are
        // read once here; the item itself is not kept.
        this.communityId = post.getCommunityLink().getRemoteId();
        this.personId = post.getUserLink().getRemoteId();
        this.userActorId = post.getUserActorId();
        this.communityActorId = post.getCommunityActorId();
        this.reason = reason;
        this.expires = expires;
        this.ban = ban;
        this.removeData = removeData;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/community/ban_user";
    }

    @Override
    public void onResponseDelivered() {
        ContentValues values = new ContentValues();
        // Rows are matched by both actor ids, so every cached item by that author in that
        // community changes, not only the one acted on.
        values.put("user_actor_id", userActorId);
        values.put("community_actor_id", communityActorId);
        values.put("banned_community", ban ? 1 : 0);
        context.getContentResolver().update(LemmyProvider.UPDATE_BANNED_COMMUNITY_URI, values, null, null);
        context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
    }

    @Override
    public int getSuccessMessage() {
        // An unban reports the generic success text; only a ban uses the ban-specific one.
        return ban ? ResourceIdsOne.banPersonSuccess : ResourceText.successMessage;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.banPersonError;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", AccountSingleton.getInstance().getJwt());
            jsonObject.put("community_id", communityId);
            jsonObject.put("person_id", personId);
            jsonObject.put("ban", ban);
            // Same expiry format as the site ban: epoch milliseconds as text, left out when empty.
            if (StringUtils.isNotEmpty(expires)) {
                // A non-numeric expiry throws NumberFormatException, which the JSONException catch
                // does not handle.
                jsonObject.put("expires", Long.parseLong(expires));
            }
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            // remove_data is sent only with a ban. An unban body holds auth, community_id,
            // person_id and ban, plus reason or expires when given.
            if (ban) {
                jsonObject.put("remove_data", removeData);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }
}
