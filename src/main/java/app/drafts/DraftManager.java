/*
 * Keeps editor drafts as a string set under "editor_drafts" in the account preferences for
 * "DraftManager". Every change reloads the whole set into a list, edits it and writes a new set
 * back, clearing the key when nothing is left. Because the drafts are stored as a set, equal
 * drafts collapse into one and their order is not kept.
 */
package app.drafts;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.SettingsHelper;

import app.image.ResourceIdsOne;

import java.util.ArrayList;
import java.util.HashSet;

import app.ui.common.ToastUtils;

public abstract class DraftManager {

    public static boolean hasDrafts() {
        ArrayList drafts = loadDrafts();

        return drafts.size() > 0;
    }

    public static void clearDrafts() {
        SettingsHelper.getAccountPreferencesFor("DraftManager").edit().remove("editor_drafts").apply();
    }

    public static ArrayList loadDrafts() {
        ArrayList output = new ArrayList();

        SharedPreferences preferences = SettingsHelper.getAccountPreferencesFor("DraftManager");

        if (preferences.contains("editor_drafts")) {
            // Copied into a new list because the set returned by getStringSet must not be modified
            // in place.
            output.addAll(preferences.getStringSet("editor_drafts", new HashSet()));
        }

        return output;
    }

    public static void removeDraft(String draft) {
        ArrayList drafts = loadDrafts();

        // Removes one equal string; if the draft is absent, the list is unchanged and is written
        // back as it was.
        drafts.remove(draft);

        if (drafts.size() > 0) {
            SettingsHelper.getAccountPreferencesFor("DraftManager").edit().putStringSet("editor_drafts", new HashSet<>(drafts)).apply();
        } else {
            clearDrafts();
        }
    }

    public static void addDraft(Context context, String draft) {
        // The toast shows before the draft is stored.
        ToastUtils.showToast(ResourceIdsOne.draftSavedMessage);

        ArrayList drafts = loadDrafts();

        drafts.add(draft);

        if (drafts.size() > 0) {
            SettingsHelper.getAccountPreferencesFor("DraftManager").edit().putStringSet("editor_drafts", new HashSet<>(drafts)).apply();
        } else {
            clearDrafts();
        }
    }
}
