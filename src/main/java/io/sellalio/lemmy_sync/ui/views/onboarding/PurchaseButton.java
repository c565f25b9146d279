/*
 * A rounded text button filled with the MonetColors link color, with black or white text chosen
 * for contrast. It clips to a 32 dp rounded outline and repaints its colors whenever
 * onStateChanged is called.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;
import app.util2.ColorUtils;
import app.util2.DrawableUtils;
import app.video.VideoStateListener;
import app.util.DensityUtils;

public class PurchaseButton extends AppCompatTextView implements VideoStateListener {
    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(32));
            }
        });

        setClipToOutline(true);
        applyTheme();
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    public void applyTheme() {
        int color = MonetColors.getLinkColor();
        // The text is white when ColorUtils.isDark reports the link color as dark, and black
        // otherwise, so the label stays readable on either kind of fill.
        int textColor = ColorUtils.isDark(MonetColors.getLinkColor()) ? 0xFFFFFFFF : 0xFF000000;

        setBackgroundColor(color);
        setTextColor(textColor);
        setForeground(DrawableUtils.defaultSelectableBackground());
    }
}
