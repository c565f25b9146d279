/*
 * Links settings screen. It inflates the links preferences, opens a help page in a custom tab,
 * starts BypassActivity from its row, and keeps the default browser row's summary showing the
 * chosen browser's name. That summary is set once from stored preferences at creation, and again
 * from the new value whenever the user picks a browser.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BypassActivity;

import app.links.LinkHandler;

import app.image.LayoutResIds;
import app.image.ResourceIdsThree;

import app.util.SettingsHelper;

public class LinksSettingsFragment extends BasePreferencesFragment {
    /**
     * Static bridge the anonymous change listener uses to reach the private summary method.
     */
    static void setDefaultBrowser(LinksSettingsFragment linksSettingsFragment, Object obj) {
        linksSettingsFragment.updateDefaultBrowserSummary(obj);
    }

    public static LinksSettingsFragment newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, str);
        LinksSettingsFragment linksSettingsFragment = new LinksSettingsFragment();
        linksSettingsFragment.setArguments(bundle);
        return linksSettingsFragment;
    }

    /**
     * Values are decimal index strings into the browserNames array, so "2" shows the third name. A
     * null argument means the stored choice is read from the "PreferencesLinksFragment"
     * preferences, falling back to SettingsSingleton's default browser. The value must parse as an
     * int within the array bounds, or parseInt or the array access throws.
     */
    private void updateDefaultBrowserSummary(Object obj) {
        SharedPreferences accountPreferencesFor = SettingsHelper.getAccountPreferencesFor("PreferencesLinksFragment");
        if (obj != null) {
            obj = (String) obj;
        } else {
            obj = accountPreferencesFor.getString("default_browser", SettingsSingleton.getInstance().getDefaultBrowser());
        }
        findPreference("default_browser").setSummary(getResources().getStringArray(LayoutResIds.browserNames)[Integer.parseInt((String) obj)]);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(ResourceIdsThree.linksPreferences);
        findPreference("help").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHandler.openInCustomTab(LinksSettingsFragment.this.requireActivity(), "https://raw.githubusercontent.com/example-user/example-app/main/incognito.md");
                return true;
            }
        });
        findPreference("default_browser").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // The listener runs before the new value is stored, so obj is passed on rather
                // than re-reading preferences.
                LinksSettingsFragment.setDefaultBrowser(LinksSettingsFragment.this, obj);
                return true;
            }
        });
        findPreference("bypass_browser").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinksSettingsFragment.this.requireActivity().startActivity(BypassActivity.createIntent(LinksSettingsFragment.this.requireActivity()));
                return true;
            }
        });
        // Sets the initial summary from storage after all listeners are attached.
        updateDefaultBrowserSummary(null);
    }
}
