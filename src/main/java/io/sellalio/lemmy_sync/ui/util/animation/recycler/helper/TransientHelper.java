/*
 * Logs, under the TransientHelper tag, each non-null view with the requested transient-state flag.
 * Null views produce no output.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.helper;

import android.view.View;

import app.util2.LogUtils;

public class TransientHelper {
    public static void setHasTransientState(final View view, final boolean hasTransientState) {
        if (view != null) {
            LogUtils.logDebugTagged("TransientHelper", "Setting transient state: " + view + " " + hasTransientState);
        }
    }
}
