/*
 * Builds the tablet settings screen and supplies one extra entry to the base class through
 * getPreferenceItems. The two option groups are visible only while tablet mode is on. Their
 * visibility is set once from isTabletMode() after the base setup, then updated from the new value
 * each time the tablet_mode toggle changes.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.LayoutResIds;
import app.image.ResourceIdsThree;

public class TabletSettingsFragment extends BasePreferencesFragment {
    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static TabletSettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        TabletSettingsFragment fragment = new TabletSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        // One entry: rail_gravity with "0" and layoutRes11. How these three values are used is
        // decided in BasePreferencesFragment.
        return new PreferenceEntry[]{
            new PreferenceEntry("rail_gravity", "0", LayoutResIds.layoutRes11)
        };
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflation comes first so the base setup and the findPreference lookups below see the
        // loaded entries.
        addPreferencesFromResource(ResourceIdsThree.tablet_settings);
        super.onCreatePreferences(savedInstanceState, rootKey);
        findPreference("tablet_options").setVisible(isTabletMode());
        findPreference("tablet_options_2").setVisible(isTabletMode());

        findPreference("tablet_mode").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Uses newValue rather than isTabletMode(), because a change listener runs before
                // the new value is saved.
                findPreference("tablet_options").setVisible((boolean) newValue);
                findPreference("tablet_options_2").setVisible((boolean) newValue);
                return true;
            }
        });
    }
}
