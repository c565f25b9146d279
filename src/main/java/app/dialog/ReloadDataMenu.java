/*
 * Mark-all-read confirmation sheet. Its overrides return the icon, title, message and isAdmin
 * label ids, turn off inset adjustment, and make usesEmbeddedStyle follow the inherited
 * isOverlapped field. isAuthorCakeday queues a MarkAllReadRequest: its success listener clears
 * MessageCounts and posts an OpenSearchEvent, and its error listener shows a toast.
 */
package app.dialog;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.api.request.MarkAllReadRequest;
import app.messaging.MessageCounts;
import app.model2.OpenSearchEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.ui.sheet.DeviceSheetFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReloadDataMenu extends DeviceSheetFragment {


    @Override
    public int getDeviceIconResId() {
        return ResourceIds.markAllReadIcon;
    }

    @Override
    public boolean shouldAdjustInsets() {
        return false;
    }

    @Override
    public boolean usesEmbeddedStyle() {
        return isOverlapped;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.markAllReadTitle;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.markAllReadMessage;
    }

    @Override
    public int isAdmin() {
        return ResourceIdsOne.markAllReadLabel;
    }

    @Override
    public void isAuthorCakeday() {

        // The request is asynchronous. dismissAllowingStateLoss() below runs at once, without waiting for the result.
        RedditRequestHelper.addRequest(new MarkAllReadRequest(new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                // Clearing happens only in the success listener, so after an error the counts in
                // MessageCounts stay as they were. The event is posted after the clear, so
                // anything reacting to it reads the cleared counts.
                MessageCounts.clear();
                DefaultInstanceHolder.getInstance().post(new OpenSearchEvent());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(ResourceIdsOne.markAllReadError);
            }
        }));

        dismissAllowingStateLoss();

    }
}
