/*
 * Toolbar that paints its own background from two paints, a base paint and an overlay paint, whose
 * alphas callers fade separately. refreshColors picks accent or highlight colors from MonetColors
 * and keeps each paint's current alpha. It also re-tints the title, buttons, overflow icon and
 * menu icons, and it runs on construction, menu inflation, the accent switch and state-change
 * callbacks. A window insets listener pushes the content below the status bar, and onDraw fills
 * behind the children.
 */
package io.sellalio.lemmy_sync.ui.views.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import app.image.ResourceIds;
import app.image.ViewIds;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.TypefaceCache;
import app.util2.LogUtils;
import app.video.VideoStateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class MaterialYouToolbar extends MaterialToolbar implements VideoStateListener {
    /**
     * Filled across the toolbar in onDraw. The overlay paint is drawn on top of it only while this
     * paint is fully opaque.
     */
    public Paint backgroundPaint;
    public Paint overlayPaint;
    private boolean useAccentColors;
    /**
     * Top system inset from the latest insets callback, and 0 before the first one.
     */
    private int statusBarInset = 0;
    public MaterialYouToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        overlayPaint = new Paint();
        setId(ViewIds.toolbar);
        // A null outline provider gives the view no outline, so it casts no elevation shadow.
        setOutlineProvider(null);
        setNavigationIcon(ResourceIds.toolbarIcon);
        LogUtils.logDebug("PAINT: " + backgroundPaint);
        refreshColors();
        // refreshColors keeps the default alpha of 255, so this line is what makes the overlay
        // start invisible.
        overlayPaint.setAlpha(0);
        setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Content is padded below the status bar, and the minimum height grows by the same
                // inset. Example: a 24px inset gives a minimum height of 64dp plus 24px. The
                // insets are returned unchanged.
                statusBarInset = insets.getSystemWindowInsetTop();
                setPadding(0, statusBarInset, 0, 0);
                setMinimumHeight(DensityUtils.dpToPxInt(64) + statusBarInset);
                for(int i = 0; i < getChildCount(); i++) {
                    ((Toolbar.LayoutParams) getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                }
                return insets;
            }
        });
    }
    private PorterDuffColorFilter tintFilter(int color) {
        // SRC_ATOP keeps each drawable's shape and replaces its color with the tint.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setAccentColors() {
        useAccentColors = true;
        refreshColors();
    }

    @Override
    public void inflateMenu(int backDrawableResId) {
        super.inflateMenu(backDrawableResId);
        refreshColors();
    }

    /**
     * Maps 0..1 to 0..255 by truncation, so 0.5 becomes 127. It redraws only when that integer
     * changes.
     */
    public void setBackgroundAlpha(float alpha) {
        if(backgroundPaint.getAlpha() != (int) (alpha * 255)) {
            backgroundPaint.setAlpha((int) (alpha * 255));
            invalidate();
        }
    }

    public void setOverlayAlpha(float alpha) {
        if(overlayPaint.getAlpha() != (int) (alpha * 255)) {
            overlayPaint.setAlpha((int) (alpha * 255));
            invalidate();
        }
    }

    /**
     * The null checks let this run even when the paints do not exist yet. Each alpha is saved
     * first because setColor replaces it with the color's own alpha.
     */
    public void refreshColors() {
        if(backgroundPaint != null) {
            int alpha = backgroundPaint.getAlpha();
            if(useAccentColors) {
                backgroundPaint.setColor(MonetColors.getPrimaryAccentColor());
            } else backgroundPaint.setColor(MonetColors.getHighlightColor());
            backgroundPaint.setAlpha(alpha);
        }
        if(overlayPaint != null) {
            int alpha = overlayPaint.getAlpha();
            if(useAccentColors) {
                overlayPaint.setColor(MonetColors.getSubtleColor());
            } else overlayPaint.setColor(MonetColors.getSurfaceColor());
            overlayPaint.setAlpha(alpha);
        }
        applyTheme(NightModeHelper.isNightModeOn());
        invalidate();
    }

    public void refreshTheme() {
        applyTheme(NightModeHelper.isNightModeOn());
    }

    /**
     * Sets title and subtitle text to the theme's primary text color. Image button children are
     * tinted with that color. Text children get the cached typeface and 24dp text when the title
     * is centered, otherwise 20dp.
     */
    public void applyTheme(boolean isNightMode) {
        int tint = MonetColors.getPrimaryTextColorForTheme(isNightMode);
        setTitleTextColor(tint);
        setSubtitleTextColor(tint);
        LogUtils.logDebug("Child count: " + getChildCount());
        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof AppCompatImageButton) {
                ((AppCompatImageButton) getChildAt(i)).setColorFilter(tintFilter(tint));
            } else if(getChildAt(i) instanceof android.widget.ImageButton) {
                ((android.widget.ImageButton) getChildAt(i)).setColorFilter(tintFilter(tint));
            } else if(getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(TypefaceCache.getTypeface(11));
                if(isTitleCentered()) {
                    ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        }
        Drawable overflow = getOverflowIcon();
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same icon.
        overflow.mutate();
        overflow.setColorFilter(tintFilter(tint));
        setOverflowIcon(overflow);
        tintMenuIcons(getMenu(), tint);


    }

    /**
     * Each icon is mutated before tinting for the same reason as the overflow icon. Items without
     * an icon are skipped.
     */
    public void tintMenuIcons(Menu menu, int tint) {
        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if(item.getIcon() != null) {
                Drawable icon = item.getIcon().mutate();
                icon.setColorFilter(tintFilter(tint));
                item.setIcon(icon);
            }
        }
    }

    @Override
    public void onStateChanged() {
        refreshColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so these rectangles sit behind the title and buttons.
        // With transparentStatus on, the fill starts at the top and covers the status bar area;
        // otherwise it starts below the inset.
        super.onDraw(canvas);
        int inset = SettingsSingleton.getSettings().transparentStatus ? 0 : statusBarInset;
        canvas.drawRect(0, inset, getWidth(), getHeight(), backgroundPaint);
        if(backgroundPaint.getAlpha() == 255) canvas.drawRect(0, inset, getWidth(), getHeight(), overlayPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Only the paint color changes; super is not called, so the view's own background is
     * untouched. The color's alpha replaces any alpha set by setBackgroundAlpha.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // When autohideToolbar is off, clearing the scroll flags keeps AppBarLayout from scrolling
        // the toolbar away.
        if(!SettingsSingleton.getSettings().autohideToolbar) {
            if(params instanceof AppBarLayout.LayoutParams) {
                ((AppBarLayout.LayoutParams) params).setScrollFlags(0);
            }
        }
    }
}
