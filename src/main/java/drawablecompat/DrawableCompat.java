/*
 * Static helpers that forward each call straight to the matching Drawable method, either directly
 * or through the nested Api17Impl, Api19Impl and Api21Impl holders. The helpers do no checks or
 * conversion, so a call behaves exactly as calling the Drawable itself. wrap and unwrap form the
 * only exception: wrap returns its argument unchanged, while unwrap looks inside an androidx
 * WrappedDrawable. So unwrap(wrap(d)) gives back d unless d is itself a WrappedDrawable.
 */
package drawablecompat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DrawableCompat {

    /**
     * The theme is applied whatever canApplyTheme reports; callers that need to know whether the
     * drawable uses theme attributes should ask canApplyTheme first.
     */
    public static void applyTheme(@NonNull Drawable drawable, @NonNull Resources.Theme t) {
        Api21Impl.applyTheme(drawable, t);
    }

    public static boolean canApplyTheme(@NonNull Drawable drawable) {
        return Api21Impl.canApplyTheme(drawable);
    }


    /**
     * Calls the drawable directly rather than through a holder; this works the same way as the
     * forwarding helpers.
     */
    public static void clearColorFilter(@NonNull Drawable drawable) {
        drawable.clearColorFilter();
    }

    public static int getAlpha(@NonNull Drawable drawable) {
        return Api19Impl.getAlpha(drawable);
    }

    /**
     * Gives null when no color filter is set on the drawable.
     */
    @Nullable
    public static ColorFilter getColorFilter(@NonNull Drawable drawable) {
        return Api21Impl.getColorFilter(drawable);
    }

    public static int getLayoutDirection(@NonNull Drawable drawable) {
        return Api17Impl.getLayoutDirection(drawable);
    }

    /**
     * Arguments are passed to Api21Impl.inflate in order; the theme may be null, and parser or I/O
     * failures propagate unchanged to the caller.
     */
    public static void inflate(@NonNull Drawable drawable, @NonNull Resources res,
                               @NonNull XmlPullParser parser, @NonNull AttributeSet attrs,
                               @Nullable Resources.Theme therm)
        throws XmlPullParserException, IOException {
        Api21Impl.inflate(drawable, res, parser, attrs, therm);
    }

    public static boolean isAutoMirrored(@NonNull Drawable drawable) {
        return Api19Impl.isAutoMirrored(drawable);
    }

    public static void jumpToCurrentState(@NonNull Drawable drawable) {
        drawable.jumpToCurrentState();
    }

    public static void setAutoMirrored(@NonNull Drawable drawable, boolean mirrored) {
        Api19Impl.setAutoMirrored(drawable, mirrored);
    }

    public static void setHotspot(@NonNull Drawable drawable, float x, float y) {
        Api21Impl.setHotspot(drawable, x, y);
    }

    public static void setHotspotBounds(@NonNull Drawable drawable,
                                        @IntRange(from = 0) int left, @IntRange(from = 0) int top,
                                        @IntRange(from = 0) int right, @IntRange(from = 0) int bottom) {
        Api21Impl.setHotspotBounds(drawable, left, top, right, bottom);
    }


    /**
     * Returns whatever the drawable reports about whether its appearance changed because of the
     * new direction.
     */
    public static boolean setLayoutDirection(@NonNull Drawable drawable, int layoutDirection) {
        return Api17Impl.setLayoutDirection(drawable, layoutDirection);
    }

    public static void setTint(@NonNull Drawable drawable, @ColorInt int tintColor) {
        Api21Impl.setTint(drawable, tintColor);
    }

    /**
     * Passing null removes the tint list from the drawable.
     */
    public static void setTintList(@NonNull Drawable drawable,
                                   @Nullable ColorStateList tint) {
        Api21Impl.setTintList(drawable, tint);
    }

    public static void setTintMode(@NonNull Drawable drawable, @Nullable PorterDuff.Mode tintMode) {
        Api21Impl.setTintMode(drawable, tintMode);
    }

    // Returns the inner drawable when the given one wraps another, else the drawable itself.
    public static Drawable unwrap(@NonNull Drawable drawable) {
        return drawable instanceof androidx.core.graphics.drawable.WrappedDrawable ? ((androidx.core.graphics.drawable.WrappedDrawable) drawable).getWrappedDrawable() : drawable;
    }

    // Drawables are used as they are; no wrapper is created.
    @NonNull
    public static Drawable wrap(@NonNull Drawable drawable) {
        return drawable;
    }

    /**
     * Holder that only groups forwarding methods; it keeps no state and is never instantiated.
     */
    abstract static class Api17Impl {

        static boolean setLayoutDirection(@NonNull Drawable drawable, int layoutDirection) {
            return drawable.setLayoutDirection(layoutDirection);
        }

        static int getLayoutDirection(@NonNull Drawable drawable) {
            return drawable.getLayoutDirection();
        }
    }

    abstract static class Api19Impl {

        static boolean isAutoMirrored(@NonNull Drawable drawable) {
            return drawable.isAutoMirrored();
        }

        static void setAutoMirrored(@NonNull Drawable drawable, boolean mirrored) {
            drawable.setAutoMirrored(mirrored);
        }

        static int getAlpha(@NonNull Drawable drawable) {
            return drawable.getAlpha();
        }

        @Nullable
        static Drawable getChild(
            @NonNull DrawableContainer.DrawableContainerState drawableContainerState, int index) {
            return drawableContainerState.getChild(index);
        }

        @Nullable
        static Drawable getInsetDrawable(@NonNull InsetDrawable drawable) {
            return drawable.getDrawable();
        }
    }

    /**
     * Forwarding holder for the hotspot, tint, theme, color-filter and inflate calls used by the
     * outer class.
     */
    abstract static class Api21Impl {

        static void setHotspot(@NonNull Drawable drawable, float x, float y) {
            drawable.setHotspot(x, y);
        }

        static void setHotspotBounds(@NonNull Drawable drawable,
                                     int left, int top, int right, int bottom) {
            drawable.setHotspotBounds(left, top, right, bottom);
        }

        static void setTint(@NonNull Drawable drawable, int tintColor) {
            drawable.setTint(tintColor);
        }

        static void setTintList(@NonNull Drawable drawable, @Nullable ColorStateList tint) {
            drawable.setTintList(tint);
        }

        static void setTintMode(@NonNull Drawable drawable, @Nullable PorterDuff.Mode tintMode) {
            drawable.setTintMode(tintMode);
        }

        static void applyTheme(@NonNull Drawable drawable, @NonNull Resources.Theme t) {
            drawable.applyTheme(t);
        }

        static boolean canApplyTheme(@NonNull Drawable drawable) {
            return drawable.canApplyTheme();
        }

        @Nullable
        static ColorFilter getColorFilter(@NonNull Drawable drawable) {
            return drawable.getColorFilter();
        }

        static void inflate(@NonNull Drawable drawable, @NonNull Resources r,
                            @NonNull XmlPullParser parser, @NonNull AttributeSet attrs,
                            @Nullable Resources.Theme t)
            throws XmlPullParserException, IOException {
            // The drawable receives resources, parser, attributes and theme in that order, which
            // differs from the outer helper's drawable-first signature.
            drawable.inflate(r, parser, attrs, t);
        }


    }
}
