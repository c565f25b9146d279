/*
 * Drives the posts screen's top bar. It wires menu and navigation clicks, swaps the navigation
 * button for an account avatar in some layouts, and cross-fades a large collapsing header with a
 * small toolbar as the bar scrolls. onFinishInflate finds the child views and registers the offset
 * and menu listeners. onAttachedToWindow takes the parent coordinator and sets the starting alpha
 * from settings, and onOffsetChanged then updates translation, alpha and scale on each scroll
 * step. updateHeader pushes feed content into both header views and picks which menu actions show,
 * while scroll position is saved and restored through a Behavior read by reflection.
 */
package io.sellalio.lemmy_sync.ui.views.app_bars;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.compose.AccountPickerFragment;
import app.dialog.FeedSortSheet;
import app.dialog.ReloadDataMenu;
import app.holder.ToggleDrawerEvent;
import app.image.ResourceIds;
import app.image.ViewIds;
import app.support.DefaultInstanceHolder;
import app.summary.DrawerFragment;
import app.summary.SearchFragment;
import app.summary.SheetLauncher;
import app.ui.chips.ChipGroupBase;
import app.ui.common.TabletUtils;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util2.LogUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.sellalio.lemmy_sync.sections.posts.toolbar.PostsLargeCommunityToolbarView;
import io.sellalio.lemmy_sync.sections.posts.toolbar.PostsSmallSubredditToolbarView;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;
import io.sellalio.lemmy_sync.ui.activities.SwipeActivity;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomAppBarLayout;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import java.lang.reflect.Field;

