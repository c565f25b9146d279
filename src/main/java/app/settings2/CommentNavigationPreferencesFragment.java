/*
 * Builds the comment navigation settings. It gives the base class four list-backed entries with
 * their defaults. It keeps the comment sort row's summary showing the selected sort: at creation
 * from the account preferences, and after each change from the new value.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.LayoutResIds;
import app.image.ResourceIdsThree;
import app.util.SettingsHelper;

import org.apache.commons.lang3.StringUtils;

public class CommentNavigationPreferencesFragment extends BasePreferencesFragment {

    /**
     * Looks for an exact, case-sensitive match in the sort array and uses the matching string
     * itself as the summary. If nothing matches, for example a value outside the array, the
     * summary is left as it was.
     */
    private void setSortSelection(Preference listPreference, final String value) {
        final String[] entryValues = getResources().getStringArray(LayoutResIds.commentSorts);

        for (int i = 0; i < entryValues.length; i++) {
            if (StringUtils.equals(entryValues[i], value)) {
                listPreference.setSummary(entryValues[i]);
            }
        }
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        // The three slot entries share one action array and differ only in their default value.
        return new PreferenceEntry[]{
                new PreferenceEntry("comment_navigation_position", "1", LayoutResIds.commentNavigationPositions),
                new PreferenceEntry("comment_navigation_first", "0", LayoutResIds.commentNavigationActions),
                new PreferenceEntry("comment_navigation_second", "1", LayoutResIds.commentNavigationActions),
                new PreferenceEntry("comment_navigation_third", "2", LayoutResIds.commentNavigationActions)
        };
    }

    public static CommentNavigationPreferencesFragment newInstance(String key) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, key);
        CommentNavigationPreferencesFragment fragment = new CommentNavigationPreferencesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ResourceIdsThree.commentNavigationPreferencesRes);
        super.onCreatePreferences(bundle, s);

        Preference sortPreference = findPreference("lemmy_comment_sort_preference");

        sortPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the value is stored, so it uses newValue rather than
                // reading preferences; returning true lets the change be saved.
                setSortSelection(sortPreference, (String) newValue);
                return true;
            }
        });

        // The stored sort is read from the account preferences named
        // "PreferencesCommentsFragment", and "Hot" is used when the key is unset.
        setSortSelection(sortPreference, SettingsHelper.getAccountPreferencesFor("PreferencesCommentsFragment").getString("lemmy_comment_sort_preference", "Hot"));
    }
}
