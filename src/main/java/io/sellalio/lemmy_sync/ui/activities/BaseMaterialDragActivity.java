/*
 * Base for activities that can be dragged or swiped away. setupLayout builds a PlayerHolderImpl
 * from the subclass's count() layout and allowsDragToClose(), and the lifecycle hooks switch
 * window transparency and the helper's suspended state. onStop makes the window transparent and
 * suspends the helper. onPostResume undoes both 280 ms later unless the activity is finishing or
 * comment swiping is off. finish() defers the real finish by one posted step when the drag layout
 * is idle.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.os.Bundle;

import app.counting.Countable;

import app.util2.ActivityTransparency;
import app.util2.LogUtils;

import app.image.ThemeAttrIds;

import app.video.VisibilityAware;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import playerview.PlayerHolder;
import playerview.PlayerHolderImpl;

public abstract class BaseMaterialDragActivity extends BaseMaterialActivity implements Countable, VisibilityAware {
    protected PlayerHolder dragHelper;

    @Override
    protected final void setupLayout() {
        this.dragHelper = new PlayerHolderImpl();
        // count() supplies the layout resource, so each subclass picks its own content through
        // that override.
        this.dragHelper.attachDraggable(this, count(),allowsDragToClose());
    }

    public void enableSwipeBack() {
        // Returns early when comment swiping is disabled or the activity is already finishing,
        // leaving the window state untouched.
        if (!SettingsSingleton.getSettings().commentsSwipe
            || finishing || isFinishing()) return;
        ActivityTransparency.makeTransparent(this);
        this.dragHelper.setSuspended(true);
    }

    public boolean allowsDragToClose() {
        return false;
    }

    private void finishWithoutSwipe() {
        super.finish();
        if (SettingsSingleton.getSettings().animateTransitionComments && this instanceof CommentsActivity) {
            overridePendingTransition(ThemeAttrIds.finishEnterAnim, ThemeAttrIds.finishExitAnim);
        }
    }

    @Override
    public void finish() {
        // When a drag layout exists and is not playing, the window is made transparent first and
        // the real finish is posted to the decor view, so it runs on a later pass of the main
        // thread. Otherwise finishing happens immediately.
        if (this.dragHelper != null && this.dragHelper.getDragLayout() != null && !this.dragHelper.getDragLayout().isPlaying()) {
            ActivityTransparency.makeTransparent(this);
            final BaseMaterialDragActivity activity = this;
            getWindow().getDecorView().post(() -> activity.finishWithoutSwipe());
        } else {
            super.finish();
            // The custom finish animation applies only to CommentsActivity and only when the
            // setting is on, the same as in finishWithoutSwipe.
            if (SettingsSingleton.getSettings().animateTransitionComments && this instanceof CommentsActivity) {
                overridePendingTransition(ThemeAttrIds.finishEnterAnim, ThemeAttrIds.finishExitAnim);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dragHelper must already have been assigned by setupLayout; the helper is torn down after
        // the superclass.
        this.dragHelper.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (isFinishing()) return;
        if (finishing) return;
        if (!SettingsSingleton.getSettings().commentsSwipe) return;
        try {
            // Because of the 280 ms delay and the finishing checks inside the runnable, a finish
            // started during the wait leaves the window transparent and the helper suspended.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    if (finishing) return;
                    ActivityTransparency.makeOpaque(BaseMaterialDragActivity.this);
                    BaseMaterialDragActivity.this.dragHelper.setSuspended(false);
                    LogUtils.logDebugTagged("BaseActivity", "Calling onPostResume: " + BaseMaterialDragActivity.this.getClass().getSimpleName());
                }
            }, 280);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dragHelper.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        enableSwipeBack();
    }

}
