/*
 * Applies a vote to a Thing optimistically: it works out the new likes and score, records both old
 * and new values, and queues a request that carries them. It returns false without queuing when a
 * confirmation page opens for the item or a logged-out user is redirected, and true once the
 * request is queued.
 */
package app.format;

import android.content.ContentValues;
import android.content.Context;

import app.api.request.VoteRequest;
import app.db.entity.Thing;
import app.reddit.RedditRequestHelper;
import app.screens.ConfirmationPage;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public abstract class VoteUpdater {
    public static boolean applyVote(Context ctx, int strategy, Thing thing, int direction) {
        if (ConfirmationPage.openIfAvailable(ctx, thing)) {
            return false;
        }
        if (AccountSingleton.redirectIfLoggedOut(ctx)) {
            return false;
        }


        String id = thing.get_id();
        int currentVote = thing.getLikes();
        int currentScore = thing.getScore();


        // Snapshot of the pre-vote values, passed to the request alongside the new ones; the Thing
        // itself is not changed here.
        ContentValues currentValues = new ContentValues();
        currentValues.put("_id", id);
        currentValues.put("likes", currentVote);
        currentValues.put("score", currentScore);

        int likes;

        // Voting the same direction again toggles the vote to 0; otherwise the new vote is
        // direction.
        if (currentVote == direction)
            likes = 0;
        else
            likes = direction;

        ContentValues newValues = new ContentValues();
        newValues.put("_id", id);
        newValues.put("likes", likes);

        // Apply score changes.
        if (currentVote == -1 && direction == -1) {
            // The score moves by the new vote minus the old one, e.g. old 1 with direction -1
            // gives likes -1 and score -2, while old -1 with direction -1 toggles to 0 and gives
            // score +1. A vote or direction outside -1 and 1, including direction 0, matches no
            // branch and leaves score out of newValues.
            newValues.put("score", currentScore + 1);
        } else if (currentVote == -1 && direction == 1) {
            newValues.put("score", currentScore + 2);
        } else if (currentVote == 0 && direction == -1) {
            newValues.put("score", currentScore - 1);
        } else if (currentVote == 0 && direction == 1) {
            newValues.put("score", currentScore + 1);
        } else if (currentVote == 1 && direction == 1) {
            newValues.put("score", currentScore - 1);
        } else if (currentVote == 1 && direction == -1) {
            newValues.put("score", currentScore - 2);
        }

        // strategy is passed to the request unchanged.
        RedditRequestHelper.addRequest(new VoteRequest(strategy, id, likes, currentValues, newValues));

        return true;
    }
}
