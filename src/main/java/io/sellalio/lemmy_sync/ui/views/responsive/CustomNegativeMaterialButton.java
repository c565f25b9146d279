/*
 * Material button styled for a night-mode flag. Both constructors pass the current night mode to
 * applyNegativeTheme, which sets a 1dp translucent muted stroke, a highlight background,
 * link-colored text, mixed case, no elevation animation and a gray ripple.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import com.google.android.material.button.MaterialButton;

import androidx.core.graphics.ColorUtils;

/**
 * The (Context, AttributeSet) and (Context, AttributeSet, int) constructors are declared. Standard
 * XML inflation calls the two-argument one.
 */
public class CustomNegativeMaterialButton extends MaterialButton {
    public CustomNegativeMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyNegativeTheme(NightModeHelper.isNightModeOn());
    }

    public CustomNegativeMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyNegativeTheme(
                NightModeHelper.isNightModeOn()
        );
    }

    public void applyNegativeTheme(boolean nightMode) {
        // The stroke is the muted color at alpha 85 of 255.
        setStrokeColor(ColorStateList.valueOf(
                ColorUtils.setAlphaComponent(
                        MonetColors.getMutedColorForTheme(nightMode),
                        85
                )
        ));
        setStrokeWidth(DensityUtils.dpToPx(1));
        setBackgroundColor(MonetColors.getHighlightColorForTheme(nightMode));
        setTextColor(MonetColors.getLinkColorForTheme(nightMode));
        setAllCaps(false);

        // Remove animator and elevation
        setElevation(0f);
        // Clearing the state list animator stops the button from animating its elevation on press,
        // keeping it flat.
        setStateListAnimator(null);

        setRippleColor(ColorStateList.valueOf(0x55777777));

        setClickable(true);
    }
}
