/*
 * Material RangeSlider recolored from MonetColors at construction and on each onStateChanged.
 * applyColors is public, so callers can also reapply it directly.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.slider.RangeSlider;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import app.video.VideoStateListener;

public class MonetSlider extends RangeSlider implements VideoStateListener {

    public MonetSlider(Context context, AttributeSet set) {
        super(context, set);
        applyColors();
    }

    public void applyColors() {
        int linkColor = MonetColors.getLinkColor();
        ColorUtils.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.8f
        );
        ColorUtils.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.5f
        );
        int unchecked = ColorUtils.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.7f
        );
        // Halo and thumb use the link color, and the active track uses that color at alpha 127.
        // The inactive track uses the same 0.7 muted/highlight blend that MonetCheckbox uses for
        // its disabled box.
        setHaloTintList(ColorStateList.valueOf(linkColor));
        setThumbTintList(ColorStateList.valueOf(linkColor));
        setTrackActiveTintList(ColorStateList.valueOf(ColorUtils.withAlpha(linkColor, 127)));
        setTrackInactiveTintList(ColorStateList.valueOf(unchecked));
        setLabelBehavior(2);
        setTickVisible(false);
    }

    @Override
    public void onStateChanged() {
        applyColors();
    }
}
