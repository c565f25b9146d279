/*
 * Holds five lists of filter strings, selected by mode 0 to 4 (keyword, domain, community, user
 * and instance), in one shared instance, each mirrored to a string set in the account's Filter
 * preferences. The constructor loads and sorts every list. addFilter, removeFilter and
 * clearFilters change the in-memory list and then rewrite or remove that mode's preference key.
 * getFilters and getPreferenceKey map a mode to its list and key and throw for any other mode.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util2.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FilterManager {

    private static final Object lock = new Object();

    private static FilterManager instance;

    private ArrayList keywordFilters;
    private ArrayList domainFilters;
    private ArrayList communityFilters;
    private ArrayList userFilters;
    private ArrayList instanceFilters;

    private FilterManager() {
        keywordFilters = loadFilters(0);
        domainFilters = loadFilters(1);
        communityFilters = loadFilters(2);
        userFilters = loadFilters(3);
        instanceFilters = loadFilters(4);
    }

    /**
     * Copies the stored set into a new HashSet and sorts it as a list. The set keeps no order, so
     * each load comes back in natural String order, with an empty list when the key is absent.
     */
    private ArrayList loadFilters(int mode) {
        SharedPreferences sharedPrefs = SettingsHelper.getAccountPreferencesFor("Filter");
        Set<String> items = new HashSet<String>(sharedPrefs.getStringSet(getPreferenceKey(mode), new HashSet<String>()));
        ArrayList sortedFilters = new ArrayList(items);
        Collections.sort(sortedFilters);
        return sortedFilters;
    }

    public static FilterManager getInstance() {
        synchronized (lock) {
            if (instance == null) instance = new FilterManager();
            return instance;
        }
    }

    /**
     * Returns false for null, empty or already present filters, matched case-sensitively. A new
     * filter is appended to the end, so the list stays sorted only until the next load, and the
     * whole list is written back as a set.
     */
    public boolean addFilter(int mode, String filter) {
        if (TextUtils.isEmpty(filter)) return false; // Prevent nullified / empty entries
        // Return boolean to indicate status
        if (!getFilters(mode).contains(filter)) {
            // Add to set
            getFilters(mode).add(filter);
            // Persist set
            Set<String> items = new HashSet<String>(getFilters(mode));
            SettingsHelper.getAccountPreferencesFor("Filter").edit().putStringSet(getPreferenceKey(mode), items).apply();
        } else {
            return false; // Didn't do anything
        }
        return true;
    }

    /**
     * Clears the shared list in place, so a caller holding it from getFilters sees it empty.
     */
    public void clearFilters(int mode) {
        getFilters(mode).clear();
        SettingsHelper.getAccountPreferencesFor("Filter").edit().remove(getPreferenceKey(mode)).apply();
    }

    /**
     * Returns the live list. Edits made through it reach preferences only when addFilter or
     * removeFilter later rewrites that mode.
     */
    public ArrayList<String> getFilters(int mode) {
        ArrayList filters = null;
        if (mode == 0) {
            filters = keywordFilters;
        } else if (mode == 1) {
            filters = domainFilters;
        } else if (mode == 2) {
            filters = communityFilters;
        } else if (mode == 3) {
            filters = userFilters;
        } else if (mode == 4) {
            filters = instanceFilters;
        } else {
            throw new RuntimeException("Invalid mode");
        }
        return filters;
    }

    public String getPreferenceKey(int mode) {
        String key = null;
        if (mode == 0) {
            key = "filter_keyword";
        } else if (mode == 1) {
            key = "filter_domain";
        } else if (mode == 2) {
            key = "filter_community";
        } else if (mode == 3) {
            key = "filter_user";
        } else if (mode == 4) {
            key = "filter_instance";
        } else {
            throw new RuntimeException("Invalid mode");
        }
        return key;
    }

    /**
     * Replaces the shared instance with one freshly loaded from preferences. The object this is
     * called on, and any reference already held, keeps its old lists.
     */
    public void reset() {
        synchronized (lock) {
            instance = new FilterManager();
        }
    }

    public void removeFilter(int mode, String filter) {
        LogUtils.logDebug("Removing: " + filter);
        if (TextUtils.isEmpty(filter)) return; // Prevent nullified / empty entries
        ArrayList filters = getFilters(mode);
        // A filter that is not in the list leaves both the list and preferences untouched.
        if (filters.contains(filter)) {
            // Remove from set
            filters.remove(filter);

            Set<String> items = new HashSet<String>(filters);
            SettingsHelper.getAccountPreferencesFor("Filter").edit().putStringSet(getPreferenceKey(mode), items).apply();
        }
    }
}
