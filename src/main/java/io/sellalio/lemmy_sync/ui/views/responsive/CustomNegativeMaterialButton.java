package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import com.google.android.material.button.MaterialButton;

import m0.d_2;

/**
 * Only the (Context, AttributeSet, int) constructor is declared. Standard XML inflation calls the
 * two-argument one.
 */
public class CustomNegativeMaterialButton extends MaterialButton {
    public CustomNegativeMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyNegativeTheme(
                NightModeHelper.isNightModeOn()
        );
    }

    public void applyNegativeTheme(boolean nightMode) {
        J(ColorStateList.valueOf(
                d_2.p(
                        MonetColors.getMutedColorForTheme(nightMode),
                        85
                )
        ));
        K(DensityUtils.dpToPx(1));
        setBackgroundColor(MonetColors.getHighlightColorForTheme(nightMode));
        setTextColor(MonetColors.getLinkColorForTheme(nightMode));
        setAllCaps(false);

        // Remove animator and elevation
        setElevation(0f);
        // With the animator cleared, pressing cannot animate elevation back above 0.
        setStateListAnimator(null);

        H(ColorStateList.valueOf(0x55777777));

        setClickable(true);
    }
}
