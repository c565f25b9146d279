/*
 * Material card with flat styling: no elevation, no stroke, a gray ripple, and a background chosen
 * by resolveBackgroundColor. The constructor keeps square corners when the inflated radius is 0
 * and replaces any other radius with 12dp. applyCornerStyle then applies the rest of the style in
 * both cases.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import com.google.android.material.card.MaterialCardView;

public class CustomMaterialCardView extends MaterialCardView {
    private int cardColor = 0;

    private boolean isDarkTheme;
    private boolean useDarkStyle;

    private Paint strokePaint;

    public CustomMaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // On Android 10 and later, automatic force-dark is disabled for this card so its chosen
        // colors are drawn as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        if (getRadius() == 0f) {
            applyCornerStyle(0);
        } else {
            applyCornerStyle(12);
        }
    }

    private void applyCornerStyle(int cornerDp) {
        setRadius(
                DensityUtils.dpToPxWithContext(
                        getContext(),
                        cornerDp
                )
        );

        strokePaint = new Paint();
        updateCardColor();
        setCardElevation(0f);
        setElevation(0f);
        // The ripple is gray with alpha 0x55, which is 85 of 255.
        setRippleColor(ColorStateList.valueOf(0x55777777));
        setStrokeWidth(0);
    }

    /**
     * Returns the fixed color only when isDarkTheme is true and night mode is off; otherwise it
     * returns the current highlight color.
     */
    public int resolveBackgroundColor(boolean useDark) {
        if (isDarkTheme && !NightModeHelper.isNightModeOn()) {
            return 0xFFFFD5B1;
        } else {
            return MonetColors.getHighlightColor();
        }
    }

    public void updateCardColor() {
        // Update card color
        int color = resolveBackgroundColor(useDarkStyle);
        setCardBackgroundColor(color);
        cardColor = color;
    }

    /**
     * The intercept pass sees touches even when a child ends up handling them. Moving the
     * foreground hotspot here starts the ripple under the finger.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getForeground() != null) {
            getForeground().setHotspot(ev.getX(), ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }
}