public class PostsAppBarLayout extends CustomAppBarLayout implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

	private PostsLargeCommunityToolbarView largeToolbar;
	private PostsSmallSubredditToolbarView smallToolbar;
	private CollapsingToolbarLayout collapsingToolbar;
	/**
	 * Top system window inset from the latest insets pass, written by onApplyInsets.
	 */
	int systemInsetTop = 0;
	/**
	 * Last offset seen by onOffsetChanged: 0 when fully expanded, growing more negative as the bar
	 * scrolls up.
	 */
	int verticalOffset = 0;
	private CustomCoordinatorLayout coordinatorLayout;
	/**
	 * Last mode passed to updateHeader; only modes 0 and 2 change which menu items show.
	 */
	private int feedMode;

	public PostsAppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each insets pass records the top inset; the insets are returned unconsumed so they still
		// reach the rest of the hierarchy.
		this.setOnApplyWindowInsetsListener((v, insets) -> PostsAppBarLayout.this.onApplyInsets(v, insets));
	}

	private FragmentManager getActivityFragmentManager() {
		// Casts the context straight to BaseActivity, so this view must be inflated with that
		// activity as its context.
		return ((BaseActivity) getContext()).getSupportFragmentManager();
	}

	private boolean isInSwipeActivity() {
		return ContextUtils.getBaseActivity(this.getContext()) instanceof SwipeActivity;
	}

	private WindowInsets onApplyInsets(View v, WindowInsets insets) {
		this.systemInsetTop = insets.getSystemWindowInsetTop();
		return insets;
	}

	private void onAvatarClicked(View v) {
		AccountPickerFragment.showIfAbsent(this.getActivityFragmentManager());
	}

	private void onCollapseProgress(float progress) {

	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// In a SwipeActivity the bar neither animates nor records the offset.
		if (this.isInSwipeActivity()) return;

		this.verticalOffset = verticalOffset;
		// Animates only when both the expanded header and autohide are set; otherwise the starting
		// state from onAttachedToWindow stays.
		if (SettingsSingleton.getSettings().toolbarExpanded && SettingsSingleton.getSettings().autohideToolbar) {

			// Keep the toolbar in place while the collapsing header scrolls away
			this.getToolbar().setTranslationY(Math.min(this.collapsingToolbar.getHeight(), -verticalOffset));

			// The small toolbar fades in over the scroll past one toolbar height. For example,
			// with a 200 px header and a 56 px toolbar the range is 144, and at offset -128 the
			// fraction is (128 - 56) / 144 = 0.5, so alpha and avatar scale are both 0.5.
			int maxVertOffset = this.largeToolbar.getHeight() - this.getToolbar().getHeight();
			float fractionScrolled = (float) (Math.abs(verticalOffset) - this.getToolbar().getHeight()) / ((float) maxVertOffset);
			this.smallToolbar.setAlpha(fractionScrolled);
			// Capped at 1 so scrolling past the range never enlarges the avatar.
			float scaleX = Math.min(1.0f, fractionScrolled);
			this.smallToolbar.actorView.setScaleX(scaleX);
			this.smallToolbar.actorView.setScaleY(scaleX);

			int maxHeight = this.getToolbar().getHeight();
			// The toolbar background and status bar go opaque over the first toolbar height: with
			// 56 px, offset -28 gives 28 / 56 = 0.5, and anything past -56 gives 1.
			int statusBarScroll = Math.min(Math.abs(verticalOffset), maxHeight);
			float statusBarAlpha = (float) statusBarScroll / (float) maxHeight; // 0 - 1
			this.getToolbar().setBackgroundAlpha(statusBarAlpha);

			if (this.coordinatorLayout != null) {
				this.coordinatorLayout.setStatusBarAlpha(statusBarAlpha);
			}

			// The large header fades out as the background fades in, so the two alphas always sum
			// to 1.
			float largeAlpha = 1.0f - statusBarAlpha;
			this.largeToolbar.setAlpha(largeAlpha);
			float largeScale = Math.min(1.0f, largeAlpha);
			this.largeToolbar.actorView.setScaleX(largeScale);
			this.largeToolbar.actorView.setScaleY(largeScale);

			this.onCollapseProgress(statusBarAlpha);
		}
	}

	public void restoreScrollState(Parcelable appBarState) {
		// Nothing saved means nothing to restore.
		if (appBarState == null) return;
		try {
			// Reads AppBarLayout's declared field Q and uses it as the bar's Behavior. If the
			// field is missing or of another type, the exception is caught and logged, and the
			// position is left as it is.
			Field field = AppBarLayout.class.getDeclaredField("Q");
			field.setAccessible(true);
			((AppBarLayout.Behavior) field.get(this)).onRestoreInstanceState(this.coordinatorLayout, this, appBarState);
		} catch (Exception e) {
			LogUtils.logDebug("OH NO MY DRAWER");
			e.printStackTrace();
		}
	}

	public Parcelable saveScrollState() {
		try {
			// Same reflective lookup as restoreScrollState; any failure is printed and null is
			// returned, which restoreScrollState then ignores.
			Field field = AppBarLayout.class.getDeclaredField("Q");
			field.setAccessible(true);
			return ((AppBarLayout.Behavior) field.get(this)).onSaveInstanceState(this.coordinatorLayout, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The list whose scrolling lifts the bar.
	 */
	public void attachRecyclerView(RecyclerView recyclerView) {
		this.setLiftOnScrollTargetView(recyclerView);
	}

	/**
	 * With tracking off the bar stops following the list's scroll and stays unlifted, as after a
	 * jump to the top; turning it on lets the list's scroll drive it again.
	 */
	public void setTrackingEnabled(boolean enabled) {
		this.setLiftableOverrideEnabled(!enabled);
		if (!enabled) {
			this.setLifted(false);
		}
	}

	/**
	 * Update the header elements with a given sort and time
	 */
	public void updateHeader(
		int feedMode,
		Actor actor,
		String sort,
		String time
	) {
		// The sort icon and theme refresh run for every mode; only the visibility block below
		// depends on the mode.
		this.feedMode = feedMode;
		MenuItem sortItem = this.getToolbar().getMenu().findItem(ViewIds.action_sort);
		// Expects action_sort to exist in the toolbar menu; the result is used without a null
		// check.
		sortItem.setIcon(ChipGroupBase.iconFor(sort, time));
		this.getToolbar().refreshTheme();
		// The large header may be absent from the layout, but the small toolbar is used without a
		// check.
		if (this.largeToolbar != null) {
			this.largeToolbar.setContent(feedMode, actor, sort, time);
		}
		this.smallToolbar.setContent(feedMode, actor, sort, time);
		// Mode 2 swaps search and sort for reload, and mode 0 does the opposite; any other mode
		// keeps the last visibility.
		if (feedMode == 2) {
			this.getToolbar().getMenu().findItem(ViewIds.action_search).setVisible(false);
			this.getToolbar().getMenu().findItem(ViewIds.action_sort).setVisible(false);
			this.getToolbar().getMenu().findItem(ViewIds.action_reload).setVisible(true);
		} else if (feedMode == 0) {
			this.getToolbar().getMenu().findItem(ViewIds.action_sort).setVisible(true);
			this.getToolbar().getMenu().findItem(ViewIds.action_reload).setVisible(false);
			this.getToolbar().getMenu().findItem(ViewIds.action_search).setVisible(true);

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The parent must be a CustomCoordinatorLayout, or this cast throws.
		this.coordinatorLayout = (CustomCoordinatorLayout) this.getParent();

		// Set initial state of toolbar
		if (!SettingsSingleton.getSettings().toolbarExpanded) {
			if (this.collapsingToolbar != null) {
				this.collapsingToolbar.setVisibility(View.GONE);
			}
		}

		// Expanded without autohide means onOffsetChanged never animates, so the small toolbar and
		// backgrounds are fixed transparent here.
		if (!SettingsSingleton.getSettings().autohideToolbar && SettingsSingleton.getSettings().toolbarExpanded) {
			this.smallToolbar.setAlpha(0.0f);
			this.getToolbar().setBackgroundAlpha(0.0f);
			if (this.coordinatorLayout != null) {
				this.coordinatorLayout.setStatusBarAlpha(0.0f);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups feed onOffsetChanged and onAttachedToWindow, so they must happen before
		// the offset listener is added.
		this.smallToolbar = this.findViewById(ViewIds.posts_small_toolbar);
		this.largeToolbar = this.findViewById(ViewIds.posts_large_toolbar);
		this.collapsingToolbar = this.findViewById(ViewIds.collapsing_toolbar);

		this.addOnOffsetChangedListener(this);

		this.getToolbar().setOnMenuItemClickListener(this);
		this.getToolbar().setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In MainActivity with the drawer setting, the button toggles the drawer through
				// the event bus; anywhere else it finishes the activity.
				if (PostsAppBarLayout.this.getContext() instanceof MainActivity && SettingsSingleton.getSettings().useDrawer) {
					DefaultInstanceHolder.getInstance().post(new ToggleDrawerEvent());
				} else {
					((BaseActivity) PostsAppBarLayout.this.getContext()).finish();
				}
			}
		});

		// Tablet mode shows no navigation button. Otherwise MainActivity gets an avatar or a menu
		// icon, and other activities get a back arrow.
		if (TabletUtils.isTabletModeActive()) {

			this.getToolbar().setNavigationIcon(null);

		} else if (this.getContext() instanceof MainActivity) {

			// The avatar replaces the button when the drawer is off, or when the tablet setting is
			// on while tablet mode is not active.
			if (!SettingsSingleton.getSettings().useDrawer || TabletUtils.isTabletModeSetting()) {

				// Replace the toolbar's navigation button with the account avatar
				try {
					// Reads the private Toolbar field mNavButtonView as the navigation ImageView. If reflection
					// fails, the default navigation button stays.
					Field field = Toolbar.class.getDeclaredField("mNavButtonView");
					field.setAccessible(true);
					ImageView imageView = (ImageView) field.get(this.getToolbar());

					ActorView actorView = new ActorView(this.getContext());
					actorView.setCircular();
					// A 30 dp square avatar with a 16 dp right margin.
					int dpSize = DensityUtils.dpToPx(30);

					// Update the size
					Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(dpSize, dpSize);
					layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
					layoutParams.rightMargin = DensityUtils.dpToPx(16);
					actorView.setLayoutParams(layoutParams);

					// Swaps the avatar in at the button's own index so the toolbar keeps its child
					// order; if the button isn't found, the avatar is never added.
					for (int i = 0; i < this.getToolbar().getChildCount(); i++) {
						View child = this.getToolbar().getChildAt(i);
						if (child.equals(imageView)) {

							this.getToolbar().removeViewAt(i);
							this.getToolbar().addView(actorView, i);
							actorView.setUser(AccountSingleton.getInstance().getActorId());

							break;
						}
					}

					// Tapping the avatar opens the account picker through showIfAbsent.
					actorView.setOnClickListener(v -> this.onAvatarClicked(v));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.getToolbar().setNavigationIcon(ResourceIds.ic_menu);
			}

		} else {

			getToolbar().setNavigationIcon(ResourceIds.ic_back);
		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every click returns true, so items with unknown ids are consumed too.
		if (item.getItemId() == ViewIds.action_search) {
			SheetLauncher.show(
				SearchFragment.class,
				ContextUtils.getFragmentManager(this.getContext()),
				SearchFragment.focusOnOpenArgs()
			);
		} else if (item.getItemId() == ViewIds.action_sort) {
			// The sort sheet needs the small toolbar's post, name and subtitle; without a post,
			// nothing opens.
			if (this.smallToolbar != null && this.smallToolbar.getPost() != null) {
				SheetLauncher.show(
					FeedSortSheet.class,
					this.getActivityFragmentManager(),
					FeedSortSheet.createArgs(
						this.smallToolbar.getPost(),
						this.smallToolbar.getActorName(),
						this.smallToolbar.getSubtitle()
					)
				);
			}
		} else if (item.getItemId() == ViewIds.action_drawer) {
			DrawerFragment.openDrawer(this.getContext());
		} else if (item.getItemId() == ViewIds.action_reload) {
			SheetLauncher.showWithoutArgs(ReloadDataMenu.class, this.getActivityFragmentManager());
		}
		return true;
	}

}
