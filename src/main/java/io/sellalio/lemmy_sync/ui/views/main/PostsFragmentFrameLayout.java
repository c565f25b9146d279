/*
 * Reserves space at the bottom of the posts area for the bottom navigation bar. On each attach it
 * looks up the bottom bar by id in the base activity. The padding is applied only when the bar
 * exists, SyncBottomNavigationView.shouldShowBottomNavigation() is true, and navigationBottomHide
 * is off. Nothing here clears the padding once it has been set.
 */
package io.sellalio.lemmy_sync.ui.views.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.DensityUtils;
import app.util.ContextUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.util2.LogUtils;

public class PostsFragmentFrameLayout extends FrameLayout {
    public PostsFragmentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BottomNavigationView bottomNavigationView = ContextUtils.getBaseActivity(this.getContext()).findViewById(ViewIds.bottomNavigation);
        LogUtils.logDebugTagged("BOTTOM", "Bottom nav:" + bottomNavigationView);
        if (bottomNavigationView != null) {
            if (SyncBottomNavigationView.shouldShowBottomNavigation() && !SettingsSingleton.getSettings().navigationBottomHide) {
                // This replaces all four paddings: left, top and right become 0 and bottom becomes
                // 80dp.
                this.setPadding(0, 0, 0, DensityUtils.dpToPx(80));
            }
        }
    }
}
