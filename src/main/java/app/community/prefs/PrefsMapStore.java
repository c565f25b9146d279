/*
 * Persists a flat map as one preference string in the account preferences named after this class.
 * Entries are "key###value" joined with commas, so {id1=3, id2=1} becomes "id1###3,id2###1", in
 * HashMap iteration order. Loaders clear the target and rebuild it from that string. Savers remove
 * the preference and write it back only when the map is non-empty, so an empty map loads as empty.
 */
package app.community.prefs;

import app.util.SettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.util2.LogUtils;
import app.util2.StringChecks2;

import org.apache.commons.lang3.StringUtils;

public abstract class PrefsMapStore {

    static void loadIntMap(String key, HashMap target) {
        // Clearing first means a missing or empty preference leaves the target empty instead of
        // keeping old entries.
        target.clear();
        String loadedString = SettingsHelper.getAccountPreferencesFor(PrefsMapStore.class.getSimpleName()).getString(key, null);
        if (!StringChecks2.isEmpty(loadedString)) {
            // StringUtils.split drops empty tokens, so stray commas add no entries. Each part must
            // contain "###", and in this loader an integer must follow it.
            String[] parts = StringUtils.split(loadedString, ",");
            for (String part : parts) {
                target.put(part.split("###")[0], Integer.parseInt(part.split("###")[1]));
            }
        }
    }

    static void loadStringMap(String key, HashMap target) {
        target.clear();
        String loadedString = SettingsHelper.getAccountPreferencesFor(PrefsMapStore.class.getSimpleName()).getString(key, null);
        if (!StringChecks2.isEmpty(loadedString)) {
            String[] parts = StringUtils.split(loadedString, ",");
            for (String part : parts) {
                target.put(part.split("###")[0], part.split("###")[1]);
            }
        }
    }

    static void saveIntMap(String key, HashMap hashMap) {
        // Keys and values must not contain a comma or "###", because the loaders split on those
        // separators.
        SettingsHelper.getAccountPreferencesFor(PrefsMapStore.class.getSimpleName()).edit().remove(key).apply();

        if (hashMap.size() > 0) {
            final ArrayList<String> keyValues = new ArrayList<>();
            for (Object k : hashMap.keySet()) {
                final String key2 = (String) k;
                keyValues.add(key2 + "###" + hashMap.get(key2));
            }
            final String joinedString = StringUtils.join(keyValues, ",");
            LogUtils.logDebug("Combined: " + joinedString);
            SettingsHelper.getAccountPreferencesFor(PrefsMapStore.class.getSimpleName()).edit().putString(key, joinedString).apply();
        }
    }

    static void saveStringMap(String key, HashMap hashMap) {
        SettingsHelper.getAccountPreferencesFor(PrefsMapStore.class.getSimpleName()).edit().remove(key).apply();

        if (hashMap.size() > 0) {
            final ArrayList<String> keyValues = new ArrayList<>();
            for (Object k : hashMap.keySet()) {
                final String key2 = (String) k;
                keyValues.add(key2 + "###" + hashMap.get(key2));
            }
            final String joinedString = StringUtils.join(keyValues, ",");
            SettingsHelper.getAccountPreferencesFor(PrefsMapStore.class.getSimpleName()).edit().putString(key, joinedString).apply();
        }
    }

}
