/*
 * Lists federated instances from FederatedInstancesRequest2 in a searchable sheet and opens the
 * tapped one. onListReady queues the request with lambdas that forward the result to
 * onResultsLoaded and any error to onSearchError. onResultsLoaded adds an InstanceItem per
 * instance and reloads once. onSearchError shows a toast through showMessageLater and closes the
 * sheet. A tap on an instance whose software is "lemmy" opens it in-app; a tap on any other
 * instance opens it as an https link.
 */
package fragments;

import android.view.View;

import com.android.volley.VolleyError;

import app.actor.Actor;
import app.api.FederatedInstancesRequest2;
import app.links.LinkHandler;
import app.reddit.RedditRequestHelper;
import app.ui.common.FederatedInstance;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import org.apache.commons.lang3.StringUtils;

public class SearchResultsFragmentAlt extends BaseSheetFragment {
    @Override
    public void onItemActionClicked(View view, SheetItem item) {

    }

    @Override
    public void setCallback(SheetItem item) {
        InstanceItem ii = (InstanceItem) item;
        FederatedInstance instance = ii.getInstance();
        // The comparison ignores case and is null-safe, so a missing software name falls through
        // to the link branch.
        if (StringUtils.equalsIgnoreCase("lemmy", instance.getSoftware())) {
            // The in-app route builds an instance actor from the domain, whereas the link route
            // below builds its URL from the item title.
            Actor actor = Actor.createInstance(instance.getDomain());
            CasualActivity.launch(getHostActivity(), actor);
        } else {
            LinkHandler.openLink(getHostActivity(), "https://" + item.title);
        }
        closeSheet();
    }

    @Override
    public void onListReady() {
        RedditRequestHelper.addRequest(new FederatedInstancesRequest2(
                instances -> onResultsLoaded(instances),
                error -> onSearchError(error)));
    }

    private void onSearchError(VolleyError error) {
        showMessageLater(R.string.instances_load_failed);
    }

    private void onResultsLoaded(FederatedInstance[] instances) {
        // Adds one item per returned instance, then reloads the list a single time.
        for (FederatedInstance instance : instances) {
            addItem(new InstanceItem(instance));
        }
        reloadItems();
    }

    private void showMessageLater(int messageId) {
        // When the UI is not ready, the error is dropped: no toast is shown and the sheet stays
        // open.
        if (!isUiReady()) {
            return;
        }
        // View.post defers the toast and close to the UI thread.
        getContentView().post(() -> showMessageAndReload(messageId));
    }

    private void showMessageAndReload(int messageId) {
        ToastUtils.showToast(messageId);
        closeSheet();
    }

    @Override
    public int getTitle() {
        return R.string.instances_title;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.search_hint;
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
    public boolean hasSearchBox() {
        return true;
    }
}
