/*
 * Linear layout with a translucent background that depends on night mode: dark gray at alpha 143
 * at night, and white at alpha 175 otherwise, both out of 255.
 */
package io.sellalio.lemmy_sync.ui.views.posts.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.NightModeHelper;

public class SwipeLinearLayout extends LinearLayout {

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private int getBackgroundAlpha() {
        return NightModeHelper.isNightModeOn() ? 143 : 175;
    }

    private ColorDrawable background;

    /**
     * The color and the alpha come from two separate night-mode checks. setAlpha scales the opaque
     * color; for example, white at 175 is about 69% opaque and dark gray at 143 is about 56%.
     */
    void applyBackground() {
        if (NightModeHelper.isNightModeOn()) {
            background = new ColorDrawable(0xFF212121);
        } else {
            background = new ColorDrawable(0xFFFFFFFF);
        }
        background.setAlpha(getBackgroundAlpha());
        setBackgroundDrawable(background);
    }
}
