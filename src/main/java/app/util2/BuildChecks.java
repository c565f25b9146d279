package app.util2;

import android.animation.ValueAnimator;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import io.sellalio.lemmy_sync.LemmyApplication;

/**
 * Build and platform checks. Debug means the installed app is debuggable (its manifest's
 * android:debuggable flag); release is the opposite.
 */
public abstract class BuildChecks {

    public static boolean isDebugBuild() {
        return (LemmyApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebugBuild();
    }

    public static boolean isRelease() {
        return !isDebugBuild();
    }

    /**
     * Android 10 (API 29) or later.
     */
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True when the system animator duration scale is 0, i.e. the user turned animations off.
     */
    public static boolean shouldSkipAnimations() {
        return !ValueAnimator.areAnimatorsEnabled();
    }

    // The switches below belong to special builds: restricted and blocked builds that load no
    // content, test builds that skip media, the event bus and HTML rendering, and legacy builds
    // that start activities in a new task. This build is none of them, so each is off.

    public static boolean isRestricted() {
        return false;
    }

    public static boolean isBlocked() {
        return false;
    }

    public static boolean isTestEnvironment() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean skipHtmlRendering() {
        return false;
    }

    public static boolean isLegacyBuild() {
        return false;
    }

    public static boolean needsNewTaskFlag() {
        return false;
    }
}
