/*
 * Applies background drawables that depend on night mode, plus a short scale animation for
 * presses.
 */
package app.util;

import android.content.Context;
import android.view.View;

import app.image.ResourceIds;

public abstract class ViewStyler {

    /**
     * Night mode picks one drawable and day mode another.
     */
    public static void setThemedBackground(Context context, View view) {
        if (NightModeHelper.isNightModeOn()) {
            view.setBackgroundResource(ResourceIds.resId2131230897);
        } else {
            view.setBackgroundResource(ResourceIds.resId2131230895);
        }
    }

    /**
     * A short press feedback: the view jumps to 85% size and springs back over 150 ms.
     */
    public static void animateClick(View view) {
        // Cancelling first stops a running scale-back, so repeated taps restart from the pressed
        // size instead of competing with the old animation.
        view.animate().cancel();
        view.setScaleX(0.85f);
        view.setScaleY(0.85f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    public static void setPlainBackground(View view) {
        view.setBackgroundResource(ResourceIds.resId2131230894);
    }

    /**
     * Same night and day choice as setThemedBackground, using the highlight drawables.
     */
    public static void setThemedHighlightBackground(Context context, View view) {
        if (NightModeHelper.isNightModeOn()) {
            view.setBackgroundResource(ResourceIds.resId2131230898);
        } else {
            view.setBackgroundResource(ResourceIds.resId2131230896);
        }
    }
}
