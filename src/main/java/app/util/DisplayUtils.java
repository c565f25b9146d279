/*
 * Reads the default display's size in pixels from the window manager. The window manager is
 * fetched from the application context on each call.
 */
package app.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import io.sellalio.lemmy_sync.LemmyApplication;

public abstract class DisplayUtils {

    public static int getDisplayHeight() {
        // The result is in raw pixels; ScreenUtils divides it by the display density to get dp.
        WindowManager getWindowManager = (WindowManager) LemmyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = getWindowManager.getDefaultDisplay();

        return display.getHeight();
    }

    public static int getDisplayWidth() {
        WindowManager getWindowManager = (WindowManager) LemmyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = getWindowManager.getDefaultDisplay();
        return display.getWidth();
    }

}
