/*
 * Post options screen. It supplies three list entries for the post navigation slots to the base
 * class and keeps two swipe checkboxes from being on at the same time.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.R;

import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncCheckBoxPreference;

public class PostOptionsPreferencesFragment extends BasePreferencesFragment {
    public static PostOptionsPreferencesFragment newInstance(String highlight) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlight);

        PostOptionsPreferencesFragment postPreferencesFragment = new PostOptionsPreferencesFragment();
        postPreferencesFragment.setArguments(bundle);

        return postPreferencesFragment;
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        // This overrides the base hook. Each entry gives a key, a default value string and a value
        // array. All three slots share post_navigation_values and differ only in key and default.
        return new PreferenceEntry[] {
                new PreferenceEntry("post_navigation_first", "0", R.array.post_navigation_values),
                new PreferenceEntry("post_navigation_second", "1", R.array.post_navigation_values),
                new PreferenceEntry("post_navigation_third", "5", R.array.post_navigation_values)
        };
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.options_settings);
        // The XML is added before the base call, so the entries above can be matched against
        // preferences that already exist.
        super.onCreatePreferences(savedInstanceState, rootKey);

        findPreference("swipe_hide_posts_new").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning this option on unchecks post_swipe_actions, while turning it off leaves
                // that checkbox alone. Both can end up off, but not both on.
                if ((boolean) newValue) {
                    ((SyncCheckBoxPreference) findPreference("post_swipe_actions")).setChecked(false);
                }
                // Returning true accepts the new value for this checkbox.
                return true;
            }
        });
        findPreference("post_swipe_actions").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This mirrors the listener above: enabling swipe actions unchecks
                // swipe_hide_posts_new.
                if ((boolean) newValue) {
                    ((SyncCheckBoxPreference) findPreference("swipe_hide_posts_new")).setChecked(false);
                }
                return true;
            }
        });
    }
}
