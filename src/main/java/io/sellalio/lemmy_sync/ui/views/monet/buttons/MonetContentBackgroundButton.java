/*
 * Material button that toggles between a selected and an unselected color pair from MonetColors.
 * The applyXTheme methods read the current night mode from NightModeHelper and hand it to the
 * matching applyXStyle method. initButton sets padding and corner radius and picks the pair from
 * isSelected, and both onStateChanged and setSelected reapply it.
 */
package io.sellalio.lemmy_sync.ui.views.monet.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.PaddingUtils;

import com.google.android.material.button.MaterialButton;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class MonetContentBackgroundButton extends MaterialButton implements VideoStateListener {

    public MonetContentBackgroundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton();
    }

    public void applyUnselectedTheme() {
        applyUnselectedStyle(NightModeHelper.isNightModeOn());
    }

    public void applyUnselectedStyle(boolean nightMode) {
        // In AMOLED dark mode the unselected background uses the on-primary color instead of the
        // highlight color.
        setBackgroundColor(MonetColors.isAmoledDark() ? MonetColors.getOnPrimaryColorForTheme(nightMode) : MonetColors.getHighlightColorForTheme(nightMode));
        setTextColor(MonetColors.getPrimaryTextColorForTheme(nightMode));
    }

    public void applySelectedTheme() {
        applySelectedStyle(NightModeHelper.isNightModeOn());
    }

    public void applySelectedStyle(boolean nightMode) {
        setBackgroundColor(MonetColors.getButtonColorForTheme(nightMode));
        setTextColor(MonetColors.getContrastToneForTheme(nightMode));
    }

    public void initButton() {
        PaddingUtils.setVerticalPadding(this,14,14);
        setCornerRadius(DensityUtils.dp(12));

        if (isSelected()) {
            applySelectedTheme();
        } else {
            applyUnselectedTheme();
        }
    }

    @Override
    public void onStateChanged() {
        initButton();
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call must come first, so that isSelected already returns the new value when
        // the pair is chosen.
        super.setSelected(selected);
        if (isSelected()) {
            applySelectedTheme();
        } else {
            applyUnselectedTheme();
        }
    }
}
