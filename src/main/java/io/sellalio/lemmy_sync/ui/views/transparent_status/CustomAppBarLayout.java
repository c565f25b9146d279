/*
 * Converts the app bar's lift elevation into a 0–1 alpha and pushes it to the toolbar overlay and
 * to a parent CustomCoordinatorLayout's status bar scrim. Lift-on-scroll is always forced on, and
 * lockScroll stops any further updates.
 */
package io.sellalio.lemmy_sync.ui.views.transparent_status;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;

import app.image.DrawableResIds;
import app.image.ViewIds;

import app.util2.LogUtils;

public class CustomAppBarLayout extends AppBarLayout implements AppBarLayout.LiftOnScrollListener {

    private MaterialYouToolbar toolbar;
    private boolean scrollLocked = false;
    /**
     * Despite its name, this holds the full lift elevation in pixels and is the divisor for the
     * alpha.
     */
    public float density;

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDimension(DrawableResIds.appBarElevation);
        addLiftOnScrollListener(this);
    }

    @Override
    public void setLiftOnScroll(boolean elevated) {
        // The argument is ignored, so lift-on-scroll cannot be turned off.
        super.setLiftOnScroll(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The toolbar is looked up after inflation; onUpdate skips it while it is null.
        toolbar = (MaterialYouToolbar) findViewById(ViewIds.toolbar);
    }

    @Override
    public void onUpdate(float elevation, int backgroundColor) {
        if (scrollLocked) {
            return;
        }

        // Elevation relative to the full lift elevation, used as an alpha fraction
        float alpha = (elevation / density);

        if (toolbar != null) {
            LogUtils.logDebug("CALLED: " + alpha);
            toolbar.setOverlayAlpha(alpha);
        }
        // The scrim is updated only when the direct parent is a CustomCoordinatorLayout.
        if (getParent() instanceof CustomCoordinatorLayout) {
            ((CustomCoordinatorLayout) getParent()).setScrimAlpha(alpha);
        }
    }

    public void lockScroll() {
        scrollLocked = true;
    }

    protected MaterialYouToolbar getToolbar() {
        return toolbar;
    }
}
