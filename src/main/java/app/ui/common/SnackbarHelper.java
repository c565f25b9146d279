/*
 * Shows at most one snackbar at a time for a screen, tracked in the snackbar field, and stops the
 * bound SwipeRefreshLayout spinner when a message or error appears. The message methods and
 * showVolleyError all go through showSnackbarWithAction, which will not replace a snackbar that is
 * shown or queued. showShortMessage keeps the same rule for a timed snackbar with no action. The
 * anchor is the view given to setAnchorView, or else the coordinator view of the hosting
 * BaseActivity. Long-pressing the message or action runs a details runnable when one is given,
 * otherwise it shows a hint toast.
 */
package app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.util2.LogUtils;

import com.android.volley.ErrorUtil;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;
import com.google.android.material.snackbar.Snackbar;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public class SnackbarHelper {

    /**
     * Holds the last error passed to showVolleyError.
     */
    VolleyError volleyError;
    Context context;
    /**
     * The current snackbar, or null. It is cleared on action click, on dismissal of this same
     * snackbar, or by dismissSnackbar.
     */
    Snackbar snackbar;
    SwipeRefreshLayout refreshLayout;
    View anchorView;
    /**
     * The default action callback for showMessage, showMessageWithText, showTextMessage and
     * showVolleyError.
     */
    SnackbarActionCallback callback;


    /**
     * refreshLayout and callback may be null. Unless setAnchorView is called, context must be a
     * BaseActivity, because getAnchorView casts it.
     */
    public SnackbarHelper(Context context, SwipeRefreshLayout refreshLayout, SnackbarActionCallback callback) {
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.callback = callback;
    }

    /**
     * Returns without showing anything when context is null, the message is null or empty, or a
     * snackbar is already shown or queued. So a second error that arrives while the first is
     * visible is dropped. The callback parameter shadows the field of the same name.
     */
    private void showSnackbarWithAction(String message,
                                        int actionId,
                                        SnackbarActionCallback callback,
                                        final Runnable oldTokenRunnable) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Do NOT replace the snackbar if the old one is still showing
        if (snackbar != null && snackbar.isShownOrQueued()) {
            return;
        }

        // LENGTH_INDEFINITE keeps the snackbar up until its action is pressed or it is dismissed.
        snackbar = SnackbarUtils.makeSnackbarWithText(getAnchorView(),
                message, Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setId(ViewIds.snackbarId);
        snackbar.setAction(actionId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared before the callback runs, so a message the callback shows
                // is not blocked by the snackbar that is being closed.
                snackbar = null;
                if (callback != null) {
                    callback.onActionClicked();
                }
            }
        });

        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // The field is cleared only if the dismissed snackbar is still the current one, so
                // a late dismissal of an older snackbar does not drop a newer one.
                if (snackbar == transientBottomBar) {
                    snackbar = null;
                }
            }
        });

        // Each long-press hookup has its own try block. If a view id is missing from the snackbar
        // layout, findViewById returns null, the exception is logged, and the other hookup and
        // show() still run.
        try {
            snackbar.getView().findViewById(ViewIds.snackbarActionView).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (oldTokenRunnable != null) {
                        // post queues the runnable on the view's message queue, so the dialog
                        // opens on the UI thread after the touch event finishes.
                        v.post(oldTokenRunnable);
                    } else {
                        ToastUtils.showToast(ResourceIdsOne.longPressHintMessage);
                    }

                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        try {
            snackbar.getView().findViewById(ViewIds.snackbarMessageView).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (oldTokenRunnable != null) {
                        v.post(oldTokenRunnable);
                    } else {
                        ToastUtils.showToast(ResourceIdsOne.longPressHintMessage);
                    }

                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }


        snackbar.show();
    }

    public void dismissSnackbar() {
        // Unlike dismissIfShowing, this acts only on a snackbar that is already shown, not one
        // still queued, and it clears the field at once.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    protected View getAnchorView() {
        if (anchorView != null) {
            return anchorView;
        }

        // The cast throws if context is not a BaseActivity. The result is null if the activity has
        // no view with the coordinator id.
        BaseActivity activity = (BaseActivity) context;
        return activity.findViewById(ViewIds.coordinatorViewId);
    }

    /**
     * Compares the resolved string for messageId with the text currently shown. Returns false when
     * no snackbar is shown or queued.
     */
    public boolean isShowingMessage(int messageId) {
        if (isSnackbarShowing()) {
            TextView view = snackbar.getView().findViewById(ViewIds.snackbarMessageView);
            return context.getString(messageId).equals(view.getText());
        }

        return false;
    }

    public boolean isSnackbarShowing() {
        return snackbar != null && snackbar.isShownOrQueued();
    }

    public void dismissIfShowing() {
        if (snackbar != null && snackbar.isShownOrQueued()) {
            // Leaves the field set; the onDismissed callback clears it once the dismissal
            // completes.
            snackbar.dismiss();
        }
    }

    public void showMessage(int messageId) {
        showMessageWithCallback(messageId, ResourceIdsOne.dismissLabel, callback);
    }

    public void showMessageWithText(int messageId, int actionMessageId) {
        showMessageWithCallback(messageId, actionMessageId, callback);
    }

    public void showMessageWithCallback(int messageId,
                                        int actionId,
                                        SnackbarActionCallback callback) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // A null runnable means a long press shows the hint toast instead of a details dialog.
        showSnackbarWithAction(context.getResources().getString(messageId),
            actionId, callback, null);
    }

    public void showVolleyError(VolleyError error) {
        this.volleyError = error;

        // Error while fetching data
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // The branches run in order. An OAuthError gets the invalid-token message even if it
        // carries a response. Any other error with a response shows its status code, for example
        // "Error loading page: 404". A null error, or one without a response, gets the generic
        // message. Every branch's long press opens a themed dialog showing ErrorUtil's view of the
        // error.
        if (error instanceof OAuthError) {
            showSnackbarWithAction(context.getResources().getString(ResourceIdsOne.invalidTokenMessage),
                ResourceIdsOne.dismissLabel,

                callback, new Runnable() {
                    @Override
                    public void run() {
                        ThemedDialogBuilder.createThemedDialogBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Invalid token")
                            .create()
                            .show();
                    }
                });
        } else if (error != null && error.networkResponse != null) {
            showSnackbarWithAction("Error loading page: " + error.networkResponse.statusCode,
                ResourceIdsOne.dismissLabel, callback, new Runnable() {
                    @Override
                    public void run() {
                        ThemedDialogBuilder.createThemedDialogBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Error loading page")
                            .create()
                            .show();
                    }
                });
        } else {
            showSnackbarWithAction(context.getResources().getString(ResourceIdsOne.genericErrorMessage),
                ResourceIdsOne.dismissLabel, callback, new Runnable() {
                    @Override
                    public void run() {
                        ThemedDialogBuilder.createThemedDialogBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Error loading page")
                            .create()
                            .show();
                    }
                });
        }

    }

    public interface SnackbarActionCallback {
        void onActionClicked();
    }

    public void showTextMessage(String message) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        showSnackbarWithAction(message, ResourceIdsOne.dismissLabel,
            callback, null);
    }

    public void setRefreshing(boolean b) {
        setRefreshingAndDismiss(b, false);
    }

    public void setRefreshingAndDismiss(boolean b, boolean dismiss) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(b);
        }

        // Only a snackbar that is already shown is dismissed; a queued one stays.
        if (dismiss && snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Uses the same guards as showSnackbarWithAction but shows a LENGTH_LONG snackbar with no
     * action, no long-press handlers and no dismiss callback. It also leaves the refresh layout
     * alone. The field stays set after this snackbar times out, but isShownOrQueued is then false,
     * so later messages still show.
     */
    public void showShortMessage(String message) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Do NOT replace the snackbar if the old one is still showing
        if (snackbar != null && snackbar.isShownOrQueued()) {
            return;
        }

        snackbar = SnackbarUtils.makeSnackbarWithText(getAnchorView(), message, Snackbar.LENGTH_LONG);
        snackbar.getView().setId(ViewIds.snackbarId);
        snackbar.show();
    }
}
