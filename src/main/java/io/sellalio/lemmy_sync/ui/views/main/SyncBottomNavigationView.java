/*
 * Provides the bottom navigation bar. The constructor inflates the menu, hides items according to
 * settings and login state, themes the bar, and picks its visibility once via
 * shouldShowBottomNavigation. Taps go to MenuActions.onItemSelected with the host activity cast to
 * VideoController; long presses go to MenuActions.onItemLongClick. While attached, the view is
 * registered with DefaultInstanceHolder, so its Otto @Subscribe methods run. These refresh the
 * inbox badge on message-count changes, switch to the posts tab on an ItemRequest, and reveal the
 * bar on a NavigationEvent.
 */
package io.sellalio.lemmy_sync.ui.views.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarView;

import app.image.ViewIds;
import app.image.MenuIds;

import com.squareup.otto.Subscribe;
import app.support.DefaultInstanceHolder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.views.behaviour.BottomNavigationBehavior;

import app.ui.common.TabletLayoutHelper;
import app.ui.common.TabletUtils;
import app.ui.common.MonetColors;

import app.util2.LogUtils;

import app.messaging.MessageCounts;

import app.model2.ItemRequest;
import app.model2.MessageCountChangedEvent;
import model.NavigationEvent;

import app.video.VideoStateListener;
import app.video.VideoController;

import menu.MenuActions;

public class SyncBottomNavigationView extends BottomNavigationView implements VideoStateListener, NavigationBarView.OnItemSelectedListener, View.OnLongClickListener {

    public SyncBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the override below, which also posts the long-click setup for the menu items.
        this.inflateMenu(MenuIds.resIde);
        if (!SettingsSingleton.getSettings().navigationBottomActions)
            this.getMenu().findItem(ViewIds.actionsItem).setVisible(false);
        // Logged-out users get no inbox item, since the inbox badge only applies to a signed-in
        // account.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            this.getMenu().findItem(ViewIds.inboxItem).setVisible(false);
        }
        this.getMenu().findItem(ViewIds.hiddenItem).setVisible(false);
        setOnItemSelectedListener(this);
        this.applyTheme();
        // Visibility is decided only here. Later changes to settings or tablet mode do not show or
        // hide an existing bar.
        if (shouldShowBottomNavigation())
            this.setVisibility(VISIBLE);
        else
            this.setVisibility(GONE);

    }

    private VideoController getNavigationHost() {
        return (VideoController) findActivity(getContext());
    }

    /**
     * Runs posted from inflateMenu, on a later turn of the main thread. Any exception, including a
     * menu view that is not a BottomNavigationMenuView, is logged and leaves the items without
     * long-click handling.
     */
    private void setLongClickListeners() {
        // Sets a long click listener on each item of the bottom menu.
        try {
            BottomNavigationMenuView menu = (BottomNavigationMenuView) getMenuView();
            for (int i = 0; i < menu.getChildCount(); i++) {
                View v = menu.getChildAt(i);
                v.setOnLongClickListener(SyncBottomNavigationView.this);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Compact tablet layout with the tablet-mode setting on forces the bar on. Otherwise it needs
     * navigationBottom and tablet mode not active. For example, navigationBottom true with tablet
     * mode active but not compact gives false.
     */
    public static boolean shouldShowBottomNavigation() {
        if (TabletUtils.isTabletModeSetting() && TabletLayoutHelper.isCompactLayout())
            return true;
        return SettingsSingleton.getSettings().navigationBottom && !TabletUtils.isTabletModeActive();
    }
    /**
     * Unwraps ContextWrapper layers until an Activity appears. If the chain ends at a context that
     * is not an Activity, the cast throws ClassCastException.
     */
    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public void setSelectedItemId(int itemId) {
        // Reveals the bar through its behavior before the selection changes, so a hidden bar
        // scrolls back into view whenever a tab is switched programmatically.
        showBottomNavigation(null);
        super.setSelectedItemId(itemId);
    }

    /**
     * Only marks the item checked; an id not in the menu is ignored.
     */
    public void selectMenuItem(int itemId) {
        MenuItem item = this.getMenu().findItem(itemId);
        if (item != null) {
            item.setChecked(true);
        }
    }

    /**
     * Counts of 100 or more appear as "99+" because of the three-character limit. A count of 0 or
     * below removes the badge entirely.
     */
    public void updateBadge() {
        if(MessageCounts.getAllCount() > 0) {
            BadgeDrawable bd = getOrCreateBadge(ViewIds.inboxItem);
            bd.setVisible(true);
            bd.setMaxCharacterCount(3);
            bd.setNumber(MessageCounts.getAllCount());
            bd.setBadgeGravity(Gravity.END | Gravity.TOP);
            bd.setBackgroundColor(MonetColors.getBorderColor());
            bd.setBadgeTextColor(MonetColors.getSurfaceTone50());
        } else {
            this.removeBadge(ViewIds.inboxItem);
        }
    }
    public void applyTheme() {
        this.setClickable(true);
        this.setBackgroundColor(MonetColors.getSurfaceColor());
        int defaultColor = MonetColors.getPrimaryTextColor();
        // Both states share one color, so checked items are distinguished only by the active
        // indicator color set at the end.
        int states[][] = { {-android.R.attr.state_checked},  {android.R.attr.state_checked} };
        int item_colors[] = { defaultColor, defaultColor };

        ColorStateList csl = new ColorStateList(states, item_colors);
        this.setItemIconTintList(csl);
        this.setItemTextColor(csl);

        // Included in applyTheme so that a re-theme through onStateChanged() also refreshes the badge.
        updateBadge();
        this.setItemRippleColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
        if (SettingsSingleton.getSettings().navigationBottomLabels) {
            this.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        } else {
            this.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
        }
        this.setItemActiveIndicatorColor(ColorStateList.valueOf(MonetColors.getHighlightColor()));

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The cast inside getNavigationHost requires the hosting activity to implement
        // VideoController.
        return MenuActions.onItemSelected(getContext(), getNavigationHost(), item);
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        // Deferred rather than called directly; see setLongClickListeners.
        post(this::setLongClickListeners);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration makes the @Subscribe methods below receive events only while the view is
        // attached; onDetachedFromWindow undoes it.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast relies on v being one of the menu item views wired in setLongClickListeners.
        return MenuActions.onItemLongClick(this.getContext(), ((NavigationBarItemView) v).getItemData().getItemId());
    }

    @Subscribe
    public void onMessageCountChanged(MessageCountChangedEvent event) {
        updateBadge();
    }

    @Subscribe
    public void onSubredditSelected(ItemRequest request) {
        // Guarded so an already selected posts tab is not reselected. Otherwise setSelectedItemId
        // runs, which also shows the bar.
        if (getSelectedItemId() != ViewIds.postsItem) {
            setSelectedItemId(ViewIds.postsItem);
        }
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();

    }

    @Subscribe
    public void showBottomNavigation(NavigationEvent event) {
        // Reached both from the event bus and from setSelectedItemId with a null event. The event
        // is not read.
        BottomNavigationBehavior.getBehavior(this).show(this);
    }
}
