/*
 * Builds press-feedback backgrounds recolored from theme colors. The two selectable variants
 * resolve the platform selectableItemBackground attribute against the app context's theme, load
 * that drawable and recolor it by runtime type. A StateListDrawable is tinted and a RippleDrawable
 * gets a new ripple color; any other type comes back unchanged. The two ripple variants load fixed
 * drawable resources and set the fixed color.
 */
package app.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.image.ResourceIds;

import app.ui.common.MonetColors;

public abstract class DrawableUtils {
    public static Drawable defaultSelectableBackground() {
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, resolveAttribute leaves the final drawable resource id in
        // outValue.resourceId.
        LemmyApplication
            .getAppContext()
            .getTheme()
            .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        Drawable drawable = LemmyApplication
            .getAppContext()
            .getDrawable(outValue.resourceId);
        if(drawable instanceof StateListDrawable) {
            ((StateListDrawable)drawable).setTint(MonetColors.getFixedColor());
        } else if(drawable instanceof RippleDrawable) {
            ((RippleDrawable)drawable).setColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
        }
        return drawable;
    }

    /**
     * Same lookup as defaultSelectableBackground, but it applies the caller's tint instead of the
     * fixed color.
     */
    public static Drawable selectableBackgroundWithTint(int tint) {
        TypedValue outValue = new TypedValue();
        LemmyApplication
            .getAppContext()
            .getTheme()
            .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        Drawable drawable = LemmyApplication
            .getAppContext()
            .getDrawable(outValue.resourceId);
        if(drawable instanceof StateListDrawable) {
            ((StateListDrawable)drawable).setTint(tint);
        } else if(drawable instanceof RippleDrawable) {
            ((RippleDrawable)drawable).setColor(ColorStateList.valueOf(tint));
        }
        return drawable;
    }

    public static RippleDrawable rippleDrawable() {
        // The cast throws ClassCastException if the resource is not a ripple. Unlike
        // rippleDrawableFor, this loads through the app context's resources.
        RippleDrawable rippleDrawable = (RippleDrawable) LemmyApplication.getAppContext().getResources().getDrawable(ResourceIds.resId2131232621);
        rippleDrawable.setColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
        return rippleDrawable;
    }

    public static Drawable rippleDrawableFor(final Context context) {
        // Loads through the given context rather than the app context, and uses a different
        // resource from rippleDrawable.
        RippleDrawable rippleDrawable = (RippleDrawable) context.getResources().getDrawable(ResourceIds.resId2131232622);
        rippleDrawable.setColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
        return rippleDrawable;
    }
}
