package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import io.sellalio.lemmy_sync.LemmyApplication;

/**
 * A short vibration tick through the application context, e.g. when a swipe action triggers.
 */
public abstract class HapticUtils {

    public static void vibrate() {
        vibrate(true);
    }

    /**
     * enabled false does nothing, so callers can pass their vibration setting directly.
     */
    public static void vibrate(boolean enabled) {
        if (!enabled) return;
        Vibrator vibrator = (Vibrator) LemmyApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(20);
        }
    }
}
