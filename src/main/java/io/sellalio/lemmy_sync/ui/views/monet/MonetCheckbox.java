/*
 * Material checkbox whose box and check-mark colors come from MonetColors. They are computed at
 * construction and again on each onStateChanged call.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.checkbox.MaterialCheckBox;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import app.video.VideoStateListener;

public class MonetCheckbox extends MaterialCheckBox implements VideoStateListener {

    public MonetCheckbox(Context context, AttributeSet set) {
        super(context, set);
        applyColors();
    }

    private void applyColors() {
        int unchecked = ColorUtils.blend(
                MonetColors.getMutedColor(),
                MonetColors.getHighlightColor(),
                0.7f
        );
        // ColorStateList uses the first matching state set, so order matters. A disabled box,
        // checked or not, gets the muted blend; an enabled checked box gets the button color;
        // anything else gets the secondary text color.
        setButtonTintList(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        unchecked,
                        MonetColors.getButtonColor(),
                        MonetColors.getSecondaryTextColor()
                }
        ));
        // The check mark is transparent (0) while unchecked and uses the contrast tone when
        // checked.
        setButtonIconTintList(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{0, MonetColors.getContrastTone()}
        ));
    }

    @Override
    public void onStateChanged() {
        applyColors();
    }
}
