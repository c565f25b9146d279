/*
 * Records which activity launched another by storing the caller's Class as an intent extra, and
 * lets the launched activity read it back from its own intent.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.util2.BuildChecks;

public abstract class PreviousActivityHelper {
    /**
     * Returns null when the context is not an Activity, when the extra is absent, or when the
     * extra holds something other than a Class.
     */
    public static Class getPreviousActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null &&
                    activity.getIntent().hasExtra("PreviousActivityHelper") &&
                    activity.getIntent().getSerializableExtra("PreviousActivityHelper") instanceof Class) {
                return (Class) activity.getIntent().getSerializableExtra("PreviousActivityHelper");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static void putPreviousActivity(Activity activity, Intent intent) {
        intent.putExtra("PreviousActivityHelper", activity.getClass());
    }

    public static void startActivityWithHistory(Activity activity, Intent intent, Bundle extras) {
        putPreviousActivity(activity, intent);

        // On legacy builds setFlags replaces any flags already on the intent, leaving NEW_TASK
        // alone.
        if (BuildChecks.isLegacyBuild()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The extras bundle is passed as activity start options, not merged into the intent.
        ContextCompat.startActivity(activity, intent, extras);
    }
}
