/*
 * Callback that receives a Rect of window insets.
 */
package toolbar;

import android.graphics.Rect;

public interface OnFitSystemWindowsListener {
    void onFitSystemWindows(Rect insets);
}
