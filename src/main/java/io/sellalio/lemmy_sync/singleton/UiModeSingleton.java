/*
 * Stores the chosen post layout mode as an integer in account preferences. It maps mode numbers to
 * names, column counts and category tests. The current mode lives in a static field that loadMode
 * fills, and setMode writes the preference and then reloads it. loadMode maps a stored 8 (Swipe)
 * to 5 (Slides), while the static helpers still recognise 8.
 */
package io.sellalio.lemmy_sync.singleton;

import android.content.Context;

import app.util.SettingsHelper;

import app.image.ColorResIds;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.ui.common.TabletUtils;

public final class UiModeSingleton {

    static final Object lock = new Object();
    static UiModeSingleton instance;
    /**
     * Static, so every caller sees the same cached mode.
     */
    static int mode;
    /**
     * Preference key holding the mode number.
     */
    public static String uiModeKey = "ui_mode_new";

    private UiModeSingleton() {
        loadMode();
    }

    public static UiModeSingleton getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UiModeSingleton();
            }
            return instance;
        }
    }

    /**
     * Returns the same lazily created instance as the no-argument overload.
     */
    public static UiModeSingleton getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new UiModeSingleton();
            }
            return instance;
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Defaults to 5 (Slides) when nothing is stored. A stored 8 is also replaced by 5, so
     * setMode(8) ends with getMode() returning 5.
     */
    public void loadMode() {
        mode = SettingsHelper.getAccountPreferencesFor("UiSingleton").getInt(uiModeKey, 5);
        if (mode == 8) mode = 5;
    }

    /**
     * loadMode runs right after apply(), and SharedPreferences makes the new value readable
     * immediately, so the cached mode reflects it. The 8-to-5 mapping still applies.
     */
    public void setMode(int mode) {

        final android.content.SharedPreferences prefs =
                SettingsHelper.getAccountPreferencesFor("UiSingleton");
        final android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(uiModeKey, mode);
        editor.apply();

        loadMode();
    }

    /**
     * Returns null for any number other than 0 to 5 or 8, for example 6 or 7.
     */
    public static String getModeName(int mode) {
        if (mode == 0) {
            return "List";
        } else if (mode == 1) {
            return "Compact";
        } else if (mode == 2) {
            return "Smaller cards";
        } else if (mode == 3) {
            return "Small cards";
        } else if (mode == 4) {
            return "Cards";
        } else if (mode == 5) {
            return "Slides";
        } else if (mode == 8) {
            return "Swipe";
        }
        return null;
    }

    /**
     * Orientation comes from a boolean resource of the application context, not from the caller.
     */
    public static int getColumnCount(int mode) {
        return getColumnCountFor(mode, LemmyApplication.getAppContext().getResources().getBoolean(ColorResIds.isLandscape));
    }

    public static boolean isCardsMode(int mode) {
        return mode == 4;
    }

    public static boolean isSlidesMode(int mode) {
        return mode == 5;
    }

    public static boolean isSwipeMode(int mode) {
        return mode == 8;
    }

    public static boolean isSmallCardsMode(int mode) {
        return mode == 3;
    }

    public static boolean isListMode(int mode) {
        // Modes 0, 1 and 2 (List, Compact, Smaller cards) all count as list layouts.
        return mode == 0 || mode == 1 || mode == 2;
    }

    /**
     * True only when the cardFullWidth setting is on and the mode resolves to one column.
     */
    public static boolean isCardFullWidth(int mode) {
        return SettingsSingleton.getSettings().cardFullWidth && getColumnCount(mode) == 1;
    }

    /**
     * Dual pane forces one column. Modes 0, 1, 2, 5 and 8 always use one column. Any other number,
     * such as 3 or 4, takes the column count from settings for the orientation, e.g. mode 4 in
     * landscape returns postColumnsLandscape.
     */
    public static int getColumnCountFor(int mode, boolean isLandscape) {
        if (TabletUtils.isDualPaneEnabled()) return 1;
        if (mode == 1 || mode == 2 || mode == 0 || mode == 5 || mode == 8) {
            return 1;
        } else {
            return isLandscape ? SettingsSingleton.getSettings().postColumnsLandscape :
                    SettingsSingleton.getSettings().postColumnsPortrait;
        }
    }

    /**
     * Unchecked exception with a fixed message.
     */
    public static final class UnsupportedUiModeException extends RuntimeException {
        public UnsupportedUiModeException() {
            super("Unsupported Ui Mode");
        }
    }
}
