/*
 * Keeps the ordered list of comment-screen action ids, shared through one lazily built instance.
 * Each id from the set 0, 1 and 3 to 11 maps to an icon resource, a label and an on/off setting
 * through three parallel switches that throw for any other id. loadActions reads a comma-separated
 * string from account preferences and drops unknown ids. When nothing usable remains it falls back
 * to every id in ascending order, then applyActionSettings removes disabled ids, appends enabled
 * ones that are missing and writes the result back. Callers read or reorder the live list from
 * getActions and persist it with saveActions.
 */
package app.util;

import android.content.SharedPreferences;

import app.image.ResourceIds;
import billing.UltraSubscriptions;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class ActionItemsHolder {

    /**
     * Guards creation of instance so concurrent first calls to getInstance build only one holder.
     */
    private static final Object lock = new Object();

    private static ActionItemsHolder instance;

    /**
     * Boxed Integer action ids in display order; the stored order survives loads, and ids added by
     * toggleAction go to the end.
     */
    ArrayList actions;

    /**
     * Building the holder also writes the filtered list back to preferences, since loadActions
     * ends in applyActionSettings.
     */
    private ActionItemsHolder() {
        loadActions();
    }

    /**
     * Brings one id in line with its setting: it removes the id when disabled and present, appends
     * it when enabled and absent, and returns true only if the list changed. When the stored
     * string held duplicates, only the first occurrence is removed.
     */
    private boolean toggleAction(int action) {
        boolean toggled = false;
        if (!isActionEnabled(action)) {
            if (actions.contains(action)) {
                // Removes by position: indexOf boxes the int to find it, whereas remove with a
                // bare int would treat the id as an index.
                actions.remove(actions.indexOf(action));
                toggled = true;
            }
        } else if (isActionEnabled(action)) {
            if (!actions.contains(action)) {
                actions.add(action);
                toggled = true;
            }
        }
        return toggled;
    }

    public static int getActionIcon(int action) {
        int icon = 0;
        // Id 2 has no case and, like any id outside isValidAction's set, reaches the default and
        // throws.
        switch (action) {
            case 0:
                icon = ResourceIds.resId2131232231;
                break;
            case 1:
                icon = ResourceIds.resId2131231080;
                break;
            case 3:
                icon = ResourceIds.resId2131231046;
                break;
            case 4:
                icon = ResourceIds.resId2131231834;
                break;
            case 5:
                icon = ResourceIds.resId2131230863;
                break;
            case 6:
                icon = ResourceIds.resId2131232371;
                break;
            case 7:
                icon = ResourceIds.resId2131232296;
                break;
            case 8:
                icon = ResourceIds.resId2131232350;
                break;
            case 9:
                icon = ResourceIds.resId2131232281;
                break;
            case 10:
                icon = ResourceIds.resId2131232242;
                break;
            case 11:
                icon = ResourceIds.resId2131232496;
                break;
            default:
                throw new RuntimeException("Unknown action: " + action);
        }
        return icon;
    }

    public static ActionItemsHolder getInstance() {
        synchronized (lock) {
            if (instance == null) instance = new ActionItemsHolder();
            return instance;
        }
    }

    public static boolean isActionEnabled(int action) {
        boolean enabled = false;
        switch (action) {
            case 0:
                enabled = SettingsSingleton.getSettings().comment_action_reply;
                break;
            case 1:
                enabled = SettingsSingleton.getSettings().comment_action_refresh;
                break;
            case 3:
                enabled = SettingsSingleton.getSettings().comment_action_about;
                break;
            case 4:
                enabled = SettingsSingleton.getSettings().comment_action_images;
                break;
            case 5:
                enabled = SettingsSingleton.getSettings().comment_action_collapse_all;
                break;
            case 6:
                enabled = SettingsSingleton.getSettings().comment_action_sports_mode;
                break;
            case 7:
                enabled = SettingsSingleton.getSettings().comment_action_settings;
                break;
            case 8:
                enabled = SettingsSingleton.getSettings().comment_action_sort;
                break;
            case 9:
                enabled = SettingsSingleton.getSettings().comment_action_search;
                break;
            case 10:
                enabled = SettingsSingleton.getSettings().comment_action_recents;
                break;
            case 11:
                // Translate counts as enabled only when its setting is on and UltraSubscriptions
                // reports an active subscription. It drops out of the list when either is false
                // and is appended again on a later applyActionSettings once both hold.
                enabled = SettingsSingleton.getSettings().comment_action_translate && UltraSubscriptions.isUltraActive();
                break;
            default:
                throw new RuntimeException("Unknown action: " + action);
        }
        return enabled;
    }

    private static String getPrefsName() {
        return "CommentActionsManager";
    }

    public static String getActionName(int action) {
        String name = null;
        switch (action) {
            case 0:
                name = "Reply";
                break;
            case 1:
                name = "Refresh";
                break;
            case 3:
                name = "About";
                break;
            case 4:
                name = "View\nimages";
                break;
            case 5:
                name = "Collapse\nall";
                break;
            case 6:
                name = "Sports\nmode";
                break;
            case 7:
                name = "Settings";
                break;
            case 8:
                name = "Sort";
                break;
            case 9:
                name = "Search";
                break;
            case 10:
                name = "Recents";
                break;
            case 11:
                name = "Translate\nall";
                break;
            default:
                throw new RuntimeException("Unknown action: " + action);
        }
        return name;
    }

    private static boolean isValidAction(int action) {
        // Filters ids parsed from preferences, so a stored 2 or any other unknown number is
        // dropped instead of reaching the throwing switches.
        return ArrayUtils.contains(new int[]{0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11}, action);
    }

    /**
     * Runs toggleAction over all eleven ids and then saves. Example: a stored list 3,0,1 with
     * every setting on but no active subscription becomes 3,0,1,4,5,6,7,8,9,10, and 11 is left
     * out.
     */
    public void applyActionSettings() {
        toggleAction(0);
        toggleAction(1);
        toggleAction(3);
        toggleAction(4);
        toggleAction(5);
        toggleAction(6);
        toggleAction(7);
        toggleAction(8);
        toggleAction(9);
        toggleAction(10);
        toggleAction(11);
        saveActions();
    }

    /**
     * Returns the live list, not a copy; changes made through it are stored only after
     * saveActions.
     */
    public ArrayList getActions() {
        return actions;
    }

    public void loadActions() {
        SharedPreferences prefs = SettingsHelper.getAccountPreferencesFor(getPrefsName());
        actions = new ArrayList();
        // StringUtils.split returns null for a missing key and an empty array for an empty string,
        // and both leave actions empty and lead to the defaults below. A non-numeric entry makes
        // Integer.parseInt throw NumberFormatException.
        String[] actionsArray = StringUtils.split(prefs.getString("new_comment_actions", null), ",");
        if (actionsArray != null) {
            for (String str : actionsArray) {
                int action = Integer.parseInt(str);
                if (isValidAction(action)) {
                    actions.add(action);
                }
            }
        }
        // An empty list refills with all ids, including one saved empty after every action was
        // turned off; applyActionSettings then removes the disabled ones again.
        if (actions.isEmpty()) {
            actions.add(0);
            actions.add(1);
            actions.add(3);
            actions.add(4);
            actions.add(5);
            actions.add(6);
            actions.add(7);
            actions.add(8);
            actions.add(9);
            actions.add(10);
            actions.add(11);
        }
        applyActionSettings();
    }

    /**
     * Dropping the key makes loadActions rebuild from the default ascending order, filtered by the
     * current settings.
     */
    public void resetActions() {
        SettingsHelper.getAccountPreferencesFor(getPrefsName()).edit().remove("new_comment_actions").apply();
        loadActions();
    }

    /**
     * Joins the ids with commas and no trailing comma, e.g. [3, 0, 1] becomes "3,0,1", the format
     * loadActions splits.
     */
    public void saveActions() {
        StringBuilder actionsBuilder = new StringBuilder();
        for (int i = 0; i < actions.size(); i++) {
            actionsBuilder.append(actions.get(i));
            if (i + 1 < actions.size()) {
                actionsBuilder.append(",");
            }
        }
        SettingsHelper.getAccountPreferencesFor(getPrefsName()).edit().putString("new_comment_actions", actionsBuilder.toString()).apply();
    }
}
