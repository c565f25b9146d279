/*
 * Drawer content container that paints itself with the highlight color when created and after each
 * refresh. It sizes itself from the screen width whenever it receives DrawerLayout params.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.ContentDrawer;

import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;

import app.util.DisplayUtils;

import app.util2.LogUtils;

public class DrawerContentFrameLayout extends ContentDrawer {
    public DrawerContentFrameLayout(Context context, AttributeSet set) {
        super(context, set);

        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.getHighlightColor());
    }

    @Override
    public void refreshContent() {
        super.refreshContent();

        // Reapplied after the base refresh so a changed highlight color takes effect.
        applyBackground();
    }

    /*
    Overrides
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        LogUtils.logDebug("PARAMS: " + params);

        // Only DrawerLayout params carry a gravity; any other params are kept as given.
        final boolean drawerParams = params instanceof DrawerLayout.LayoutParams;
        LogUtils.logDebug("PARAMS EQUALS: " + drawerParams);

        // The width is written into the params object the view now holds, so the next layout pass
        // uses it.
        if (drawerParams) {
            final int gravity = ((DrawerLayout.LayoutParams) params).gravity;
            // Gravity is compared exactly, so only START and END resize. START takes 40% of the
            // display width on a landscape tablet and 80% elsewhere, e.g. 864 px of a 1080 px
            // display.
            if (gravity == Gravity.START) {
                if (TabletUtils.isLandscapeTablet()) {
                    params.width = (int) (DisplayUtils.getDisplayWidth() * 0.4f);
                } else {
                    params.width = (int) (DisplayUtils.getDisplayWidth() * 0.8f);
                }
            } else if (gravity == Gravity.END) {
                // END takes 50% on a landscape tablet and 85% elsewhere, e.g. 918 px of 1080.
                if (TabletUtils.isLandscapeTablet()) {
                    params.width = (int) (DisplayUtils.getDisplayWidth() * 0.5f);
                } else {
                    params.width = (int) (DisplayUtils.getDisplayWidth() * 0.85f);
                }
            }
        }
    }
}
