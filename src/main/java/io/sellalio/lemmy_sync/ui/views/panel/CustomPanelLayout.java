package io.sellalio.lemmy_sync.ui.views.panel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;

import app.support.DefaultInstanceHolder;
import app.holder.CloseDrawerEvent;
import drawer.DrawerOpenMessagingEvent;
import drawer.DrawerOpenModEvent;
import drawer.DrawerOpenProfileEvent;
import drawer.DrawerOpenSettingsEvent;
import drawer.DrawerOpenSubmitEvent;
import drawer.OpenDrawerEvent;
import drawer.OpenDrawerProfileSectionEvent;
import drawer.OpenModSectionEvent;
import drawer.OpenProfileSectionEvent;
import app.events.Subscribe;
import fragments.DrawerFragment;
import app.util2.LogUtils;
import app.actor.Actor;
import app.image.ViewIds;
import signals.SubredditSelectedEvent;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.discord.OverlappingPanelsLayout;
import io.sellalio.lemmy_sync.discord.a_2;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.activities.ModActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Panel layout that turns drawer events from the event bus into activity launches; it subscribes
 * only between attach and detach.
 */
public class CustomPanelLayout extends OverlappingPanelsLayout {
    public CustomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Together with onApplyWindowInsets below, this leaves the insets to the children instead
        // of applying them as padding here.
        setFitsSystemWindows(false);

        M(new OverlappingPanelsLayout.d_2() {
            @Override
            public void a(a_2 state) {
                // Only for state a_2.a_3.a; a fragment in drawerContainer that is null or not a
                // DrawerFragment is ignored.
                if (ObjectUtils.equals(state, a_2.a_3.a)) {
                    Fragment fragment = ContextUtils.getFragmentManager(getContext()).h0(ViewIds.drawerContainer);

                    if (fragment instanceof DrawerFragment) {
                        LogUtils.logDebugTagged("DRAWER", "Hiding fragment");
                        ((DrawerFragment) fragment).onDrawerHidden();
                    }
                }
            }
        });

        Q(OverlappingPanelsLayout.b_2.UNLOCKED);
    }

    public void closeDrawerDelayed() {
        // Each call queues its own runnable that calls j() after 600 ms. Repeated calls are not
        // merged.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                j();
            }
        }, 600L);
    }

    public boolean isPanelOpen() {
        // True when either t() or m() equals a_2.c_2.a.
        return t() == a_2.c_2.a || m() == a_2.c_2.a;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Every child receives the same full insets, and they are returned unconsumed.
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }

        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Subscribe
    public void onCloseDrawerEvent(CloseDrawerEvent ignored) {
        j();
    }

    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onDrawerOpenMessaging(DrawerOpenMessagingEvent ignored) {
        // When redirectIfLoggedOut returns true, nothing is launched and j() is not called.
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            return;
        }

        MessagingActivity.startDefault(getContext());

        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenMod(DrawerOpenModEvent ignored) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            // A logged-out mod request calls j() at once. A logged-in one starts the mod queue and
            // delays it.
            j();
            return;
        }

        ModActivity.startModQueue(getContext());

        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenProfile(DrawerOpenProfileEvent ignored) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            // The profile handler delays j() on both the logged-out path and the logged-in path.
            closeDrawerDelayed();
            return;
        }

        CasualActivity.launch(getContext(), Actor.createHomeUser());

        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenSettings(DrawerOpenSettingsEvent event) {
        // Settings needs no login check; the delayed close is queued before the activity starts.
        closeDrawerDelayed();

        getContext().startActivity(new Intent(getContext(), PreferencesActivity.class));
    }

    @Subscribe
    public void onDrawerOpenSubmit(DrawerOpenSubmitEvent ignored) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            return;
        }

        SubmitActivity.startWithCommunity(getContext());

        // Submit calls j() immediately, not after the 600 ms delay.
        j();
    }

    @Subscribe
    public void onOpenDrawerEvent(OpenDrawerEvent ignored) {
        K();
    }

    @Subscribe
    public void onSubredditSelected(SubredditSelectedEvent ignored) {
        j();
    }

    @Subscribe
    public void openDrawerProfileSection(OpenDrawerProfileSectionEvent event) {
        // The home user narrowed to the section carried by the event.
        CasualActivity.launch(getContext(), Actor.withUserFeed(Actor.createHomeUser(), event.section));

        j();
    }

    @Subscribe
    public void openModSection(OpenModSectionEvent event) {
        ModActivity.startWithSection(getContext(), event.section);

        closeDrawerDelayed();
    }

    @Subscribe
    public void openProfileSection(OpenProfileSectionEvent event) {
        MessagingActivity.startWithSection(getContext(), event.section);
        closeDrawerDelayed();
    }
}
