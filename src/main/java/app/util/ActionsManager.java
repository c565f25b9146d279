/*
 * Keeps the ordered list of action ids shown to the user, stored as a comma-separated string under
 * "lemmy_actions", and maps each id to a title resource, an icon resource and an enabled flag read
 * from SettingsSingleton. The single instance loads on the first getInstance call. Stored ids are
 * parsed and filtered, defaults fill an empty result, then every known id is checked against its
 * setting and the list is written back. Callers get the live list, so a reorder they make is
 * stored only once save runs.
 */
package app.util;

import android.content.SharedPreferences;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class ActionsManager {
  /**
   * These ids are the values written to storage; 8, 17, 19 and 20 have no constant, so
   * isValidAction drops them when loading.
   */
  private static final int HIDE_READ = 0;
  private static final int SAVED = 1;
  private static final int PROFILE = 2;
  private static final int SUBMIT = 3;
  private static final int VIEW = 4;
  private static final int RANDOM = 5;
  private static final int RANDOM_NSFW = 6;
  private static final int DARK_MODE = 7;
  private static final int SETTINGS = 9;
  private static final int DATA_SAVING = 10;
  private static final int FILTERS = 11;
  private static final int RECENTLY_VIEWED = 12;
  private static final int ACCOUNT = 13;
  private static final int SORTS = 14;
  private static final int REFRESH = 15;
  private static final int ABOUT = 16;
  private static final int SEARCH = 18;
  private static final int MESSAGING = 21;
  private static final int SUBREDDITS = 22;
  private static final int DARK_OVERLAY = 23;
  private static final int SCROLL_TO_TOP = 24;

  /**
   * Guards lazy creation in getInstance so that concurrent first calls build a single instance.
   */
  private static final Object lock = new Object();
  private static ActionsManager instance;

  /**
   * Raw list of boxed Integer ids in display order, replaced by each load.
   */
  ArrayList actions;

  private ActionsManager() {
    load();
  }

  /**
   * Brings one id in line with its setting: a disabled id is removed from where it sits, an
   * enabled id missing from the list is appended at the end, and otherwise nothing changes.
   * Returns whether the list changed. indexOf returns an int, so remove takes the index overload
   * and drops only the first occurrence.
   */
  private boolean updateAction(int actionId) {
    if (!isActionEnabled(actionId) && actions.contains(actionId)) {
      actions.remove(actions.indexOf(actionId));
      return true;
    } else if (isActionEnabled(actionId) && !actions.contains(actionId)) {
      actions.add(actionId);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Resolves the label for an id. Dark mode picks one of three labels from NightModeHelper,
   * checking follow-system before night mode, and an unknown id gets the fallback label instead of
   * failing.
   */
  public static int getActionTitleRes(int actionId) {
    switch (actionId) {
      case 0:
        return ResourceIds.actionHideRead;
      case 7:
        if (NightModeHelper.isFollowingSystem())
          return ResourceIds.actionDarkModeSystem;
        else if (NightModeHelper.isNightModeOn())
          return ResourceIds.actionDarkModeOn;
        else
          return ResourceIds.actionDarkModeOff;
      case 1:
        return ResourceIds.actionSaved;
      case 18:
        return ResourceIds.actionSearch;
      case 2:
        return ResourceIds.actionProfile;
      case 24:
        return ResourceIds.actionScrollToTop;
      case 3:
        return ResourceIds.actionSubmit;
      case 9:
        return ResourceIds.actionSettings;
      case 12:
        return ResourceIds.actionRecentlyViewed;
      case 16:
        return ResourceIds.actionAbout;
      case 10:
        return ResourceIds.actionDataSaving;
      case 14:
        return ResourceIds.actionSort;
      case 21:
        return ResourceIds.actionMessaging;
      case 5:
        return ResourceIds.actionRandom;
      case 15:
        return ResourceIds.actionRefresh;
      case 6:
        return ResourceIds.actionRandomNsfw;
      case 22:
        return ResourceIds.actionSubreddits;
      case 11:
        return ResourceIds.actionFilters;
      case 13:
        return ResourceIds.actionToggleAccount;
      case 4:
        return ResourceIds.actionView;
      case 23:
        return ResourceIds.actionDarkOverlay;
      default:
        return ResourceIds.actionFallback;
    }
  }

  /**
   * The first call runs load, which reads preferences and also writes them back through save.
   */
  public static ActionsManager getInstance() {
    synchronized (ActionsManager.lock) {
      if (ActionsManager.instance == null) {
        ActionsManager.instance = new ActionsManager();
      }
      return ActionsManager.instance;
    }
  }

  /**
   * Reads each toggle from SettingsSingleton at call time, so results follow later settings
   * changes; unknown ids report false. Random NSFW also needs the account's showNsfw flag, so it
   * counts as disabled when either flag is off.
   */
  public static boolean isActionEnabled(int actionId) {
    switch (actionId) {
      case 0:
        return SettingsSingleton.getSettings().actionsHideRead;
      case 7:
        return SettingsSingleton.getSettings().actionsDarkMode;
      case 1:
        return SettingsSingleton.getSettings().actionsSaved;
      case 18:
        return SettingsSingleton.getSettings().actionsSearch;
      case 2:
        return SettingsSingleton.getSettings().actionsProfile;
      case 24:
        return SettingsSingleton.getSettings().actionsScrollToTop;
      case 3:
        return SettingsSingleton.getSettings().actionsSubmit;
      case 9:
        return SettingsSingleton.getSettings().actionsSettings;
      case 12:
        return SettingsSingleton.getSettings().actionsRecentlyViewed;
      case 16:
        return SettingsSingleton.getSettings().actionsAbout;
      case 10:
        return SettingsSingleton.getSettings().actionsDataSaving;
      case 14:
        // The sort action stays disabled whatever the setting says
        boolean sortEnabled = SettingsSingleton.getSettings().actionsSort;
        return false;
      case 21:
        return SettingsSingleton.getSettings().actionsMessaging;
      case 5:
        return SettingsSingleton.getSettings().actionsRandom;
      case 15:
        return SettingsSingleton.getSettings().actionsRefresh;
      case 6:
        return SettingsSingleton.getSettings().actionsRandomNsfw && SettingsSingleton.getAccount().showNsfw;
      case 22:
        return SettingsSingleton.getSettings().actionsSubreddits;
      case 11:
        return SettingsSingleton.getSettings().actionsFilters;
      case 13:
        return SettingsSingleton.getSettings().actionsToggleAccount;
      case 4:
        return SettingsSingleton.getSettings().actionsView;
      case 23:
        return SettingsSingleton.getSettings().actionsDarkOverlay;
      default:
        return false;
    }
  }

  private static String getLogTag() {
    return "ActionsManager";
  }

  /**
   * Unlike the title lookup this has no fallback: an id outside the listed cases throws a
   * RuntimeException carrying the id, so only ids accepted by isValidAction should reach it.
   */
  public static int getActionIconRes(int actionId) {
    switch (actionId) {
      case 0:
        return ResourceIdsOne.actionHideRead;
      case 7:
        return ResourceIdsOne.actionDarkMode;
      case 1:
        return ResourceIdsOne.actionSaved;
      case 18:
        return ResourceIdsOne.actionSearch;
      case 2:
        return ResourceIdsOne.actionProfile;
      case 24:
        return ResourceIdsOne.actionScrollToTop;
      case 3:
        return ResourceIdsOne.actionSubmit;
      case 9:
        return ResourceIdsOne.actionSettings;
      case 12:
        return ResourceIdsOne.actionRecentlyViewed;
      case 16:
        return ResourceIdsOne.actionAbout;
      case 10:
        return ResourceIdsOne.actionDataSaving;
      case 14:
        return ResourceIdsOne.actionSort;
      case 21:
        return ResourceIdsOne.actionMessaging;
      case 5:
        return ResourceIdsOne.actionRandom;
      case 15:
        return ResourceIdsOne.actionRefresh;
      case 6:
        return ResourceIdsOne.actionRandomNsfw;
      case 22:
        return ResourceIdsOne.actionSubreddits;
      case 11:
        return ResourceIdsOne.actionFilters;
      case 13:
        return ResourceIdsOne.actionToggleAccount;
      case 4:
        return ResourceIdsOne.actionView;
      case 23:
        return ResourceIdsOne.actionDarkOverlay;
    }

    throw new RuntimeException("Check here: " + actionId);
  }

  private static boolean isValidAction(int actionId) {
    // The array is rebuilt on every call and lists all 21 constants; ArrayUtils.contains scans it
    // linearly.
    final int[] VALID_ACTIONS = new int[]{HIDE_READ, SAVED, PROFILE, SUBMIT, VIEW, RANDOM, RANDOM_NSFW, DARK_MODE, SETTINGS, DATA_SAVING, FILTERS, RECENTLY_VIEWED, ACCOUNT, SORTS, REFRESH, ABOUT, SEARCH, MESSAGING, SUBREDDITS, DARK_OVERLAY, SCROLL_TO_TOP};

    return ArrayUtils.contains(VALID_ACTIONS, actionId);
  }

  /**
   * Runs updateAction for every constant in this order, removing disabled ids and appending
   * enabled missing ones, then saves the result. Sort is always removed, since isActionEnabled
   * returns false for it.
   */
  public void enableAllActions() {
    updateAction(ActionsManager.SEARCH);
    updateAction(ActionsManager.PROFILE);
    updateAction(ActionsManager.HIDE_READ);
    updateAction(ActionsManager.ABOUT);
    updateAction(ActionsManager.SUBMIT);
    updateAction(ActionsManager.RANDOM);
    updateAction(ActionsManager.DARK_MODE);
    updateAction(ActionsManager.SETTINGS);
    updateAction(ActionsManager.VIEW);
    updateAction(ActionsManager.SAVED);
    updateAction(ActionsManager.REFRESH);
    updateAction(ActionsManager.RANDOM_NSFW);
    updateAction(ActionsManager.DATA_SAVING);
    updateAction(ActionsManager.FILTERS);
    updateAction(ActionsManager.RECENTLY_VIEWED);
    updateAction(ActionsManager.ACCOUNT);
    updateAction(ActionsManager.SORTS);
    updateAction(ActionsManager.MESSAGING);
    updateAction(ActionsManager.SUBREDDITS);
    updateAction(ActionsManager.DARK_OVERLAY);
    updateAction(ActionsManager.SCROLL_TO_TOP);

    save();
  }

  /**
   * Returns the live list, not a copy; changes made through it stay in memory until a later save
   * stores them.
   */
  public ArrayList<Integer> getActions() {
    return actions;
  }

  /**
   * Rebuilds the list from preferences. Example: a stored "18,2,99" gives [18, 2] because 99 is
   * not a valid id. enableAllActions then drops whichever of those has its setting off, appends
   * every enabled id not yet present, and saves. A non-numeric token makes Integer.parseInt throw
   * NumberFormatException.
   */
  public void load() {
    SharedPreferences prefs = SettingsHelper.getAccountPreferencesFor(getLogTag());
    actions = new ArrayList();

    // A missing key gives null, and StringUtils.split returns null for it, so the loop is skipped.
    String actionsRaw = prefs.getString("lemmy_actions", null);

    final String[] items = StringUtils.split(actionsRaw, ",");

    if (items != null) {
      for (String itemId : items) {
        int id = Integer.parseInt(itemId);

        if (isValidAction(id)) {
          actions.add(id);
        }
      }
    }

    // Defaults apply when nothing valid was stored. Random NSFW is left out here, so it enters
    // only through enableAllActions, when both its setting and the account's showNsfw allow it.
    if (actions.isEmpty()) {
      actions.add(ActionsManager.SEARCH);
      actions.add(ActionsManager.PROFILE);
      actions.add(ActionsManager.HIDE_READ);
      actions.add(ActionsManager.ABOUT);
      actions.add(ActionsManager.SUBMIT);
      actions.add(ActionsManager.RANDOM);
      actions.add(ActionsManager.DARK_MODE);
      actions.add(ActionsManager.SETTINGS);
      actions.add(ActionsManager.VIEW);
      actions.add(ActionsManager.SAVED);
      actions.add(ActionsManager.REFRESH);
      actions.add(ActionsManager.DATA_SAVING);
      actions.add(ActionsManager.FILTERS);
      actions.add(ActionsManager.RECENTLY_VIEWED);
      actions.add(ActionsManager.ACCOUNT);
      actions.add(ActionsManager.SORTS);
      actions.add(ActionsManager.MESSAGING);
      actions.add(ActionsManager.SUBREDDITS);
      actions.add(ActionsManager.DARK_OVERLAY);
      actions.add(ActionsManager.SCROLL_TO_TOP);
    }

    enableAllActions();
  }

  public void reset() {
    // Removing the key makes the following load start from the default list before the settings
    // are applied.
    SettingsHelper.getAccountPreferencesFor(getLogTag()).edit().remove("lemmy_actions").apply();
    load();
  }

  /**
   * Joins ids with commas and no trailing separator, so [18, 2, 0] becomes "18,2,0". apply writes
   * asynchronously, so the in-memory list is already current before the write finishes.
   */
  public void save() {
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < actions.size(); i++) {
      builder.append(actions.get(i));
      if (i + 1 < actions.size()) {
        builder.append(",");
      }
    }

    SettingsHelper.getAccountPreferencesFor(getLogTag()).edit().putString("lemmy_actions", builder.toString()).apply();
  }

}
