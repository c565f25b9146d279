/*
 * Sets a view's tooltip text by passing it through a nested holder to View.setTooltipText; a null
 * text removes the tooltip.
 */
package toolbar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TooltipCompat {

    public static void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText) {
        TooltipApi26Impl.setTooltipText(view, tooltipText);
    }

    abstract static class TooltipApi26Impl {

        static void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText) {
            view.setTooltipText(tooltipText);
        }
    }
}
