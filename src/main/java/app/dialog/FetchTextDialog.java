/*
 * Shows a progress sheet while a FetchRequest loads the text at getUrl(). The success listener
 * treats the response body as a link and opens it through LinkHandler. Any Volley error shows a
 * toast instead, and both paths dismiss the sheet.
 */
package app.dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.fetch.FetchRequest;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.reddit.RedditRequestHelper;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;

public class FetchTextDialog extends ProgressSheetFragment {

    @Override
    public void onViewReady() {
        // Queued once the view is ready, so the progress sheet is on screen while the request is
        // in flight.
        RedditRequestHelper.addRequest(new FetchRequest(getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onTextLoaded(response);
                    }

                    public void onTextLoaded(String text) {
                        // The whole response string is passed as the link, so the body is expected
                        // to be a bare URL.
                        LinkHandler.openLink(getContext(), text);
                        dismissSheet();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(ResourceIdsOne.error_loading_link);
                        dismissSheet();
                    }
                }
        ));
    }
}
