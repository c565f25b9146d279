/*
 * Main screen hosting the posts list and, through bottom navigation or a navigation rail, a
 * messaging list, plus a drawer or sliding-panel fragment and, in some layouts, a side comments
 * fragment. setupLayout picks a layout from tablet and drawer settings and binds views, any of
 * which may be null, and most methods branch on which are present. Fragments are found again by
 * their tags ("posts", "messaging", "drawer", "TabbedCommentsFragment"), which act as the shared
 * state. Messaging intents are handled after the posts fragment commits, and again in onNewIntent.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.actor.Actor;

import app.util.ContextUtils;
import app.util.LifecycleHelper;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ads.AdCallback;
import app.consent.ConsentHelper;
import app.contentlist.ContentListFragment;
import app.contentlist.VerticalPostsFragment;
import app.drawer.ContentDrawer;
import edu.EduFragment;
import app.fragments2.DrawerFragment;
import app.fragments2.MessagingFragment;
import app.fragments2.TabbedCommentsFragment;
import app.links.LinkOpener;
import app.messaging.MessageCounts;
import app.reddit.RedditRequestHelper;
import app.ui.common.TabletUtils;
import app.ui.common.ToastUtils;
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
import io.sellalio.lemmy_sync.workers.ClearCacheWorker;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.ObjectUtils;

public class MainActivity extends BaseMaterialActivity implements VideoViewProvider, VideoController
{
	/**
	 * View fields are bound in setupLayout and stay null when the chosen layout lacks that view.
	 */
	PostsAppBarLayout postsAppBar;
	CustomPanelLayout panelLayout;
	SyncDrawerLayout drawerLayout;
	ContentDrawer sideMenu;
	SyncBottomNavigationView bottomNavigation;
	SyncNavigationRailView navigationRail;
	VideoHelperView videoHelper;
	private static String logTag = "main_activity";
	public static String linkExtraKey = "link";
	/**
	 * Set by the first back press when exit confirmation is on; cleared one second later by
	 * resetExitPending.
	 */
	private boolean exitPending = false;
	/**
	 * Messaging section requested by an intent before the messaging fragment exists;
	 * addMessagingFragment consumes it and resets it to null.
	 */
	Integer pendingMessagingSection;

	private Actor getDefaultCommunity()
	{
		return SettingsSingleton.getSettings().defaultCommunity;
	}

	private DrawerFragment findDrawerFragment()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("drawer");

		if (fragment instanceof DrawerFragment)
		{
			return (DrawerFragment) fragment;
		}

		return null;
	}

	private MessagingFragment findMessagingFragment()
	{
		return (MessagingFragment) getSupportFragmentManager().findFragmentByTag("messaging");
	}

	private VerticalPostsFragment findPostsFragment()
	{
		return (VerticalPostsFragment) getSupportFragmentManager().findFragmentByTag("posts");
	}

	private TabbedCommentsFragment findCommentsFragment()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");

		if (fragment instanceof TabbedCommentsFragment)
		{
			return (TabbedCommentsFragment) fragment;
		}

		return null;
	}


	/**
	 * Handles a "messaging" extra once: the extra is removed so the same intent is not handled
	 * twice, the notification with id 1 is cancelled, and the section opens either in place
	 * through the nav item or in a separate MessagingActivity when no rail or visible bottom bar
	 * exists.
	 */
	private void handleMessagingIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		if (intent.hasExtra("messaging"))
		{
			int messagingSection = intent.getIntExtra("messaging", 1);
			intent.removeExtra("messaging");
			NotificationManager manager = (NotificationManager) getHostActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(1);

			if (isBottomNavOrRailShown())
			{
				// Stored so addMessagingFragment can open this section if the fragment is created
				// later; when it already exists the section is selected directly and the pending
				// value cleared.
				pendingMessagingSection = messagingSection;

				if (findMessagingFragment() != null)
				{
					findMessagingFragment().selectSection(pendingMessagingSection);
					pendingMessagingSection = null;
				}

				selectNavItem(ViewIds.navigation_messages);
			}
			else
			{
				MessagingActivity.startDefault(getHostActivity());
			}
		}
	}

	private void expandPostsAppBar()
	{
		postsAppBar.setExpanded(true, false);
	}

	private void handleIntent()
	{
		handleMessagingIntent(getIntent());
	}

	/**
	 * Defers handleIntent by 300 ms on the content container; an exception, such as when that view
	 * is missing, is only logged.
	 */
	private void scheduleIntentHandling()
	{
		try
		{
			MainActivity activity = this;
			findViewById(getContainerId()).postDelayed(() -> activity.handleIntent(), 300);
		}
		catch (Exception e)
		{
			LogUtils.logException(e);
		}
	}

	private void selectNavigationRailItem(int id)
	{
		navigationRail.selectMenuItem(id);
	}

	private void selectBottomNavItem(int id)
	{
		bottomNavigation.selectMenuItem(id);
	}

	private void resetExitPending()
	{
		exitPending = false;
	}

	/**
	 * The tablet setting wins: with it on, only whether tablet mode is active matters; otherwise
	 * the panel needs both usePanel and useDrawer. Example: usePanel true and useDrawer false give
	 * activity_main_nav.
	 */
	@Override
	protected void setupLayout()
	{
		if (TabletUtils.isTabletModeSetting())
		{
			if (TabletUtils.isTabletModeActive())
			{
				setContentView(AppResourceIdsM.activity_main_panel_tablet);
			}
			else
			{
				setContentView(AppResourceIdsM.activity_main_nav);
			}
		}
		else if (SettingsSingleton.getSettings().usePanel && SettingsSingleton.getSettings().useDrawer)
		{
			setContentView(AppResourceIdsM.activity_main_panel);
		}
		else if (SettingsSingleton.getSettings().useDrawer)
		{
			setContentView(AppResourceIdsM.activity_main_phone_drawer);
		}
		else
		{
			setContentView(AppResourceIdsM.activity_main_nav);
		}

		postsAppBar = findViewById(ViewIds.posts_app_bar);
		panelLayout = findViewById(ViewIds.sliding_panel);
		drawerLayout = findViewById(ViewIds.activity_main_drawer);
		sideMenu = findViewById(ViewIds.side_menu);
		bottomNavigation = findViewById(ViewIds.bottom_navigation);
		navigationRail = findViewById(ViewIds.navigation_rail);
		videoHelper = findViewById(ViewIds.activity_main_video_helper);
	}

	public void addDrawerFragment()
	{
		LogUtils.logDebugTagged(logTag, "Adding DrawerFragment");
		getSupportFragmentManager().beginTransaction()
				.replace(ViewIds.drawer_container, DrawerFragment.newInstance(), "drawer")
				.commit();
	}

	/**
	 * A pending section wins; otherwise section 1 when MessageCounts.getAllCount() is above zero,
	 * else 0. Example: no pending section and a count of 3 gives 1; pending 2 gives 2 whatever the
	 * count.
	 */
	public void addMessagingFragment()
	{
		LogUtils.logDebugTagged(logTag, "Adding MessagingFragment");
		int messagingSection;
		MainActivity activity = this;

		if (pendingMessagingSection == null && MessageCounts.getAllCount() > 0)
		{
			messagingSection = 1;
		}
		else
		{
			messagingSection = 0;
		}

		MessagingFragment messagingFragment = MessagingFragment.newInstance(pendingMessagingSection != null ? pendingMessagingSection : messagingSection);
		pendingMessagingSection = null;
		// Hides the posts fragment instead of removing it, so switching back keeps the same
		// instance, and expands the posts app bar once the transaction commits.
		getSupportFragmentManager().beginTransaction()
				.hide(findPostsFragment())
				.add(getContainerId(), messagingFragment, "messaging")
				.runOnCommit(() -> activity.expandPostsAppBar())
				.commit();
	}

	/**
	 * Handling the intent after this commit means a messaging intent finds the posts fragment
	 * already added, which addMessagingFragment hides.
	 */
	public void addPostsFragment(Actor defActor)
	{
		LogUtils.logDebugTagged(logTag, "Adding VerticalPostsFragment");
		MainActivity activity = this;
		getSupportFragmentManager().beginTransaction()
				.add(getContainerId(), ContentListFragment.newInstance(defActor, true), "posts")
				.runOnCommit(() -> activity.scheduleIntentHandling())
				.commit();
	}

	public void addCommentsFragment()
	{
		getSupportFragmentManager().beginTransaction()
				.replace(ViewIds.side_container, new TabbedCommentsFragment(), "TabbedCommentsFragment")
				.commit();
	}

	/**
	 * Closes whatever is open: the panel layout if present, otherwise the left drawer before the
	 * right; with neither view nothing happens.
	 */
	public void toggleDrawers()
	{
		if (panelLayout != null)
		{
			panelLayout.closePanels();
		}
		else
		{
			if (drawerLayout != null)
			{
				if (drawerLayout.isLeftDrawerOpen())
				{
					drawerLayout.closeLeftDrawer();
				}
				else if (drawerLayout.isRightDrawerOpen())
				{
					drawerLayout.closeRightDrawer();
				}
			}
		}
	}

	/**
	 * True when a panel or either drawer is open; onKeyUp uses this so back closes them first.
	 */
	@Override
	public boolean isReady()
	{
		if (panelLayout != null && panelLayout.isPanelOpen())
		{
			return true;
		}

		return drawerLayout != null && (drawerLayout.isLeftDrawerOpen() || drawerLayout.isRightDrawerOpen());
	}

	public int getContainerId()
	{
		return ViewIds.content_container;
	}

	/**
	 * Returns false after a logged-out redirect; otherwise scrolls messaging to top if already
	 * selected, or creates or shows the messaging fragment over the hidden posts fragment, and
	 * returns true.
	 */
	@Override
	public boolean isLooping()
	{
		if (AccountSingleton.redirectIfLoggedOut(getContextSelf()))
		{
			return false;
		}

		if (isMessagingSelected())
		{
			findMessagingFragment().showScrollToTop();
			return true;
		}

		if (findMessagingFragment() == null)
		{
			addMessagingFragment();
		}
		else
		{
			LogUtils.logDebugTagged(logTag, "Showing MessagingFragment");
			getSupportFragmentManager().beginTransaction()
					.hide(findPostsFragment())
					.show(findMessagingFragment())
					.commit();
		}

		return true;
	}

	public int getSelectedNavItemId()
	{
		if (navigationRail != null)
		{
			return navigationRail.getSelectedItemId();
		}

		if (bottomNavigation.getVisibility() == View.VISIBLE)
		{
			return bottomNavigation.getSelectedItemId();
		}

		return ViewIds.navigation_posts;
	}

	/**
	 * Cancels pending requests and schedules cache clearing; each finish, including those from
	 * back handling, passes through here.
	 */
	@Override
	public void finish()
	{
		RedditRequestHelper.cancelAllRequests();
		ClearCacheWorker.schedule(getContextSelf());
		super.finish();
	}

	@Override
	public void pause()
	{
		if (panelLayout != null)
		{
			panelLayout.openEndPanel();
		}
		else
		{
			if (drawerLayout != null)
			{
				drawerLayout.openRightDrawer();
			}
		}
	}

	public boolean isBottomNavOrRailShown()
	{
		if (navigationRail != null)
		{
			return true;
		}

		return bottomNavigation.getVisibility() == View.VISIBLE;
	}

	public boolean isMessagingSelected()
	{
		return getSelectedNavItemId() == ViewIds.navigation_messages;
	}

	@Override
	public boolean isFullscreen()
	{
		throw new NotImplementedException();
	}

	public boolean isPostsSelected()
	{
		return getSelectedNavItemId() == ViewIds.navigation_posts;
	}

	/**
	 * With posts already selected it scrolls to top or refreshes; otherwise it hides messaging and
	 * shows posts again.
	 */
	@Override
	public void release()
	{
		if (isPostsSelected())
		{
			findPostsFragment().scrollToTopOrRefresh();
		}
		else
		{
			LogUtils.logDebugTagged(logTag, "Showing VerticalPostsFragment");
			getSupportFragmentManager().beginTransaction()
					.hide(findMessagingFragment())
					.show(findPostsFragment())
					.commit();
		}
	}

	@Override
	public boolean isAttached()
	{
		if (panelLayout != null)
		{
			return true;
		}

		return drawerLayout != null;
	}

	/**
	 * Startup tasks run first, then a forwarded link is opened and its extra removed so recreation
	 * does not reopen it, then only missing fragments are added, so a restored instance reuses its
	 * existing ones.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LifecycleHelper.runStartupTasks(this, savedInstanceState);
		Actor defActor = getDefaultCommunity();

		if (getIntent() != null && getIntent().hasExtra(linkExtraKey))
		{
			String link = getIntent().getStringExtra(linkExtraKey);
			getIntent().removeExtra(linkExtraKey);
			LinkOpener.openLink(getHostActivity(), link);
		}

		if (findPostsFragment() == null)
		{
			addPostsFragment(defActor);
		}

		if (panelLayout != null && findDrawerFragment() == null)
		{
			addDrawerFragment();
		}

		if (drawerLayout != null && findDrawerFragment() == null)
		{
			addDrawerFragment();
		}

		if (findViewById(ViewIds.side_container) != null && findCommentsFragment() == null)
		{
			addCommentsFragment();
		}

		// Restores the saved nav item after layout via post, and removes the key so it is applied
		// once.
		if (savedInstanceState != null && savedInstanceState.containsKey("nav"))
		{
			int selectedItem = savedInstanceState.getInt("nav");
			savedInstanceState.remove("nav");

			if (navigationRail != null)
			{
				MainActivity activity = this;
				navigationRail.post(() -> activity.selectNavigationRailItem(selectedItem));
			}
			else if (bottomNavigation.getVisibility() == View.VISIBLE)
			{
				MainActivity activity = this;
				bottomNavigation.post(() -> activity.selectBottomNavItem(selectedItem));
			}
		}

		if (savedInstanceState == null)
		{
			ConsentHelper.dismissConsentForm(this, new AdCallback()
			{
				@Override
				public void show()
				{
					MainActivity.this.attachLifecycleHelper();
				}
			});
		}
	}

	/**
	 * Back priority: close an open drawer or panel, go from messaging to posts, reset to the
	 * default community when postsHome is set and another is shown, open the start panel or left
	 * drawer when drawerBack and useDrawer are set, and finally exit.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (event.isCanceled())
		{
			return super.onKeyUp(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isReady())
			{
				toggleDrawers();
				return true;
			}
			else if (isMessagingSelected())
			{
				selectNavItem(ViewIds.navigation_posts);
				return true;
			}
			else if (SettingsSingleton.getSettings().postsHome)
			{
				Actor defActor = getDefaultCommunity();
				Actor curActor = ContextUtils.getCurrentPostView(this);

				if (ObjectUtils.notEqual(defActor, curActor))
				{
					findPostsFragment().updateActor(defActor);
					return true;
				}
			}

			if (((drawerLayout != null) || (panelLayout != null)) && SettingsSingleton.getSettings().drawerBack && SettingsSingleton.getSettings().useDrawer)
			{
				closePanels();
				return true;
			}

			if (SettingsSingleton.getSettings().exitConfirmation)
			{
				// Example: the first back sets exitPending and shows a toast; a second back within
				// 1000 ms finishes, while after that the flag resets and the toast shows again.
				if (exitPending)
				{
					finish();
				}
				else
				{
					exitPending = true;
					ToastUtils.showToast(ResourceIdsOne.message_confirm_exit);
					MainActivity activity = this;
					getWindow().getDecorView().postDelayed(() -> activity.resetExitPending(), 1000);
				}
			}
			else
			{
				finish();
			}

			return true;
		}
		else
		{
			try
			{
				return super.onKeyUp(keyCode, event);
			}
			catch (Exception e)
			{
				// A failure in the default key handling counts as consumed
				return true;
			}
		}
	}

	/**
	 * A messaging extra arriving while this instance runs is handled at once, without the 300 ms
	 * delay used at startup.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		LogUtils.logDebugTagged(logTag, "Got new message");
		handleMessagingIntent(intent);
	}

	/**
	 * Saves which nav item to restore: messages when the messaging fragment is visible, posts
	 * otherwise; onCreate reads the "nav" key back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (findMessagingFragment() != null && findMessagingFragment().isVisible())
		{
			outState.putInt("nav", ViewIds.navigation_messages);
		}
		else
		{
			outState.putInt("nav", ViewIds.navigation_posts);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public int getThemeResId()
	{
		return 1;
	}

	@Override
	public void setSource(Actor source)
	{
		if (sideMenu != null)
		{
			sideMenu.setActor(source);
		}
	}

	@Override
	public VideoHelperView getVideoView()
	{
		return videoHelper;
	}

	public void closePanels()
	{
		if (panelLayout != null)
		{
			panelLayout.openStartPanel();
		}
		else
		{
			if (drawerLayout != null)
			{
				drawerLayout.openLeftDrawer();
			}
		}
	}

	/**
	 * Before recreating, removes any EduFragment and drops fragments the next layout may not host,
	 * since the fragment manager would restore them. In tablet mode the drawer fragment goes; on
	 * phones it goes only when useDrawer is off, posts is selected when bottom navigation will be
	 * hidden, and the comments fragment is removed.
	 */
	@Override
	public void recreate()
	{
		Fragment eduFragment = getSupportFragmentManager().findFragmentByTag(EduFragment.class.getSimpleName());

		if (eduFragment != null)
		{
			getSupportFragmentManager().beginTransaction().remove(eduFragment).commit();
		}

		if (TabletUtils.isTabletModeActive())
		{
			removeDrawerFragment();
			refreshSideMenu();
		}
		else
		{
			if (!SettingsSingleton.getSettings().useDrawer)
			{
				removeDrawerFragment();
				refreshSideMenu();
			}

			if (!SyncBottomNavigationView.shouldShowBottomNavigation())
			{
				selectNavItem(ViewIds.navigation_posts);
			}

			removeCommentsFragment();
		}

		super.recreate();
	}

	public void removeDrawerFragment()
	{
		Fragment drawerFragment = getSupportFragmentManager().findFragmentByTag("drawer");

		if (drawerFragment instanceof DrawerFragment)
		{
			LogUtils.logDebugTagged(logTag, "Removing DrawerFragment");
			getSupportFragmentManager().beginTransaction().remove(drawerFragment).commit();
		}
	}

	public void refreshSideMenu()
	{
		if (sideMenu != null)
		{
			sideMenu.refresh();
		}
	}

	public void removeCommentsFragment()
	{
		Fragment commentsFragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");

		if (commentsFragment instanceof TabbedCommentsFragment)
		{
			getSupportFragmentManager().beginTransaction().remove(commentsFragment).commit();
		}
	}

	/**
	 * Does nothing when neither a rail nor a visible bottom bar exists.
	 */
	public void selectNavItem(int itemId)
	{
		if (navigationRail != null)
		{
			navigationRail.setSelectedItemId(itemId);
		}
		else if (bottomNavigation.getVisibility() == View.VISIBLE)
		{
			bottomNavigation.setSelectedItemId(itemId);
		}
	}
}
