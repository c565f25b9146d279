/*
 * Draws a coloured band over the top window inset, on top of the children, unless the
 * transparentStatus setting is on. The band's alpha comes from setStatusBarAlpha. A second scrim
 * paint, with alpha from setScrimAlpha, is drawn over the band only when the band is fully opaque.
 * refreshColors picks theme colours while keeping both alphas. It runs at construction, when dark
 * theme is enabled and on each video state change.
 */
package io.sellalio.lemmy_sync.ui.views.transparent_status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class CustomCoordinatorLayout extends CoordinatorLayout implements VideoStateListener {
    public Paint backgroundPaint;
    public Paint statusBarScrimPaint;
    private boolean darkTheme;
    /**
     * Height in pixels of the band; it is updated from the system window insets whenever they are
     * applied.
     */
    private int topInset;

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        statusBarScrimPaint = new Paint();
        topInset = 0;
        refreshColors();
        // A new Paint is opaque, so the background band starts at full alpha while the scrim
        // starts invisible.
        statusBarScrimPaint.setAlpha(0);

        // A ViewGroup normally skips its own drawing; clearing this flag makes the framework call
        // the draw override below.
        setWillNotDraw(false);
        setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The insets are returned as received, not consumed, so the children still get
                // them.
                CustomCoordinatorLayout.setTopInset(CustomCoordinatorLayout.this, insets.getSystemWindowInsetTop());
                return insets;
            }
        });
    }

    static void setTopInset(CustomCoordinatorLayout layout, int inset) {
        layout.topInset = inset;
    }

    @Override
    public void onStateChanged() {
        refreshColors();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        if (!SettingsSingleton.getSettings().transparentStatus) {
            // This draws after super.draw, so the band lies over any child content under the
            // status bar.
            canvas.drawRect(0, 0, getWidth(), topInset, backgroundPaint);

            // The scrim is layered only on a fully opaque band; at any lower band alpha only the
            // band is drawn.
            if (backgroundPaint.getAlpha() == 255) {
                canvas.drawRect(0, 0, getWidth(), topInset, statusBarScrimPaint);
            }
        }
    }

    public void enableDarkTheme() {
        darkTheme = true;
        refreshColors();
    }

    public void setStatusBarAlpha(float alpha) {
        // When transparentStatus is on, no band is drawn, so alpha changes are ignored.
        if (SettingsSingleton.getSettings().transparentStatus) {
            return;
        }

        int currentAlpha = backgroundPaint.getAlpha();
        // The product is truncated, so alpha 0.5 gives 127 and alpha 1.0 gives 255.
        int newAlpha = (int) (alpha * 255.0f);

        // Invalidating only on a real change avoids redraws on every scroll update with the same
        // value.
        if (currentAlpha != newAlpha) {
            backgroundPaint.setAlpha(newAlpha);
            invalidate();
        }
    }

    public void setScrimAlpha(float alpha) {
        if (SettingsSingleton.getSettings().transparentStatus) {
            return;
        }

        int currentAlpha = statusBarScrimPaint.getAlpha();
        int newAlpha = (int) (alpha * 255.0f);

        // The scrim alpha comes from CustomAppBarLayout.onUpdate as the app bar lifts.
        if (currentAlpha != newAlpha) {
            statusBarScrimPaint.setAlpha(newAlpha);
            invalidate();
        }
    }

    public void refreshColors() {
        // setColor also resets the alpha, so the current alpha is kept and restored
        {
            final int preserveAlpha = backgroundPaint.getAlpha();
            // Dark theme uses the primary accent for the band and the subtle colour for the scrim;
            // light theme uses the highlight and surface colours.
            if (darkTheme) {
                backgroundPaint.setColor(MonetColors.getPrimaryAccentColor());
            } else {
                backgroundPaint.setColor(MonetColors.getHighlightColor());
            }
            backgroundPaint.setAlpha(preserveAlpha);
        }

        {
            final int preserveAlpha = statusBarScrimPaint.getAlpha();
            if (darkTheme) {
                statusBarScrimPaint.setColor(MonetColors.getSubtleColor());
            } else {
                statusBarScrimPaint.setColor(MonetColors.getSurfaceColor());
            }
            statusBarScrimPaint.setAlpha(preserveAlpha);
        }
    }
}
