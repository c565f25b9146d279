/*
 * Lists actors from an instances request in a searchable sheet and launches the in-app activity
 * for whichever entry is tapped. onListReady queues the request with no actor argument. On
 * success, the callback merges the result into posts, adds a summary item per actor and reloads
 * once. On failure, the callback posts a toast and closes the sheet, but only while the UI is
 * ready. Unlike the other actor sheets, a tap never falls back to opening a link.
 */
package fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.actor.Actor;
import app.reddit.RedditRequestHelper;
import app.requests2.InstancesRequest;
import app.ui.common.ActorList;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

public class CommunityPostsFragment extends BaseSheetFragment {

    ActorList posts = new ActorList();

    @Override
    public void setCallback(SheetItem item) {
        // The cast relies on onListReady adding only ProfileSummaryItem entries.
        Actor show = ((ProfileSummaryItem) item).getProfile();
        CasualActivity.launch(getHostActivity(), show);
        closeSheet();
    }

    @Override
    public void onItemActionClicked(View view, SheetItem item) {

    }

    @Override
    public void onListReady() {
        RedditRequestHelper.addRequest(new InstancesRequest(new Response.Listener<ActorList>() {
            @Override
            public void onResponse(ActorList result) {
                posts.addAllActorsUnique(result);

                for (Actor actor : posts) {
                    // Items are added with false and a single reloadItems follows the loop.
                    addItemWithRefresh(new ProfileSummaryItem(actor), false);
                }
                reloadItems();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postErrorFromCallback(CommunityPostsFragment.this, R.string.list_load_failed);
            }
        }));
    }

    @Override
    public int getTitle() {
        return R.string.community_list_title;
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

    @Override
    public int getSearchHintRes() {
        return R.string.search_hint;
    }

    @Override
    public boolean hasSearchBox() {
        return true;
    }

    private void showMessageOnUi(int messageId) {
        // When the UI is not ready, the error is dropped: no toast is shown and the sheet stays
        // open.
        if (!isUiReady()) {
            return;
        }
        // View.post defers the toast and close to the UI thread instead of running them inside the
        // network callback.
        getContentView().post(() -> showMessageAndRefresh(messageId));
    }

    private void showMessageAndRefresh(int messageId) {
        ToastUtils.showToast(messageId);
        closeSheet();
    }

    /**
     * Gives the anonymous error listener a way to reach the private showMessageOnUi of this
     * fragment.
     */
    static void postErrorFromCallback(CommunityPostsFragment instance, int messageId) {
        instance.showMessageOnUi(messageId);
    }
}
