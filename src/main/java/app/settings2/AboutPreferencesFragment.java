/*
 * Builds a static about screen from an XML resource and attaches four click handlers. Three of
 * them open external pages through LinkOpener, and one shows a rating sheet through SheetLauncher.
 * Apart from the highlight argument handed to the base class, the fragment keeps no state of its
 * own.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.R;

import app.links.LinkOpener;

import app.summary.SheetLauncher;

import app.dialog.RatePromptDialog;

public class AboutPreferencesFragment extends BasePreferencesFragment {
    /**
     * The highlight is stored under HIGHLIGHT_KEY for the base class.
     */
    public static AboutPreferencesFragment newInstance(String highlight) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlight);

        AboutPreferencesFragment postPreferencesFragment = new AboutPreferencesFragment();
        postPreferencesFragment.setArguments(bundle);

        return postPreferencesFragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be added before any findPreference call. Each lookup below is chained
        // straight onto a method call, so a key missing from about_settings would throw
        // NullPointerException here.
        addPreferencesFromResource(R.xml.about_settings);

        // Title and summary are set in code after inflation, so they replace whatever the XML
        // declares for this key.
        findPreference("about_preference").setTitle("Sync for Lemmy");
        findPreference("about_preference").setSummary("v24.03.26-14:56 (122)");
        findPreference("about_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "https://lemmy.world/post/13313380");
                // Returning true marks the click as handled, so the preference does no default
                // click processing afterwards.
                return true;
            }
        });
        findPreference("licenses_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "https://licenses.example/licenses.html");
                return true;
            }
        });
        findPreference("rate_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The sheet goes to the activity's support fragment manager rather than this
                // fragment's child manager. getActivity() must be non-null, so this only works
                // while the fragment is attached.
                SheetLauncher.showWithoutArgs(RatePromptDialog.class, getActivity().getSupportFragmentManager());
                return true;
            }
        });
        findPreference("credit_dev").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "https://profiles.example/u/sample_dev");
                return true;
            }
        });
    }
}
