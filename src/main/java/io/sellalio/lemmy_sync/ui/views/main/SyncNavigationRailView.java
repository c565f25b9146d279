/*
 * Provides the navigation rail shown in place of the bottom bar. It mirrors
 * SyncBottomNavigationView's selection, long-press, badge and event-bus handling. The constructor
 * adds a header holding a 34dp circular avatar of the current account, which opens the account
 * picker. It also fills in the badge and places the menu according to navigationRailGravity.
 * Long-click listeners are attached synchronously in inflateMenu. Theming is reapplied through
 * onStateChanged.
 */
package io.sellalio.lemmy_sync.ui.views.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.ContextUtils;
import app.util.DensityUtils;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigationrail.NavigationRailMenuView;
import com.google.android.material.navigationrail.NavigationRailView;

import com.squareup.otto.Subscribe;
import app.support.DefaultInstanceHolder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;

import app.ui.common.MonetColors;

import app.model2.MessageCountChangedEvent;
import app.model2.ItemRequest;

import app.video.VideoStateListener;
import app.video.VideoController;

import app.image.ViewIds;

import app.messaging.MessageCounts;

import app.compose.AccountPickerFragment;

import menu.MenuActions;

public class SyncNavigationRailView extends NavigationRailView implements VideoStateListener, NavigationBarView.OnItemSelectedListener, View.OnLongClickListener {
    public SyncNavigationRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
        applyTheme();
        setLabelVisibilityMode(NavigationRailView.LABEL_VISIBILITY_LABELED);
        setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ActorView avatar = new ActorView(getContext());
        // layoutParams is the same object already given to the avatar, so the 16dp bottom margin
        // set next still applies when it is laid out.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(34), DensityUtils.dpToPx(34));
        avatar.setLayoutParams(layoutParams);
        layoutParams.bottomMargin = DensityUtils.dpToPx(16);
        avatar.setCircular();
        // The avatar is bound to the actor id current at construction.
        avatar.setUser(AccountSingleton.getInstance().getActorId());
        // Clicks open the account picker via showIfAbsent, which avoids stacking a second picker.
        avatar.setOnClickListener(v ->
            onAvatarClicked(v)
        );
        frameLayout.addView(avatar);
        addHeaderView(frameLayout);
        updateBadge();

        // 0 puts the menu at the top, 1 in the center and 2 at the bottom. Any other value keeps
        // the rail's default gravity.
        if (SettingsSingleton.getSettings().navigationRailGravity == 0) {
            setMenuGravity(Gravity.TOP);
        } else if (SettingsSingleton.getSettings().navigationRailGravity == 1) {
            setMenuGravity(Gravity.CENTER);
        } else if (SettingsSingleton.getSettings().navigationRailGravity == 2) {
            setMenuGravity(Gravity.BOTTOM);
        }

    }

    private VideoController getNavigationHost() {
        // Requires the hosting activity to implement VideoController, or the cast fails.
        return (VideoController) findActivity(getContext());
    }
    private void onAvatarClicked(View v) {
        AccountPickerFragment.showIfAbsent(ContextUtils.getFragmentManager(this.getContext()));
    }
    /**
     * Unlike the bottom bar, this neither calls updateBadge nor sets clickable, so onStateChanged() does not
     * refresh the badge.
     */
    private void applyTheme() {
        this.setBackgroundColor(MonetColors.getSurfaceColor());
        int defaultColor = MonetColors.getPrimaryTextColor();
        int states[][] = { {-android.R.attr.state_checked},  {android.R.attr.state_checked} };
        int item_colors[] = { defaultColor, defaultColor };

        ColorStateList csl = new ColorStateList(states, item_colors);
        this.setItemIconTintList(csl);
        this.setItemTextColor(csl);
        this.setItemRippleColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
        this.setItemActiveIndicatorColor(ColorStateList.valueOf(MonetColors.getHighlightColor()));
    }
    /**
     * Same unwrapping as in the bottom bar: ContextWrapper layers are peeled until an Activity,
     * and a non-Activity end makes the cast throw.
     */
    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return MenuActions.onItemSelected(getContext(), getNavigationHost(), item);
    }


    /**
     * Marks the item checked without going through setSelectedItemId; an unknown id is ignored.
     */
    public void selectMenuItem(int itemId) {
        MenuItem item = this.getMenu().findItem(itemId);
        if (item != null) {
            item.setChecked(true);
        }
    }

    public void updateBadge() {
        // The badge is fetched before the count is checked, even when the else branch then calls
        // removeBadge.
        BadgeDrawable bd = getOrCreateBadge(ViewIds.inboxItem);
        if(MessageCounts.getAllCount() > 0) {
            bd.setVisible(true);
            bd.setMaxCharacterCount(3);
            // Offsets of 4dp vertically and 3dp horizontally shift the badge relative to its
            // default position on the rail item.
            bd.setVerticalOffset(DensityUtils.dpToPx(4));
            bd.setHorizontalOffset(DensityUtils.dpToPx(3));
            bd.setNumber(MessageCounts.getAllCount());
            // Fixed ARGB color and white text rather than MonetColors, so re-theming does not
            // recolor the rail badge.
            bd.setBackgroundColor(0xFFFF5A01);
            bd.setBadgeTextColor(Color.WHITE);
        } else {
            this.removeBadge(ViewIds.inboxItem);
        }
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        // The cast requires a NavigationRailMenuView. Unlike the bottom bar, there is no try/catch
        // and nothing is posted.
        NavigationRailMenuView menu = (NavigationRailMenuView) getMenuView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            v.setOnLongClickListener(SyncNavigationRailView.this);
        }

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the @Subscribe handlers run only while attached; it is undone in
        // onDetachedFromWindow.
        DefaultInstanceHolder.getInstance().register(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onLongClick(View view) {
        // The cast relies on view being a menu item view wired in inflateMenu.
        return MenuActions.onItemLongClick(this.getContext(), ((NavigationBarItemView) view).getItemData().getItemId());
    }

    @Subscribe
    public void onMessageCountChanged(MessageCountChangedEvent event) {
        updateBadge();
    }

    @Subscribe
    public void onSubredditSelected(ItemRequest request) {
        // Switches to the posts tab only when it is not already selected. setSelectedItemId here
        // goes through the rail's selection handling, with no bottom-bar show step.
        if (getSelectedItemId() != ViewIds.postsItem) {
            setSelectedItemId(ViewIds.postsItem);
        }
    }
}
