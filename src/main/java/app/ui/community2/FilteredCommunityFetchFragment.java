/*
 * Once its view is ready, this progress sheet sends a RandomPostRequest built with true. On
 * success it posts the returned Actor as an ItemRequest through the default instance holder and
 * closes itself. The isShowingDialog guards make callbacks that arrive after closing do nothing.
 */
package app.ui.community2;

import app.actor.Actor;

import com.android.volley.VolleyError;

import app.requests2.RandomPostRequest;
import app.reddit.RedditRequestHelper;
import app.support.DefaultInstanceHolder;
import app.model2.ItemRequest;
import app.ui.sheet.ProgressSheetFragment;

public class FilteredCommunityFetchFragment extends ProgressSheetFragment {

    @Override
    public void onViewReady() {
        fetch();
    }

    private void fetch() {
        RedditRequestHelper.addRequest(new RandomPostRequest(true, this::onFetchSuccess, this::onFetchError));
    }

    private void onFetchSuccess(Actor actor) {
        if (!isShowingDialog()) {
            return;
        }
        DefaultInstanceHolder.getInstance().post(new ItemRequest(actor));
        dismiss();
    }

    // Retries until a result arrives or the dialog is gone.
    private void onFetchError(VolleyError error) {
        if (!isShowingDialog()) {
            return;
        }
        fetch();
    }
}
