package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.slider.RangeSlider;

import app.ui.common.MonetColors;

import color.ColorHelper;

import app.video.VideoStateListener;

/**
 * Range slider colored from the link color when created and again on every state change.
 */
public class MonetSlider extends RangeSlider implements VideoStateListener {

    public MonetSlider(Context context, AttributeSet set) {
        super(context, set);
        applyColors();
    }

    public void applyColors() {
        int linkColor = MonetColors.getLinkColor();
        ColorHelper.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.8f
        );
        ColorHelper.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.5f
        );
        // A 0.7 blend of the muted and highlight colors.
        int unchecked = ColorHelper.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.7f
        );
        n0(ColorStateList.valueOf(linkColor));
        u0(ColorStateList.valueOf(linkColor));
        // The link color at alpha 127 of 255, about half opacity.
        A0(ColorStateList.valueOf(ColorHelper.withAlpha(linkColor, 127)));
        // The 0.7 blend computed above.
        C0(ColorStateList.valueOf(unchecked));
        o0(2);
        z0(false);
    }

    @Override
    public void onStateChanged() {
        applyColors();
    }
}
