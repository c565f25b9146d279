package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.common.MonetColors;

import m0.d_2;

/**
 * Both constructors use the current theme's muted color. applyDividerTheme lets callers choose
 * night or day explicitly. All three paths pass 63 to d_2.p.
 */
public class CustomSubtleDividerView extends View {
    public CustomSubtleDividerView(Context context) {
        super(context);
        setBackgroundColor(
                d_2.p(
                        MonetColors.getMutedColor(),
                        63
                )
        );
    }

    public CustomSubtleDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(
                d_2.p(
                        MonetColors.getMutedColor(),
                        63
                )
        );
    }

    public void applyDividerTheme(boolean nightMode) {
        setBackgroundColor(
                d_2.p(
                        MonetColors.getMutedColorForTheme(nightMode),
                        63
                )
        );
    }
}
