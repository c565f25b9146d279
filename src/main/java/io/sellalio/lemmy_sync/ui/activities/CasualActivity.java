/*
 * Single-community screen built from a posts list plus, depending on layout, a messaging list, a
 * comments pane, a side panel or drawers. count() picks the layout from tablet and panel/drawer
 * settings, and onCreate looks up whichever views that layout contains and adds fragments by tag.
 * isLooping and release switch between the posts and messaging fragments by hiding one and showing
 * the other. The back key first closes an open panel or drawer. Views absent from the chosen
 * layout stay null, so the panel and drawer fields are checked before use.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.actor.Actor;

import app.contentlist.ContentListFragment;
import app.contentlist.VerticalPostsFragment;

import app.drawer.ContentDrawer;

import app.fragments2.MessagingFragment;
import app.fragments2.TabbedCommentsFragment;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.summary.DrawerFragment;

import app.ui.common.TabletUtils;

import app.util2.BuildChecks;
import app.util2.LogUtils;

import app.video.VideoController;
import app.video.VideoViewProvider;

import io.sellalio.lemmy_sync.discord.OverlappingPanelsLayout;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.app_bars.PostsAppBarLayout;
import io.sellalio.lemmy_sync.ui.views.drawer.SyncDrawerLayout;
import io.sellalio.lemmy_sync.ui.views.main.SyncBottomNavigationView;
import io.sellalio.lemmy_sync.ui.views.main.SyncNavigationRailView;
import io.sellalio.lemmy_sync.ui.views.panel.CustomPanelLayout;
import io.sellalio.lemmy_sync.ui.views.video.VideoHelperView;

import org.apache.commons.lang3.NotImplementedException;

public class CasualActivity extends BaseMaterialDragActivity implements VideoViewProvider, VideoController {
    protected Actor community;
    /**
     * True when the launching intent carried FLAG_ACTIVITY_NEW_DOCUMENT, as intents built by
     * launchInBackground do.
     */
    protected boolean launchedAsMultiTask;

    PostsAppBarLayout appBar;
    CustomPanelLayout panelLayout;
    SyncDrawerLayout drawerLayout;
    ContentDrawer commentsController;
    SyncBottomNavigationView bottomNav;
    SyncNavigationRailView navRail;
    VideoHelperView videoHelper;

    private MessagingFragment getMessagingFragment() {
        // Fragments are found by the tags they were added with: "messaging", "posts" and
        // "TabbedCommentsFragment". Each getter returns null until the matching add has run.
        return (MessagingFragment) getSupportFragmentManager().findFragmentByTag("messaging");
    }

    private VerticalPostsFragment getPostsFragment() {
        return (VerticalPostsFragment) getSupportFragmentManager().findFragmentByTag("posts");
    }

    private TabbedCommentsFragment getCommentsFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");
        // The instanceof test also yields null when the tag is missing, since instanceof is false
        // for null.
        if (f instanceof TabbedCommentsFragment) return (TabbedCommentsFragment) f;
        else return null;
    }

    private void expandAppBar() {
        this.appBar.setExpanded(true, false);
    }

    public static void launch(Context context, Actor community) {
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("community", community);
        if (BuildChecks.isAtLeastQ()) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchInBackground(Context context, Actor community) {
        Intent n = new Intent(context, CasualActivity.class);
        n.putExtra("community", community);
        // setFlags replaces any earlier flags, and addFlags then ORs in more. NEW_DOCUMENT with
        // MULTIPLE_TASK opens a separate document task each time instead of reusing one, and
        // onCreate reads the NEW_DOCUMENT bit back into launchedAsMultiTask.
        n.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        n.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (BuildChecks.isAtLeastQ()) n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(n);
    }

    public void addMessagingFragment() {
        LogUtils.logDebugTagged("BaseActivity", "Adding MessagingFragment");
        final CasualActivity activity = this;
        MessagingFragment messagingFragment = MessagingFragment.newInstance(0);
        // The posts fragment stays in the fragment manager but hidden. The app bar is expanded
        // without animation once the transaction commits.
        getSupportFragmentManager().beginTransaction()
                .hide(getPostsFragment())
                .add(getContainerId(), messagingFragment, "messaging")
                .runOnCommit(() -> activity.expandAppBar())
                .commit();
    }

    public void addPostsFragment(Actor community) {
        LogUtils.logDebugTagged("BaseActivity", "Adding VerticalPostsFragment");
        getSupportFragmentManager().beginTransaction()
                .add(getContainerId(), ContentListFragment.newInstance(community, true), "posts")
                .commit();
    }

    public void addCommentsFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.commentsContainer, new TabbedCommentsFragment(), "TabbedCommentsFragment")
                .commit();
    }

    public void closePanelOrDrawer() {
        // A panel layout takes precedence, and drawers are checked only when there is no panel.
        // Only one open drawer is closed per call, the left one first.
        if (panelLayout != null) {
            panelLayout.closePanels();
        } else if (drawerLayout != null) {
            if (drawerLayout.isLeftDrawerOpen()) drawerLayout.closeLeftDrawer();
            else if (drawerLayout.isRightDrawerOpen()) drawerLayout.closeRightDrawer();
        }
    }

    public int getContainerId() {
        return ViewIds.mainContainer;
    }

    @Override
    public boolean isReady() {
        // Reports whether a panel or either drawer is open; onKeyUp uses this to decide whether
        // back closes that first.
        if (panelLayout != null && panelLayout.isPanelOpen()) return true;
        if (drawerLayout != null && (drawerLayout.isLeftDrawerOpen() || drawerLayout.isRightDrawerOpen())) return true;
        return false;
    }

    public int getSelectedNavItem() {
        // Selection comes from the navigation rail when the layout has one, else from the bottom
        // navigation when it is visible. Otherwise navPosts is assumed, so a layout with neither
        // reports posts as selected.
        if (navRail != null) return navRail.getSelectedItemId();
        else if (bottomNav.getVisibility() == View.VISIBLE) return bottomNav.getSelectedItemId();
        else return ViewIds.navPosts;
    }

    @Override
    public boolean isVisibleToUser() {
        ContentListFragment vertical = (VerticalPostsFragment) findTypedFragment(VerticalPostsFragment.class, ViewIds.mainContainer);
        if (vertical != null) return vertical.isVisibleToUser();
        else return false;
    }

    public boolean isMessagingSelected() {
        return getSelectedNavItem() == ViewIds.navMessages;
    }

    @Override
    public boolean isLooping() {
        // When redirectIfLoggedOut returns true, the call stops with false and no fragment
        // changes.
        if (AccountSingleton.redirectIfLoggedOut(getContextSelf())) return false;
        // Already on messaging: the messaging fragment is asked to show its scroll-to-top control
        // instead of switching.
        if (isMessagingSelected()) {
            getMessagingFragment().showScrollToTop();
            return true;
        }

        // The first switch creates the messaging fragment. Later switches reuse it by showing it
        // and hiding posts, so both fragments keep their state.
        if (getMessagingFragment() == null) addMessagingFragment();
        else {
            LogUtils.logDebugTagged("BaseActivity", "Showing MessagingFragment");
            getSupportFragmentManager().beginTransaction()
                    .hide(getPostsFragment())
                    .show(getMessagingFragment())
                    .commit();
        }

        return true;
    }

    public boolean isPostsSelected() {
        return getSelectedNavItem() == ViewIds.navPosts;
    }

    public void resetPanelState() {
    }

    public void removeCommentsFragment() {
        Fragment commentsFragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");
        if (commentsFragment instanceof TabbedCommentsFragment) {
            getSupportFragmentManager().beginTransaction()
                    .remove(commentsFragment)
                    .commit();
        }
    }

    @Override
    public void pause() {
        // Opens the end panel when the layout has one, otherwise the right drawer; with neither,
        // nothing happens.
        if (panelLayout != null) panelLayout.openEndPanel();
        else if (drawerLayout != null) drawerLayout.openRightDrawer();
    }

    public void selectNavItem(int itemId) {
        // Uses the same precedence as getSelectedNavItem; a hidden bottom navigation is left
        // unchanged.
        if (navRail != null) navRail.setSelectedItemId(itemId);
        else if (bottomNav.getVisibility() == View.VISIBLE) bottomNav.setSelectedItemId(itemId);
    }

    @Override
    public boolean isFullscreen() {
        throw new NotImplementedException();
    }

    @Override
    public void release() {
        // Choosing posts while already on posts scrolls to top or refreshes. Otherwise messaging
        // is hidden and posts shown.
        if (isPostsSelected()) getPostsFragment().scrollToTopOrRefresh();
        else {
            LogUtils.logDebugTagged("BaseActivity", "Showing VerticalPostsFragment");
            getSupportFragmentManager().beginTransaction()
                    .hide(getMessagingFragment())
                    .show(getPostsFragment())
                    .commit();
        }
    }

    @Override
    public boolean isAttached() {
        // True whenever the layout provides a panel or a drawer, whether or not it is open.
        if (panelLayout != null) return true;
        else return drawerLayout != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Bitwise test of the launch flags. For example, flags set by launchInBackground
            // include NEW_DOCUMENT, so this becomes true.
            launchedAsMultiTask = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) == Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        // community is read before the superclass onCreate, and addPostsFragment uses it below.
        community = (Actor) getIntent().getSerializableExtra("community");
        super.onCreate(savedInstanceState);
        // Each lookup returns null when the chosen layout lacks that view.
        this.appBar = findViewById(ViewIds.appBar);
        this.panelLayout = findViewById(ViewIds.panelLayout);
        this.drawerLayout = findViewById(ViewIds.drawerLayout);
        this.commentsController = findViewById(ViewIds.contentDrawer);
        this.bottomNav = findViewById(ViewIds.bottomNavigation);
        this.navRail = findViewById(ViewIds.navigationRail);
        this.videoHelper = findViewById(ViewIds.videoHelper);

        // The tag lookups prevent adding a second copy when the fragment manager has restored
        // fragments after recreation.
        if (getPostsFragment() == null) addPostsFragment(this.community);
        // The comments pane is added only in layouts that contain commentsContainer.
        if (findViewById(ViewIds.commentsContainer) != null) {
            if (getCommentsFragment() == null) addCommentsFragment();
        }
        if (panelLayout != null) {
            // Panels start closed on every creation.
            panelLayout.closePanels();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Canceled key events go straight to the superclass, skipping the back-key handling.
        if (event.isCanceled()) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isReady()) {
                closePanelOrDrawer();
                return true;
            }
        }
        // Exceptions thrown by the superclass key handling are swallowed, and the event is
        // reported as handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public int count() {
        // Example: with the tablet mode setting off, usePanel true and useDrawer false give
        // casualLayout, because the panel is used only together with the drawer. Both true give
        // casualPanelDrawerLayout.
        if (TabletUtils.isTabletModeSetting()) {
            if (TabletUtils.isTabletModeActive()) return AppResourceIdsM.casualTabletLayout;
            else return AppResourceIdsM.casualLayout;
        } else {
            if (SettingsSingleton.getSettings().usePanel && SettingsSingleton.getSettings().useDrawer) return AppResourceIdsM.casualPanelDrawerLayout;
            else if (SettingsSingleton.getSettings().useDrawer) return AppResourceIdsM.casualDrawerLayout;
            else return AppResourceIdsM.casualLayout;
        }
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public void setSource(Actor source) {
        // Ignored when the layout has no content drawer.
        if (commentsController != null) commentsController.updateActor(source);
    }

    @Override
    public VideoHelperView getVideoView() {
        return videoHelper;
    }

    @Override
    public void recreate() {
        // The drawer fragment is found by its class's simple name and removed before the activity
        // recreates.
        Fragment drawer = getSupportFragmentManager().findFragmentByTag(DrawerFragment.class.getSimpleName());
        if (drawer != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(drawer)
                    .commit();
        }
        if (TabletUtils.isTabletModeActive()) {
            resetPanelState();
        } else {
            // Outside tablet mode, the posts item is selected when bottom navigation will not be
            // shown, and the comments fragment is removed before recreation.
            if (!SettingsSingleton.getSettings().useDrawer) resetPanelState();
            if (!SyncBottomNavigationView.shouldShowBottomNavigation()) selectNavItem(ViewIds.navPosts);
            removeCommentsFragment();
        }
        super.recreate();
    }
}
