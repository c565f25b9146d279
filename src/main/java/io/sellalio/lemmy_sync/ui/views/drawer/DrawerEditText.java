/*
 * Search field in the drawer. The keyboard's search action posts a CommunityClickEvent carrying
 * the current post view's actor, and this view's own submitSearch subscribes to that event while
 * attached. submitSearch hides the keyboard, closes the drawer, and opens a search screen for the
 * typed query scoped to that actor. Closing the drawer empties the field.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.actor.Actor;

import com.squareup.otto.Subscribe;

import app.holder.CloseDrawerEvent;
import app.holder.DrawerClosedEvent;

import app.image.ResourceIdsOne;

import app.search.CommunityClickEvent;
import app.search.SubmitSearchAllEvent;

import app.support.DefaultInstanceHolder;

import app.ui.common.ToastUtils;

import app.util.ContextUtils;

import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomEditText;

public class DrawerEditText extends CustomEditText {
    public DrawerEditText(Context context, AttributeSet set) {
        super(context, set);

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tView, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final Actor subscribedActor = ContextUtils.getCurrentPostView(getContext());

                    DefaultInstanceHolder.getInstance().post(new CommunityClickEvent(subscribedActor));
                    return true;
                }
                return false;
            }
        });
    }

    /*
    Override
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bus errors are logged instead of thrown, so attaching and detaching do not fail because
        // of registration.
        try {
            DefaultInstanceHolder.getInstance().register(this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            DefaultInstanceHolder.getInstance().unregister(this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent event) {
        setText(null);
    }

    @Subscribe
    public void submitSearch(CommunityClickEvent event) {
        // The keyboard is hidden and the drawer closed before the query is checked, so both happen
        // even for a blank query.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();

        DefaultInstanceHolder.getInstance().post(new CloseDrawerEvent());

        String query = getText().toString().trim();
        // A blank or whitespace-only query opens nothing.
        if (!StringChecks2.isBlank(query)) {
            // Searching inside a non-local instance actor is refused with a toast; a null event or
            // actor skips this check.
            if ((event != null) && (event.actor != null) && event.actor.isInstance() && (!event.actor.isLocal())) {
                ToastUtils.showToast(ResourceIdsOne.searchUnavailable);
                return;
            }
            // The search actor is built from the event's actor and the trimmed query.
            final Actor search = Actor.asSearch(event.actor, query);
            CasualActivity.launch(getContext(), search);
        }
    }

    @Subscribe
    public void submitSearchAll(SubmitSearchAllEvent event) {
        // Receives the search-all event but only logs it.
        LogUtils.logInfo("Not used");
    }
}
