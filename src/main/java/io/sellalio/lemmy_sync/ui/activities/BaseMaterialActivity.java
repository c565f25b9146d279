/*
 * Adds night-mode and Monet palette awareness to the base activity. It remembers the last
 * night-mode state and Monet theme hash, and reapplies all theming when either changes. These are
 * checked in onStart, on configuration changes, and on theme broadcasts whose receivers live
 * between onStart and onStop. With gesture navigation the bars are transparent and content lays
 * out behind them, and icon colours follow how dark the theme colours are. On resume, the main,
 * casual and comments activities recreate after a settings change. The main activity also restarts
 * itself when eligibility for removing ads flips. The Monet hash survives recreation through saved
 * instance state.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.ActivityNavigator;
import app.util.NavBarUtils;
import app.util.NightModeHelper;
import app.util.SettingsHelper;
import app.util.ThemeUtils;

import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.support.SingletonReset;

import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;

import app.util2.ColorUtils;
import app.util2.LogUtils;

import iap.IapHelper;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.receiver.ThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.AdWrapper;

public class BaseMaterialActivity extends BaseActivity {

    protected ThemeReceiver themeReceiver;
    protected MonetThemeReceiver monetThemeReceiver;

    protected boolean adsEligible;

    protected View darkOverlayView;

    protected int settingsHash;
    protected int lastNightMode;
    protected int lastMonetHash;

    public BaseMaterialActivity() {
    }

    /**
     * A final no-op, so no toolbar is bound here, and subclasses can't restore the base behaviour.
     */
    @Override
    protected final void setupToolbar() {
    }

    @Override
    protected final void applyWindowBackground() {
        super.applyWindowBackground();
    }

    /**
     * The base status bar style is replaced by flags computed for the current night mode.
     */
    @Override
    protected void applyStatusBarStyle() {
        applySystemUiFlags(NightModeHelper.isNightModeOn());
    }

    @Override
    protected final void applyNavigationBarColor() {
        applyNavigationBarColorFor(NightModeHelper.isNightModeOn());
    }

    @Override
    public final void applyStatusBarColor() {
        applyStatusBarColorFor(NightModeHelper.isNightModeOn());
    }

    /**
     * The night-mode state is updated first; themes are reapplied only if it differs from the
     * remembered state.
     */
    protected void refreshNightMode() {
        NightModeHelper.updateNightMode(false);
        if (lastNightMode != NightModeHelper.getNightModeState()) {
            lastNightMode = NightModeHelper.getNightModeState();
            applyAllThemes();
        }
    }

    /**
     * The palette is reloaded and themes are reapplied only when the current hash differs from the
     * cached one, which is then updated.
     */
    protected void refreshMonetColors() {
        LogUtils.logDebugTagged("Monet", "Cached hash: " + lastMonetHash);
        LogUtils.logDebugTagged("Monet", "Current hash: " + MonetColors.getThemeHash());
        if (lastMonetHash != MonetColors.getThemeHash()) {
            MonetColors.reloadPalette();
            lastMonetHash = MonetColors.getThemeHash();
            applyAllThemes();
        }
    }

    /**
     * Used only with legacy navigation; subclasses may override.
     */
    protected int getNavigationBarColorFor(final boolean isForNightMode) {
        return ThemeUtils.getStatusBarColorForTheme(isForNightMode);
    }

    /**
     * Applies all themes, colors and styles
     */
    protected void applyAllThemes() {
        // Calls the hooks in the same order as onCreate, then notifies video views in the decor
        // tree and updates the dark overlay for the new mode.
        applyWindowBackground();
        setupToolbar();
        applyNavigationBarColor();
        applyStatusBarColor();
        applyStatusBarStyle();
        refreshChildViews((ViewGroup) getWindow().getDecorView());
        updateDarkOverlay();
    }

    protected void updateDarkOverlay() {
        // Does nothing while the darkOverlay setting is off.
        if (!SettingsSingleton.getSettings().darkOverlay) return;

        if (NightModeHelper.isNightModeOn()) {
            // The null check keeps at most one overlay added.
            if (darkOverlayView != null) return;
            darkOverlayView = new View(this);
            // Semi-transparent black
            darkOverlayView.setBackgroundColor(0x66000000);
            // Fills the whole decor view, dimming everything drawn beneath it.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            darkOverlayView.setLayoutParams(layoutParams);
            ((ViewGroup) getWindow().getDecorView()).addView(darkOverlayView);
        } else {
            if (darkOverlayView == null) return;
            ((ViewGroup) getWindow().getDecorView()).removeView(darkOverlayView);
            darkOverlayView = null;
        }
    }

    /**
     * Gesture navigation always lays out fullscreen behind both bars and uses dark status icons
     * only when the highlight colour is light. Legacy navigation never uses light icons at night.
     * By day with a light status bar colour, it always uses dark navigation icons and uses dark
     * status icons only with a light highlight. By day with a dark status bar colour, dark status
     * icons depend on the highlight alone.
     */
    protected final void applySystemUiFlags(final boolean isForNightMode) {
        // Gesture navigation
        if (NavBarUtils.hasGestureNavigation(this)) {
            if (!ColorUtils.isDarkWithThreshold(MonetColors.getHighlightColorForTheme(isForNightMode), isForNightMode)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            return;
        }

        // Legacy navigation
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Lets the window draw the bar backgrounds with the colours set elsewhere, instead of a
        // translucent overlay.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isForNightMode) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (!ColorUtils.isDarkWithThreshold(ThemeUtils.getStatusBarColorForTheme(isForNightMode), isForNightMode)) {
            if (ColorUtils.isDarkWithThreshold(MonetColors.getHighlightColorForTheme(isForNightMode), isForNightMode)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (ColorUtils.isDarkWithThreshold(MonetColors.getHighlightColorForTheme(isForNightMode), isForNightMode)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Gesture navigation gets a transparent bar; otherwise the colour comes from
     * getNavigationBarColorFor.
     */
    protected final void applyNavigationBarColorFor(final boolean isForNightMode) {
        if (NavBarUtils.hasGestureNavigation(this)) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            return;
        }
        int navigationBarColor = getNavigationBarColorFor(isForNightMode);
        getWindow().setNavigationBarColor(navigationBarColor);
    }

    /**
     * Transparent in both modes; the fullscreen layout flags let content show through.
     */
    protected void applyStatusBarColorFor(final boolean isForNightMode) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebugTagged("BaseActivity", "Changing night mode due to system = " + getClass().getSimpleName());
        // A system night-mode switch arrives as a configuration change and is handled like a theme
        // broadcast.
        refreshNightMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baselines against which later refreshes detect changes.
        lastNightMode = NightModeHelper.getNightModeState();
        lastMonetHash = MonetColors.getThemeHash();
        // After recreation the pre-recreation hash is used, so refreshMonetColors in onStart still
        // detects a palette change. The key is removed after it is read.
        if (savedInstanceState != null && savedInstanceState.containsKey("primary_color")) {
            lastMonetHash = savedInstanceState.getInt("primary_color");
            savedInstanceState.remove("primary_color");
        }
        LogUtils.logDebugTagged("Monet", "Starting hash: " + lastMonetHash);
        // Snapshot compared in onResume to detect settings edits.
        settingsHash = SettingsSingleton.getSettings().getHash(true);

        // Snapshot compared in onResume to detect a change in eligibility for removing ads.
        adsEligible = IapHelper.canPurchaseRemoveAds(this);

        updateDarkOverlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContextSelf() instanceof MainActivity || getContextSelf() instanceof CasualActivity
                || getContextSelf() instanceof CommentsActivity) {
            LogUtils.logDebugTagged(SettingsHelper.TAG, "Checking for changes...");
            // On a change, all singletons are reset, then the activity is recreated; recreate
            // refreshes settingsHash first.
            if (SettingsSingleton.getInstance().hasChanged(settingsHash, true)) {
                LogUtils.logDebugTagged(SettingsHelper.TAG, "Settings changed!");
                SingletonReset.resetAll(false);
                LogUtils.logDebugTagged(SettingsHelper.TAG, "Settings reloaded!");
                recreate();
            }
        }
        // Eligible at creation but not now means ads were removed: toast, destroy the ad views,
        // restart main. The reverse case shows the restored toast and restarts.
        if (getContextSelf() instanceof MainActivity && !IapHelper.canPurchaseRemoveAds(getContextSelf()) && adsEligible) {
            ToastUtils.showToast(ResourceIdsOne.adsRemoved);
            if (findViewById(ViewIds.adWrapper) instanceof AdWrapper) {
                ((AdWrapper) findViewById(ViewIds.adWrapper)).destroyAds();
            }
            ActivityNavigator.startMainActivity(getHostActivity());
        } else if (getContextSelf() instanceof MainActivity && IapHelper.canPurchaseRemoveAds(getContextSelf()) && !adsEligible) {
            ToastUtils.showToast(ResourceIdsOne.adsRestored);
            ActivityNavigator.startMainActivity(getHostActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate after recreation.
        outState.putInt("primary_color", lastMonetHash);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing before registering catches theme changes that happened while the activity was
        // stopped.
        refreshNightMode();
        refreshMonetColors();

        themeReceiver = new ThemeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.logDebug("THEME CHANGED = " + BaseMaterialActivity.this.getClass().getSimpleName());
                refreshNightMode();
            }
        };
        androidx.core.content.ContextCompat.registerReceiver(this, themeReceiver,
                new IntentFilter(ThemeReceiver.getThemeAction()), 2);

        monetThemeReceiver = new MonetThemeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.logDebug("THEME CHANGED = " + BaseMaterialActivity.this.getClass().getSimpleName());
                LogUtils.logDebugTagged("Monet", "Theme changed");
                refreshMonetColors();
            }
        };
        androidx.core.content.ContextCompat.registerReceiver(this, monetThemeReceiver,
                new IntentFilter(MonetThemeReceiver.getMonetThemeAction()), 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug("Stopping receivers");
        // Unregistered and nulled so each onStart registers fresh receivers.
        ThemeReceiver.unregister(this, themeReceiver);
        themeReceiver = null;
        MonetThemeReceiver.unregister(this, monetThemeReceiver);
        monetThemeReceiver = null;
    }

    @Override
    public void recreate() {
        // Updating the hash first means this instance's next onResume won't treat the same change
        // as new.
        settingsHash = SettingsSingleton.getSettings().getHash(true);
        super.recreate();
    }
}
