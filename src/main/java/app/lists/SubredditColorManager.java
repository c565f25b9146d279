/*
 * Keeps a color per subreddit name, cached in a HashMap and persisted as a single string set of
 * name, separator and color entries. The constructor loads that set and seeds four built-in names
 * with default colors when they are absent. Every setColor call rewrites the whole set.
 */
package app.lists;

import android.content.SharedPreferences;

import app.util.SettingsHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.util2.StringChecks2;

public final class SubredditColorManager {

    private static final Object lock = new Object();

    private static SubredditColorManager instance = null;

    private HashMap colors = new HashMap();

    private SubredditColorManager() {
        SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("SubredditColorManager");
        // Each entry is stored as name + separator + color
        for(String entry : new HashSet<String>(preferences.getStringSet("subredddit_color", new HashSet<String>()))) {
            String name = entry.split("###subreddit_color_###")[0];
            Integer color = Integer.parseInt(entry.split("###subreddit_color_###")[1]);
            // Names that StringChecks2.isEmpty rejects are not loaded.
            if(!StringChecks2.isEmpty(name)) {
                colors.put(name, color);
            }
        }

        // Seeded through setColor, so each default is also written to preferences the first time.
        if(!colors.containsKey("everything")) {
            setColor("everything", -48383);
        }

        if(!colors.containsKey("random")) {
            setColor("random", -16121);
        }

        if(!colors.containsKey("subscribed")) {
            setColor("subscribed", -11684180);
        }

        if(!colors.containsKey("saved")) {
            setColor("saved", -278483);
        }
    }

    public static SubredditColorManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new SubredditColorManager();
            }
            return instance;
        }
    }

    /**
     * Names are lowercased with an English locale and then trimmed, so "  Pics " is stored as
     * "pics".
     */
    public void setColor(String subreddit, Integer color) {
        String normalizedSubreddit = subreddit.toLowerCase(Locale.ENGLISH);
        normalizedSubreddit = normalizedSubreddit.trim();
        colors.remove(normalizedSubreddit);
        colors.put(normalizedSubreddit, color);
        HashSet<String> setPref = new HashSet<>();
        for (Object key : colors.keySet()) {
            setPref.add((String) key + "###subreddit_color_###" + colors.get(key));
        }
        SettingsHelper.getDefaultPreferencesFor("SubredditColorManager").edit().putStringSet("subredddit_color", setPref).apply();
    }

    /**
     * Lookup lowercases but does not trim: after the example above, getColor("Pics") finds the
     * color while getColor(" pics") returns the default. A null or empty name also returns the
     * default.
     */
    public Integer getColor(String subreddit) {
        if(StringUtils.isEmpty(subreddit)) {
            return -11624729;
        }

        String normalizedSubreddit = subreddit.toLowerCase(Locale.ENGLISH);
        if(colors.containsKey(normalizedSubreddit)) {
            return (Integer) colors.get(normalizedSubreddit);
        }

        Integer defaultColor = -11624729;
        return defaultColor;
    }
}
