/*
 * Builds the filter settings screen from filter_settings. Five entries each open FilterActivity
 * with their own mode number: keywords 0, domains 1, subreddits 2, user 3 and instance 4. The
 * listeners differ only in that integer, so the whole mapping from key to mode lives in these
 * calls.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import io.sellalio.lemmy_sync.ui.activities.FilterActivity;

public class FilterSettingsFragment extends BasePreferencesFragment {
    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static FilterSettingsFragment newInstance(String pref) {
        // The key is stored in the arguments before the fragment is returned, so the framework
        // keeps it across recreation.
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        FilterSettingsFragment fragment = new FilterSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflation must come before the findPreference lookups. A key missing from
        // filter_settings makes findPreference return null, and setting its listener then fails.
        addPreferencesFromResource(ResourceIdsThree.filter_settings);

        findPreference("filters_keywords").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // getActivity() supplies both the context for building the intent and the object that
                // starts it.
                getActivity().startActivity(FilterActivity.intentForMode(getActivity(), 0));
                // Returning true marks the click as handled.
                return true;
            }
        });

        findPreference("filters_domains").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mode 1 is for domain filters. Each listener must pass a value that
                // FilterActivity.intentForMode accepts.
                getActivity().startActivity(FilterActivity.intentForMode(getActivity(), 1));
                return true;
            }
        });

        findPreference("filters_subreddits").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mode 2 is for the filters_subreddits entry.
                getActivity().startActivity(FilterActivity.intentForMode(getActivity(), 2));
                return true;
            }
        });

        findPreference("filters_user").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mode 3 is for the filters_user entry.
                getActivity().startActivity(FilterActivity.intentForMode(getActivity(), 3));
                return true;
            }
        });

        findPreference("filters_instance").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mode 4 is for the filters_instance entry, the last of the five modes.
                getActivity().startActivity(FilterActivity.intentForMode(getActivity(), 4));
                return true;
            }
        });
    }
}
