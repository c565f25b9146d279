/*
 * Panel content container that paints itself with the highlight color when created and again after
 * each content refresh.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;

import app.drawer.ContentDrawer;

import app.ui.common.MonetColors;

public class PanelContentFrameLayout extends ContentDrawer {
    public PanelContentFrameLayout(Context context, AttributeSet set) {
        super(context, set);

        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.getHighlightColor());
    }

    @Override
    public void refreshContent() {
        super.refreshContent();

        // Reapplied after the base refresh so the panel picks up the current highlight color.
        applyBackground();
    }
}
