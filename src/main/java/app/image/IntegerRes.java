/*
 * Maps names to R.integer resource ids, chiefly the preference screen modes. Each field holds a
 * resource id, not the integer itself, so the value has to be read with Resources.getInteger. Many
 * names share one id, so comparing two of them for equality cannot tell those names apart.
 */
package app.image;

import io.sellalio.lemmy_sync.R;

/**
 * Integer resources by name; the preference screen modes point at the same resources as R.integer.
 * Not final, like the numeric holders, so callers read the current value at run time.
 */
public abstract class IntegerRes {
    /**
     * ACCOUNT_PREF and LOGGED_IN_ONLY_PREF hold the same id, accountSettings.
     */
    public static int ACCOUNT_PREF = R.integer.accountSettings;
    /**
     * Four names here resolve to general: ALWAYS_ON_PREF, defaultSection, GENERAL_HIGHLIGHT and
     * modeGeneral.
     */
    public static int ALWAYS_ON_PREF = R.integer.general;
    /**
     * cloudMode, importMode and modeBackup all resolve to backup.
     */
    public static int cloudMode = R.integer.backup;
    /**
     * rootMode backs four names: defaultMode, preferences_prompt_mode, preferencesMode and
     * ROOT_MODE.
     */
    public static int defaultMode = R.integer.rootMode;
    public static int defaultSection = R.integer.general;
    public static int GENERAL_HIGHLIGHT = R.integer.general;
    /**
     * This is a resource id as well; the column count itself comes from
     * Resources.getInteger(gridColumns).
     */
    public static int gridColumns = R.integer.gridColumns;
    public static int importMode = R.integer.backup;
    /**
     * inputMode and settings_general share login.
     */
    public static int inputMode = R.integer.login;
    public static int LANGUAGE_PREF = R.integer.languageSettings;
    public static int LOGGED_IN_ONLY_PREF = R.integer.accountSettings;
    /**
     * Five names resolve to syncUltra: mode_upgrade, modePref, modeUltra, ultraMode and
     * ultraPreferencesMode.
     */
    public static int mode_upgrade = R.integer.syncUltra;
    public static int modeAnimations = R.integer.animations;
    public static int modeBackup = R.integer.backup;
    public static int modeComments = R.integer.comments;
    public static int modeCommentView = R.integer.commentOptions;
    public static int modeDarkMode = R.integer.darkMode;
    public static int modeData = R.integer.dataOptions;
    public static int modeExperimental = R.integer.experimental;
    public static int modeFilters = R.integer.filters;
    public static int modeGeneral = R.integer.general;
    public static int modeHistory = R.integer.history;
    public static int modeLanguages = R.integer.languageSettings;
    public static int modeLemmy = R.integer.everythingElse;
    public static int modeLinks = R.integer.linkHandling;
    public static int modeMedia = R.integer.media;
    public static int modeMessageView = R.integer.notifications;
    public static int modeMessaging = R.integer.messaging;
    public static int modePosts = R.integer.postOptions;
    public static int modePostView = R.integer.viewType;
    public static int modePref = R.integer.syncUltra;
    public static int modeSecurity = R.integer.security;
    public static int modeTablet = R.integer.tablet;
    /**
     * modeThemes and theme_preferences_mode share themeManagement.
     */
    public static int modeThemes = R.integer.themeManagement;
    public static int modeUltra = R.integer.syncUltra;
    public static int onboarding_action = R.integer.onboarding_action;
    public static int preferences_prompt_mode = R.integer.rootMode;
    public static int preferencesMode = R.integer.rootMode;
    public static int PROFILE_PREF = R.integer.developerSettings;
    /**
     * remove_ads_action and REMOVE_ADS_PREF hold the same id.
     */
    public static int remove_ads_action = R.integer.remove_ads_action;
    public static int REMOVE_ADS_PREF = R.integer.remove_ads_action;
    public static int ROOT_MODE = R.integer.rootMode;
    public static int settings_general = R.integer.login;
    public static int theme_preferences_mode = R.integer.themeManagement;
    public static int ultraMode = R.integer.syncUltra;
    public static int ultraPreferencesMode = R.integer.syncUltra;
}
