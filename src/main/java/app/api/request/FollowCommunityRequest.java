/*
 * Asks the Lemmy instance to follow or unfollow a community, and updates CommunityManager once the
 * request finishes. followType decides the follow flag sent, the local change made and the error
 * text shown, and only 0 or 1 are handled. Both listeners are null, so the outcome is reported
 * through NotifyingRequest's message hooks.
 */
package app.api.request;

import app.actor.Actor;
import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.lists.CommunityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowCommunityRequest extends NotifyingRequest {
    private final int followType;
    private final Actor community;

    public FollowCommunityRequest(int type, Actor _community) {
        // buildUrl runs before followType and community are assigned, and it reads the instance at
        // construction time.
        super(buildUrl(), null, null);
        followType = type;
        community = _community;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/community/follow";
    }

    @Override
    public void onRequestFinished() {
        // Update our local library of communities
        switch (followType) {
            case 0:
                CommunityManager.getInstance().removeCommunity(community);
                break;
            case 1:
                CommunityManager.getInstance().addCommunity(community);
                break;
            default:
                // Any followType other than 0 or 1 throws here, after the server call has already
                // completed.
                throw new RuntimeException("Unexpected type encountered");
        }
    }

    @Override
    public int getSuccessMessage() {
        return ResourceText.successMessage;
    }

    @Override
    public int getErrorMessage() {
        // Type 0 maps to the follow-failed text, and every other value maps to the unfollow-failed
        // text.
        return followType == 0 ? ResourceIdsOne.followFailedMessage : ResourceIdsOne.unfollowFailedMessage;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject json = new JSONObject();
            json.put("auth", AccountSingleton.getInstance().getJwt());
            json.put("community_id", community.getRemoteId());
            // The flag is true only for type 0, so type 1 sends false.
            json.put("follow", followType == 0);
            return json.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }
}
