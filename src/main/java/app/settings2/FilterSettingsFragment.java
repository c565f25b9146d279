package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import io.sellalio.lemmy_sync.ui.activities.FilterActivity;

public class FilterSettingsFragment extends BasePreferencesFragment {
    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to U2.
     */
    public static FilterSettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        FilterSettingsFragment fragment = new FilterSettingsFragment();
        fragment.U2(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        n3(ResourceIdsThree.filter_settings);

        // Mode numbers pair with keys: 0 keywords, 1 domains, 2 subreddits, 3 user, 4 instance.
        // FilterActivity.intentForMode must use the same numbering.
        x("filters_keywords").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // v0() supplies both the context for building the intent and the object that
                // starts it.
                v0().startActivity(FilterActivity.intentForMode(v0(), 0));
                return true;
            }
        });

        x("filters_domains").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                v0().startActivity(FilterActivity.intentForMode(v0(), 1));
                return true;
            }
        });

        x("filters_subreddits").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                v0().startActivity(FilterActivity.intentForMode(v0(), 2));
                return true;
            }
        });

        x("filters_user").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                v0().startActivity(FilterActivity.intentForMode(v0(), 3));
                return true;
            }
        });

        x("filters_instance").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                v0().startActivity(FilterActivity.intentForMode(v0(), 4));
                return true;
            }
        });
    }
}
