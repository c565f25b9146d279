/*
 * Base for requests that keep the user informed: a toast when the request is created, a toast on
 * success and a system notification on failure. Error delivery calls onRequestFinished, which
 * calls revert by default, before the error listener runs. Success delivery calls
 * onResponseDelivered before the listener. The response body is never parsed, so the listener
 * always receives null, and subclasses supply their message ids through RequestMessages.
 */
package app.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.Nullable;

import app.util.AppIconHelper;
import app.util.NotificationChannels;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import androidx.core.app.NotificationCompat;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.ui.common.ToastUtils;

import app.util2.LogUtils;
import app.util2.ResourceText;

public abstract class NotifyingRequest extends AbstractLemmyRequest implements RequestMessages {

    public NotifyingRequest(int method, String url, @Nullable Response.Listener listener, @Nullable Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), method, url, listener, errorListener);
        // shouldNotify is called from the constructor, so an override runs before the subclass's
        // own fields are initialized.
        if (shouldNotify()) {
            ToastUtils.showToast(ResourceIdsOne.requestStartedMessage);
        }
    }

    public NotifyingRequest(String url, @Nullable Response.Listener listener, @Nullable Response.ErrorListener errorListener) {
        // This constructor always uses POST.
        super(LemmyApplication.getAppContext(), Method.POST, url, listener, errorListener);
        if (shouldNotify()) {
            ToastUtils.showToast(ResourceIdsOne.requestStartedMessage);
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        showErrorNotification();
        onRequestFinished();
        super.deliverError(error);
    }

    @Override
    public void deliverResponse(Object response) {
        // The success toast appears only when the id passes ResourceText.isValid.
        if (ResourceText.isValid(getSuccessMessage())) {
            ToastUtils.showToast(getSuccessMessage());
        }
        onResponseDelivered();
        super.deliverResponse(response);
    }

    protected boolean shouldNotify(){
        return true;
    }

    /**
     * Undoes the local change of a request whose server call failed.
     */
    public void revert() {
    }

    @Override
    public void onRequestFinished() {
        // In this class it is called only from deliverError, so by default a failed request
        // reverts and a successful one does not.
        revert();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    public void onResponseDelivered() {
    }

    protected void showErrorNotification() {
        if (ResourceText.isValid(getErrorMessage())) {
            try {
                // Casting the time in milliseconds to int keeps its low 32 bits. That value
                // usually differs between calls, so a later error does not replace an earlier
                // notification.
                int id = (int) System.currentTimeMillis();

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(AppIconHelper.getDefaultIconRes())
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle("Network error")
                        .setTicker("Network error")
                        .setChannelId(NotificationChannels.getPassiveChannelId())
                        .setContentText(ResourceText.getText(getErrorMessage()));

                android.app.Notification notification = mBuilder.build();
                // The notification dismisses itself when tapped and plays the default sound.
                notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= android.app.Notification.DEFAULT_SOUND;

                NotificationManager notifyManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifyManager.notify(id, notification);

            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        // The body is discarded and Response.success is given null, so listeners get no content.
        // Cache headers are still parsed from the response.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

}
