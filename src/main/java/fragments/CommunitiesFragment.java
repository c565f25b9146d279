/*
 * Shows a sheet listing the accounts returned by a moderators request for the sheet's actor, and
 * opens the one the user taps. onListReady queues the request. On success, the callback merges the
 * result into items2, adds one summary item per actor and reloads the list. On failure, the
 * callback queues a toast on the content view and closes the sheet. A tap launches the in-app
 * activity for actors on the home instance and opens the actor id as a link for all others.
 */
package fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.actor.Actor;
import app.links.LinkOpener;
import network.ModeratorsRequest;
import app.reddit.RedditRequestHelper;
import app.ui.common.ActorList;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

public class CommunitiesFragment extends BaseSheetFragment {

    ActorList items2 = new ActorList();

    @Override
    public void setCallback(SheetItem item) {
        // The cast relies on onListReady adding only ProfileSummaryItem entries to this sheet.
        Actor show = ((ProfileSummaryItem) item).getProfile();
        if (show.isOnHomeInstance()) {
            CasualActivity.launch(getHostActivity(), show);
        } else {
            LinkOpener.openLink(getHostActivity(), show.getActorId());
        }
        closeSheet();
    }

    @Override
    public void onItemActionClicked(View view, SheetItem item) {

    }

    @Override
    public void onListReady() {
        RedditRequestHelper.addRequest(new ModeratorsRequest(getActor(), new Response.Listener<ActorList>() {
            @Override
            public void onResponse(ActorList result) {
                // Merges the response into the accumulated list, which is then walked to build the
                // sheet items.
                items2.addAllActorsUnique(result);

                for (Actor actor : items2) {
                    // Every item is added with false, and the list is reloaded once after the loop
                    // rather than per item.
                    addItemWithRefresh(new ProfileSummaryItem(actor), false);
                }
                reloadItems();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postErrorFromCallback(CommunitiesFragment.this, R.string.moderators_load_failed);
            }
        }));
    }

    @Override
    public int getTitle() {
        return R.string.moderators_title;
    }

    @Override
    public boolean hasLoadingIndicator() {
        return true;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return false;
    }

    @Override
    public boolean hasActionButtons() {
        return false;
    }

    private void showMessageOnUi(int messageId) {
        // View.post runs the toast and sheet close later on the UI thread, outside the network
        // callback.
        getContentView().post(() -> showMessageAndRefresh(messageId));
    }

    private void showMessageAndRefresh(int messageId) {
        ToastUtils.showToast(messageId);
        closeSheet();
    }

    /**
     * Lets the anonymous error listener route a message id through the private showMessageOnUi of
     * the given fragment.
     */
    static void postErrorFromCallback(CommunitiesFragment instance, int messageId) {
        instance.showMessageOnUi(messageId);
    }
}
