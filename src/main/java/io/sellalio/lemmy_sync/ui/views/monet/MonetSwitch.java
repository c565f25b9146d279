/*
 * Material switch whose thumb, track and track outline colors are built from MonetColors, once in
 * each constructor and again on onStateChanged. The muted and highlight colors are blended at
 * three ratios to give the off and disabled shades, while the link and primary accent colors mark
 * the checked state.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import app.video.VideoStateListener;

public class MonetSwitch extends MaterialSwitch implements VideoStateListener {
    public MonetSwitch(Context context) {
        super(context);
        applyMonetColors();
    }

    public MonetSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMonetColors();
    }

    public void applyMonetColors(){
        int key = MonetColors.getLinkColor();
        // Each blend moves from the muted color toward the highlight color: 0.80 for the off thumb
        // and outline, 0.70 for disabled parts and 0.50 for the off track.
        int defaultColor = ColorUtils.blendARGB(MonetColors.getMutedColor(), MonetColors.getHighlightColor(), 0.80f);
        int defaultColorHalf = ColorUtils.blendARGB(MonetColors.getMutedColor(), MonetColors.getHighlightColor(), 0.50f);
        int defaultColorForeground = ColorUtils.blendARGB(MonetColors.getMutedColor(), MonetColors.getHighlightColor(), 0.70f);

        // A ColorStateList takes the first row whose states match, so the disabled row must come
        // before the checked one. A disabled, checked switch therefore gets the disabled shade,
        // and the empty row catches every remaining state.
        setThumbTintList(new ColorStateList(
                new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // Disabled
                    new int[]{android.R.attr.state_checked}, // Checked
                    new int[]{}  // Off state
                },
                new int[]{
                    defaultColorForeground,
                        MonetColors.getPrimaryAccentColor(),
                        defaultColor
                }
        ));

        // This list has no disabled row, so the outline follows only the checked state, even when
        // the switch is disabled.
        setTrackDecorationTintList(new ColorStateList(
                new int[][]{
                    new int[]{-android.R.attr.state_checked}, // Off state
                    new int[]{android.R.attr.state_checked} // On state
                },
                new int[]{
                        defaultColor, // Enabled but off
                        key
                }
        ));

        setTrackTintList(new android.content.res.ColorStateList(
                new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // Disabled
                    new int[]{android.R.attr.state_checked}, // Checked
                    new int[]{}  // Off state
                },
                new int[]{
                    defaultColorForeground, // Disabled (greyout)
                    key, // Enabled on (colored)
                    defaultColorHalf // Enabled off
                }
        ));
    }

    @Override
    public void onStateChanged() {
        applyMonetColors();
    }
}
