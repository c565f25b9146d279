/*
 * Radio button whose text color and button tint follow a night-mode flag. The constructor passes
 * the current night mode, and applyRadioTheme can be called again with either value to restyle it.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.support.ThemeModeHelper;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import com.google.android.material.radiobutton.MaterialRadioButton;

public class CustomMaterialRadioButton extends MaterialRadioButton {
    public CustomMaterialRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRadioTheme(NightModeHelper.isNightModeOn());
    }

    public void applyRadioTheme(boolean nightMode) {
        // Turns off Material's own theme tint so the tint list below is the one shown.
        setUseMaterialThemeColors(false);
        setTextColor(
                ThemeModeHelper.resolveModeWith(getContext(), false, nightMode)
        );
        // The first matching entry wins. A disabled button is muted even when checked, an enabled
        // checked one uses the link color, and all other states fall to the empty set and are
        // muted.
        setButtonTintList(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_checked},
                        new int[0]
                },
                new int[] {
                        MonetColors.getMutedColorForTheme(nightMode),
                        MonetColors.getLinkColorForTheme(nightMode),
                        MonetColors.getMutedColorForTheme(nightMode)
                }
        ));
    }
}
