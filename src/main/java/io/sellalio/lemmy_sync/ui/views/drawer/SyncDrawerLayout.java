/*
 * Drawer layout that opens or closes its left drawer and launches screens in response to
 * @Subscribe events. It registers with the shared DefaultInstanceHolder instance on attach and
 * unregisters on detach, so its handlers are live only while it is attached. Handlers that need a
 * signed-in user first call AccountSingleton.redirectIfLoggedOut, and when that returns true they
 * only close the drawer. A screen launched directly from a handler is followed by a drawer close
 * 600 ms later. Each drawer close also notifies a DrawerFragment in the drawer container through
 * onDrawerHidden.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.actor.Actor;
import callbacks.CloseListener;
import app.holder.CloseDrawerEvent;
import app.holder.IntHolder;
import app.holder.NameHolder;
import app.holder.NewPostEvent;
import app.holder.OpenHomeEvent;
import app.holder.OpenMenuEvent;
import app.holder.OpenMessagesEvent;
import app.holder.OpenProfileEvent;
import app.holder.TitleHolder;
import app.holder.ToggleDrawerEvent;
import app.fragments2.DrawerFragment;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.activities.ModActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;
import app.util2.LogUtils;
import app.model2.ItemRequest;
import app.image.ViewIds;
import app.support.DefaultInstanceHolder;
import app.util.ContextUtils;
import com.squareup.otto.Subscribe;

public class SyncDrawerLayout extends DrawerLayout {
    
    public SyncDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looks up the fragment on every close rather than caching it, so a fragment swapped into
        // the container is still notified; anything that is not a DrawerFragment is ignored.
        setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                Fragment fragment = ContextUtils.getFragmentManager(getContext()).findFragmentById(ViewIds.drawer_fragment_container);
                if (fragment instanceof DrawerFragment) {
                    LogUtils.logDebugTagged("DRAWER", "Hiding fragment");
                    ((DrawerFragment) fragment).onDrawerHidden();
                }
            }
        });
    }
    
    private void openSubmitOrClose() {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            closeLeftDrawer();
        } else {
            SubmitActivity.startWithCommunity(getContext());
        }
    }
    
    /**
     * Each call adds another drawer listener instead of replacing the previous one, so calling it
     * twice makes both fire on every close; a null listener is tolerated.
     */
    public void setOnCloseListener(CloseListener listener) {
        addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
    
    public void closeDrawerDelayed() {
        // Leaves the drawer open for 600 ms after the caller has started an activity, then closes
        // the left drawer.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLeftDrawer();
            }
        }, 600);
    }
    
    public void closeLeftDrawer() {
        // DrawerLayout.closeDrawer throws IllegalArgumentException when no child has the given
        // gravity; that and any other failure are silently dropped here.
        try {
            closeDrawer(Gravity.LEFT);
        } catch (Exception ignored) {}
    }
    
    /**
     * Starts the close and runs the runnable 280 ms later on the UI thread, whether or not the
     * close animation has finished.
     */
    public void closeLeftDrawerThen(Runnable runnable) {
        closeLeftDrawer();
        postDelayed(runnable, 280);
    }
    
    public void closeRightDrawer() {
        try {
            closeDrawer(Gravity.RIGHT);
        } catch (Exception ignored) {}
    }
    
    public boolean isLeftDrawerOpen() {
        return isDrawerOpen(Gravity.LEFT);
    }
    
    public boolean isRightDrawerOpen() {
        return isDrawerOpen(Gravity.RIGHT);
    }
    
    public void openLeftDrawer() {
        try {
            // Unlike the close methods, failures to open are logged through LogUtils instead of
            // being dropped.
            openDrawer(Gravity.LEFT);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
    
    public void openRightDrawer() {
        try {
            openDrawer(Gravity.RIGHT);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }
    
    @Subscribe
    public void onCloseDrawerEvent(CloseDrawerEvent event) {
        closeLeftDrawer();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
    
    @Subscribe
    public void onDrawerOpenMessaging(OpenHomeEvent drawerOpenMessagingEvent) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            closeLeftDrawer();
            return;
        }
        MessagingActivity.startDefault(getContext());
        closeDrawerDelayed();
    }
    
    @Subscribe
    public void onDrawerOpenMod(OpenProfileEvent drawerOpenModEvent) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            closeLeftDrawer();
        } else {
            ModActivity.startModQueue(getContext());
            closeDrawerDelayed();
        }
    }
    
    @Subscribe
    public void onDrawerOpenProfile(NewPostEvent event) {
        if (AccountSingleton.redirectIfLoggedOut(getContext())) {
            closeLeftDrawer();
            return;
        }
        CasualActivity.launch(getContext(), Actor.createHomeUser());
        closeDrawerDelayed();
    }
    
    @Subscribe
    public void onDrawerOpenSettings(OpenMenuEvent drawerOpenSettingsEvent) {
        // The close is posted before startActivity, but because it waits 600 ms the launch still
        // happens first; no login check is made here.
        closeDrawerDelayed();
        getContext().startActivity(new Intent(getContext(), PreferencesActivity.class));
    }
    
    @Subscribe
    public void onDrawerOpenSubmit(OpenMessagesEvent groupBarDrawerOpenSubmitEvent) {
        // Closes the drawer first; 280 ms later openSubmitOrClose checks login and either starts
        // SubmitActivity or closes the drawer again.
        closeLeftDrawerThen(() -> {
            openSubmitOrClose();
        });
    }
    
    @Subscribe
    public void onOpenDrawerEvent(ToggleDrawerEvent toggleDrawerEvent) {
        openLeftDrawer();
    }
    
    @Subscribe
    public void onSubredditSelected(ItemRequest subredditClickedEvent) {
        closeLeftDrawer();
    }
    
    @Subscribe
    public void openDrawerProfileSection(TitleHolder openDrawerProfileSectionEvent) {
        // Opens the home user's feed for the event's title; this handler and the two below it do
        // not check login.
        CasualActivity.launch(getContext(), Actor.withUserFeed(Actor.createHomeUser(), openDrawerProfileSectionEvent.title));
        closeDrawerDelayed();
    }
    
    @Subscribe
    public void openModSection(NameHolder openDrawerModSectionEvent) {
        ModActivity.startWithSection(getContext(), openDrawerModSectionEvent.name);
        closeDrawerDelayed();
    }
    
    @Subscribe
    public void openProfileSection(IntHolder openDrawerProfileSectionEvent) {
        MessagingActivity.startWithSection(getContext(), openDrawerProfileSectionEvent.value);
        closeDrawerDelayed();
    }
}
