/*
 * Plain view used only for its background, a muted color at about a quarter opacity (63 of 255)
 * set once at construction.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

/**
 * Both constructors use the current theme's muted color. applyDividerTheme lets callers choose
 * night or day explicitly. All three paths pass 63 to ColorUtils.setAlphaComponent.
 */
public class CustomSubtleDividerView extends View {
    public CustomSubtleDividerView(Context context) {
        super(context);
        setBackgroundColor(
                ColorUtils.setAlphaComponent(
                        MonetColors.getMutedColor(),
                        63
                )
        );
    }

    public CustomSubtleDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(
                ColorUtils.setAlphaComponent(
                        MonetColors.getMutedColor(),
                        63
                )
        );
    }

    /**
     * Nothing in this class calls this, so a night-mode switch restyles the divider only when
     * other code invokes it.
     */
    public void applyDividerTheme(boolean nightMode) {
        setBackgroundColor(
                ColorUtils.setAlphaComponent(
                        MonetColors.getMutedColorForTheme(nightMode),
                        63
                )
        );
    }
}
