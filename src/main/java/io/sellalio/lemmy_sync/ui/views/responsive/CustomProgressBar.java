/*
 * Progress bar whose indeterminate drawable is tinted with the border color for the current night
 * mode. This happens through either constructor and again on each onStateChanged call;
 * tintIndeterminate also accepts an explicit night-mode flag.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import app.video.VideoStateListener;

public class CustomProgressBar extends ProgressBar implements VideoStateListener {
    public CustomProgressBar(Context context) {
        super(context);
        applyProgressTheme();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyProgressTheme();
    }

    public void applyProgressTheme() {
        tintIndeterminate(NightModeHelper.isNightModeOn());
    }

    public void tintIndeterminate(boolean nightMode) {
        Drawable progressDrawable = getIndeterminateDrawable();
        // SRC_IN replaces the drawable's colors with the border color while keeping its alpha, so
        // the spinner's shape is unchanged.
        progressDrawable.setColorFilter(
                MonetColors.getBorderColorForTheme(nightMode),
                PorterDuff.Mode.SRC_IN
        );
    }

    @Override
    public void onStateChanged() {
        applyProgressTheme();
    }
}
