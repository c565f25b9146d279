/*
 * Material button tinted from MonetColors, applied at construction and again on onStateChanged:
 * the border color for the background, getSurfaceTone50 for the text and the fixed color for the
 * ripple.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class ToolbarButton extends MaterialButton implements VideoStateListener {
    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public void applyTheme() {
        int bkColor = MonetColors.getBorderColor();
        int foreColor = MonetColors.getSurfaceTone50();

        // valueOf gives one color for every state, so pressing or disabling the button leaves the
        // background unchanged.
        setBackgroundTintList(ColorStateList.valueOf(bkColor));

        setTextColor(foreColor);

        setRippleColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }
}
