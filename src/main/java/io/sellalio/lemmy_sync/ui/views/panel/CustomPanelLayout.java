/*
 * Drawer host that opens and closes the OverlappingPanelsLayout panels in response to Otto events
 * it receives while attached, and starts the activities those events ask for. Each handler closes
 * the panels either at once through closePanels or through closeDrawerDelayed, which waits 600 ms.
 * A start-panel listener tells the DrawerFragment in drawerContainer when the drawer has closed.
 * Window insets are not consumed here: each child receives them in full.
 */
package io.sellalio.lemmy_sync.ui.views.panel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;

import app.support.DefaultInstanceHolder;
import app.holder.CloseDrawerEvent;
import app.holder.OpenHomeEvent;
import app.holder.OpenProfileEvent;
import app.holder.NewPostEvent;
import app.holder.OpenMenuEvent;
import app.holder.OpenMessagesEvent;
import app.holder.ToggleDrawerEvent;
import app.holder.TitleHolder;
import app.holder.NameHolder;
import app.holder.IntHolder;
import com.squareup.otto.Subscribe;
import app.fragments2.DrawerFragment;
import app.util2.LogUtils;
import app.actor.Actor;
import app.image.ViewIds;
import app.model2.ItemRequest;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.discord.OverlappingPanelsLayout;
import io.sellalio.lemmy_sync.discord.PanelState;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.activities.ModActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;

import org.apache.commons.lang3.ObjectUtils;

public class CustomPanelLayout extends OverlappingPanelsLayout {
    public CustomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With fitsSystemWindows off, this layout does not pad itself for the system bars;
        // onApplyWindowInsets passes the insets on to its children instead.
        setFitsSystemWindows(false);

        registerStartPanelStateListeners(new OverlappingPanelsLayout.PanelStateListener() {
            @Override
            public void onPanelStateChange(PanelState state) {
                // Only for state PanelState.Closed.INSTANCE; a fragment in drawerContainer that is null or not a
                // DrawerFragment is ignored.
                if (ObjectUtils.equals(state, PanelState.Closed.INSTANCE)) {
                    Fragment fragment = ContextUtils.getFragmentManager(getContext()).findFragmentById(ViewIds.drawerContainer);

                    if (fragment instanceof DrawerFragment) {
                        LogUtils.logDebugTagged("DRAWER", "Hiding fragment");
                        ((DrawerFragment) fragment).onDrawerHidden();
                    }
                }
            }
        });

        setStartPanelLockState(OverlappingPanelsLayout.LockState.UNLOCKED);
    }

    public void closeDrawerDelayed() {
        // Each call queues its own runnable that calls closePanels() after 600 ms. Repeated calls are not
        // merged.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                closePanels();
            }
        }, 600L);
    }

    public boolean isPanelOpen() {
        // True when either getStartPanelState() or getEndPanelState() equals PanelState.Opened.INSTANCE.
        return getStartPanelState() == PanelState.Opened.INSTANCE || getEndPanelState() == PanelState.Opened.INSTANCE;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Each child receives the same insets object. Nothing is consumed, and the unchanged
        // insets are returned to the parent.
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }

        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because registration happens after the superclass attach and ends at detach, the
        // @Subscribe handlers below run only while the layout is in a window.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Subscribe
    public void onCloseDrawerEvent(CloseDrawerEvent ignored) {
        closePanels();
    }

    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onDrawerOpenMessaging(OpenHomeEvent ignored) {
        // When redirectIfLoggedOut returns true, nothing is launched and closePanels() is not called.
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            return;
        }

        // For a logged-in account, the messaging screen opens first and the drawer closes after
        // the 600 ms delay.
        MessagingActivity.startDefault(getContext());

        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenMod(OpenProfileEvent ignored) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            // A logged-out mod request calls closePanels() at once. A logged-in one starts the mod queue and
            // delays it.
            closePanels();
            return;
        }

        // The mod queue opens only for a logged-in account, followed by the delayed close.
        ModActivity.startModQueue(getContext());

        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenProfile(NewPostEvent ignored) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            // The profile handler delays closePanels() on both the logged-out path and the logged-in path.
            closeDrawerDelayed();
            return;
        }

        // For a logged-in account, the home user's feed opens in CasualActivity before the delayed
        // close.
        CasualActivity.launch(getContext(), Actor.createHomeUser());

        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenSettings(OpenMenuEvent event) {
        // The delayed close is queued before the activity starts. Unlike the login-gated handlers,
        // this one has no login check.
        closeDrawerDelayed();

        getContext().startActivity(new Intent(getContext(), PreferencesActivity.class));
    }

    @Subscribe
    public void onDrawerOpenSubmit(OpenMessagesEvent ignored) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            return;
        }

        SubmitActivity.startWithCommunity(getContext());

        // Submit calls closePanels() immediately, not after the 600 ms delay.
        closePanels();
    }

    @Subscribe
    public void onOpenDrawerEvent(ToggleDrawerEvent ignored) {
        // Calls openStartPanel in every case, with no check of the current panel state.
        openStartPanel();
    }

    @Subscribe
    public void onSubredditSelected(ItemRequest ignored) {
        // An item selection closes the panels immediately, with no delay.
        closePanels();
    }

    @Subscribe
    public void openDrawerProfileSection(TitleHolder event) {
        // The feed is built from the home user, with the event's title as the user-feed section.
        // The panels close immediately rather than after the delay.
        CasualActivity.launch(getContext(), Actor.withUserFeed(Actor.createHomeUser(), event.title));

        closePanels();
    }

    @Subscribe
    public void openModSection(NameHolder event) {
        // There is no login check here, unlike in onDrawerOpenMod: the section name goes straight
        // to ModActivity, followed by the delayed close.
        ModActivity.startWithSection(getContext(), event.name);

        closeDrawerDelayed();
    }

    @Subscribe
    public void openProfileSection(IntHolder event) {
        // Opens messaging at the section given by event.value, without a login check, then closes
        // the panels after the delay.
        MessagingActivity.startWithSection(getContext(), event.value);
        closeDrawerDelayed();
    }
}
