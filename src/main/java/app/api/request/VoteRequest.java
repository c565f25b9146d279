/*
 * Casts a score on a post or comment and keeps the local database in step with it. The constructor
 * writes cachedValues to the liked-state rows at once, so observers see the vote before any reply.
 * When the request finishes, updateValues are written and observers of the multiple-posts URI are
 * notified again. voteType 0 targets posts and 1 targets comments, for both the URL and the JSON
 * key; any other value throws while the URL is built, inside the constructor.
 */
package app.api.request;

import android.content.ContentValues;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.provider.LemmyProvider;

import app.network.NotifyingRequest;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteRequest extends NotifyingRequest {
    private final int voteType;
    private final int score;
    private final String itemId;

    /**
     * Written to UPDATE_LIKED_URI only after the request finishes.
     */
    private final ContentValues updateValues;
    /**
     * Written to UPDATE_LIKED_URI immediately, from the constructor.
     */
    private final ContentValues cachedValues;

    public VoteRequest(int _type, String _id, int _score, ContentValues _updateValues, ContentValues _cachedValues) {
        super(buildUrl(_type), null, null);
        voteType = _type;
        itemId = _id;
        score = _score;
        updateValues = _updateValues;
        cachedValues = _cachedValues;
        // Runs last so cachedValues is already assigned; it relies on the context field having
        // been set by the superclass during super(...).
        updateLocalState();
    }

    public static String buildUrl(int _type) {
        StringBuilder url = new StringBuilder();
        url.append("https://");
        url.append(AccountSingleton.getInstance().getLemmyInstance());
        url.append("/api/v3/");
        if (_type == 0) {
            url.append("post");
        } else if (_type == 1) {
            url.append("comment");
        } else {
            throw new RuntimeException("Unsupported vote type: " + _type);
        }
        url.append("/like");
        return url.toString();
    }


    @Override
    public void onRequestFinished() {
        // Apply the vote on the local database
        context.getContentResolver().update(LemmyProvider.UPDATE_LIKED_URI, updateValues, null, null);

        // Notify observers of the change
        context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
    }

    @Override
    public int getSuccessMessage() {
        return ResourceText.successMessage;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.voteFailedMessage;
    }

    @Override
    protected boolean shouldNotify() {
        // Database updates are handled manually
        return false;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject json = new JSONObject();
            json.put("auth", AccountSingleton.getInstance().getJwt());
            if (voteType == 0) {
                // itemId must parse as a decimal int. A NumberFormatException propagates out of
                // getBody, because only JSONException is caught.
                json.put("post_id", Integer.parseInt(itemId));
            } else if (voteType == 1) {
                json.put("comment_id", Integer.parseInt(itemId));
            } else {
                throw new RuntimeException("Unsupported vote type: " + voteType);
            }
            // The score is sent exactly as given; no range check happens here.
            json.put("score", score);
            return json.toString().getBytes();

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each call writes cachedValues and fires a change notification on MULTIPLE_POSTS_URI.
     */
    public void updateLocalState() {
        // Only apply cached values
        context.getContentResolver().update(LemmyProvider.UPDATE_LIKED_URI, cachedValues, null, null);

        // Notify observers of the change
        context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
    }
}
