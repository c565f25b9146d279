/*
 * Base activity that runs a fixed sequence of setup hooks in onCreate, which subclasses change by
 * overriding those hooks. It tracks lifecycle flags (stateSaved, finishing), registers the share
 * and jwt receivers in onResume, unregisters them in onPause, and forwards lifecycle events to an
 * AdController. dispatchTouchEvent adds a touch lock used with a peek fragment: while locked,
 * events are swallowed, and the next up event ends the lock, passes the tap to the fragment and
 * removes it. On resume in the main and casual activities, post fragments showing a different mode
 * from the global UI mode are switched, unless their community has its own stored view.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.util.PreviousActivityHelper;
import app.util.ThemeUtils;
import app.util.AppIconHelper;

import app.ads.AdController;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.receiver.JwtReceiver;
import io.sellalio.lemmy_sync.receiver.download.ShareReceiver;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;

import java.util.ArrayList;

import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;

import app.util2.ColorUtils;
import app.util2.LogUtils;

import app.contentlist.VerticalPostsFragment;

import app.community.prefs.CommunityViewStore;

import app.compose.PeekFragment;

import app.video.VideoStateListener;

public class BaseActivity extends AppCompatActivity {
    protected MaterialYouToolbar toolbar;
    protected boolean stateSaved;
    protected boolean finishing;
    protected AdController lifecycleHelper;
    protected ShareReceiver shareReceiver;
    protected JwtReceiver jwtReceiver;
    /**
     * Previous activity class from PreviousActivityHelper, used only by getActivityName.
     */
    protected Class activityClass;
    protected long creationTime;
    /**
     * While true, dispatchTouchEvent drops events. It is cleared by the next up event, by
     * onPostResume and by onStop.
     */
    public boolean touchLocked;
    /**
     * Y of the latest ACTION_DOWN; the last-touch fields below are updated for every dispatched
     * event, including swallowed ones.
     */
    public float downTouchY;
    public float lastTouchY = 0;
    public float lastTouchX = 0;

    public BaseActivity() {
    }

    protected void setupLayout() {
        setContentView(AppResourceIdsM.activityBase);
    }

    /**
     * Returns silently if the icon can't be decoded or is recycled; failures while setting the
     * task description are logged, not thrown.
     */
    protected void applyTaskDescription() {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), AppIconHelper.getIconChoice());
        if (icon == null || icon.isRecycled()) return;

        try {
            setTaskDescription(new ActivityManager.TaskDescription(getTaskTitle(), icon));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    protected void applyWindowBackground() {
        getWindow().getDecorView().setBackgroundColor(MonetColors.getPrimaryAccentColor());
    }

    /**
     * Binds a toolbar only if the layout has one and it is a MaterialYouToolbar; the title is
     * blanked and the up arrow shown.
     */
    protected void setupToolbar() {
        if (findViewById(ViewIds.toolbar) == null) return;
        if (findViewById(ViewIds.toolbar) instanceof MaterialYouToolbar) {
            toolbar = (MaterialYouToolbar) findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.refreshColors();
        }
    }

    /**
     * The light navigation bar flag is ORed in, keeping existing flags, and only when the status
     * bar colour is not dark.
     */
    protected void applyStatusBarStyle() {
        if (ColorUtils.isDark(ThemeUtils.getStatusBarColor())) {
            return;
        }

        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    protected void applyNavigationBarColor() {
        int statusBarColor = ThemeUtils.getStatusBarColor();
        getWindow().setNavigationBarColor(statusBarColor);
    }

    /**
     * A white highlight gets the light status bar flag. Any other colour resets all flags to 0, so
     * this must run before applyStatusBarStyle adds its flag.
     */
    public void applyStatusBarColor() {
        getWindow().setStatusBarColor(MonetColors.getHighlightColor());
        if (MonetColors.getHighlightColor() == Color.WHITE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchX = ev.getX();
        lastTouchY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downTouchY = ev.getY();
        }

        // The up event that ends a lock is consumed: the peek fragment, if present, gets the tap
        // coordinates and is removed, and no view sees the event.
        boolean shouldConsumeTouch = touchLocked && ev.getAction() == MotionEvent.ACTION_UP;
        if (shouldConsumeTouch) {
            touchLocked = false;
            Fragment existingPeekFragment = getSupportFragmentManager().findFragmentByTag(PeekFragment.TAG);
            if (existingPeekFragment != null) {
                if (existingPeekFragment instanceof PeekFragment) {
                    ((PeekFragment) existingPeekFragment).handleTap(ev.getX(), ev.getY());
                }
                getSupportFragmentManager().beginTransaction().remove(existingPeekFragment).commit();
            }
            return false;
        }

        // Every other event during a lock is dropped.
        if (touchLocked) return false;

        // Exceptions from view dispatch are logged, and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            LogUtils.logException(ex);
            return false;
        }
    }

    @Override
    public void finish() {
        // Recorded before finishing so isExiting() reports it during teardown.
        finishing = true;
        super.finish();
    }

    protected Activity getHostActivity() {
        return this;
    }

    public String getTaskTitle() {
        return "Sync for Lemmy";
    }

    /**
     * Order matters: setupToolbar needs the layout set by setupLayout, and applyStatusBarColor
     * resets system UI flags before applyStatusBarStyle adds to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creationTime = System.currentTimeMillis();
        // Built with the theme id from getThemeResId, which is 0 unless a subclass overrides it.
        lifecycleHelper = new AdController(getThemeResId());
        Class activityClass = PreviousActivityHelper.getPreviousActivity(this);
        this.activityClass = activityClass;
        applyWindowBackground();
        setupLayout();
        setupToolbar();
        applyNavigationBarColor();
        applyStatusBarColor();
        applyTaskDescription();
        applyStatusBarStyle();
    }

    @Override
    public void onDestroy() {
        lifecycleHelper.pauseAd(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing directly, and the event is reported
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishing = true;
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes with the exit transition.
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LogUtils.logDebugTagged("BaseActivity", "onPause: " + this);

        lifecycleHelper.resumeAd(this);
        // Receivers exist only between onResume and onPause; fields are nulled so the next
        // onResume registers fresh ones.
        ShareReceiver.unregister(this, shareReceiver);
        shareReceiver = null;
        JwtReceiver.unregister(this, jwtReceiver);
        jwtReceiver = null;
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        lifecycleHelper.showOnCreate(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // A lock left from before the activity was paused is cleared here.
        touchLocked = false;
    }

    @Override
    public void onResume() {
        LogUtils.logDebugTagged("BaseActivity", "onResume: " + this);

        super.onResume();
        shareReceiver = ShareReceiver.register(this);
        jwtReceiver = JwtReceiver.register(this);
        // Cleared here and in onStart; set only in onSaveInstanceState.
        stateSaved = false;
        lifecycleHelper.destroyAd(this);

        // Example: global mode 5, a fragment showing 4 and no stored community view leads to
        // onDefaultUiModeChanged2(5) and a toast. With a stored view, the fragment keeps its mode.
        if (getContextSelf() instanceof MainActivity || getContextSelf() instanceof CasualActivity) {
            int lastUiMode = UiModeSingleton.getInstance().getMode();
            // Iterates over a copy of the fragment list.
            ArrayList<Fragment> fragments = new ArrayList<>(getSupportFragmentManager().getFragments());
            LogUtils.logDebugTagged("googoo", "Fragments: " + fragments.size());
            for (Fragment fragment : fragments) {
                LogUtils.logDebugTagged("googoo", "Fragment: " + fragment);
                if (fragment instanceof VerticalPostsFragment) {
                    VerticalPostsFragment communityfragment = (VerticalPostsFragment) fragment;
                    boolean hasLocalView = false;
                    if (CommunityViewStore.hasView(communityfragment.getActor())) {
                        hasLocalView = true;
                    }
                    boolean modeChanged = communityfragment.getUiMode() != lastUiMode;

                    if (!hasLocalView && modeChanged) {
                        communityfragment.onDefaultUiModeChanged2(lastUiMode);
                        ToastUtils.showToast(ResourceIdsOne.uiModeUpdated);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtils.logDebugTagged("BaseActivity", "onStart: " + this);
        super.onStart();
        stateSaved = false;
    }

    @Override
    protected void onStop() {
        lifecycleHelper.stopAd(this);
        LogUtils.logDebugTagged("BaseActivity", "onStop: " + this);
        super.onStop();
        touchLocked = false;
    }

    public int getThemeResId() {
        return 0;
    }

    protected Context getContextSelf() {
        return this;
    }

    /**
     * Matches the exact class only, so a subclass of the requested class is not returned.
     */
    public Fragment findTypedFragment(Class fragment, int tag) {
        Fragment foundFragment = getSupportFragmentManager().findFragmentById(tag);
        if (foundFragment != null && foundFragment.getClass().equals(fragment)) {
            return foundFragment;
        }
        return null;
    }

    /**
     * Null when no previous activity was found.
     */
    public String getActivityName() {
        return activityClass != null ? activityClass.getSimpleName() : null;
    }

    public MaterialYouToolbar getToolbar() {
        return toolbar;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public boolean isExiting() {
        return finishing;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    public void attachLifecycleHelper() {
        lifecycleHelper.showAd(this);
    }

    /**
     * Walks the view tree depth first and calls onStateChanged on every VideoStateListener. A
     * group is notified after its children.
     */
    public void refreshChildViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                refreshChildViews((ViewGroup) child);
                if (child instanceof VideoStateListener) {
                    VideoStateListener videoStateListener = (VideoStateListener) child;
                    videoStateListener.onStateChanged();
                }
            } else if (child instanceof VideoStateListener) {
                VideoStateListener videoStateListener = (VideoStateListener) child;
                videoStateListener.onStateChanged();
            }
        }
    }

    public void refreshTheme() {
        lifecycleHelper.reloadAd(this);
    }
}
