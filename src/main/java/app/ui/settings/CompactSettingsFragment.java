/*
 * Builds the settings screen for the compact post layout. It inflates the compact preference
 * resource, lets the parent fragment finish its setup, and links the title and description entries
 * to font and size dialogs. Three toggles each copy their new value into the shared settings
 * object and then ask the preview to redraw.
 */
package app.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import app.settings2.BasePreferencesFragment;

import app.ui.common.PreferenceDialogHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class CompactSettingsFragment extends PreviewPreferencesFragment {

    /**
     * The key to highlight travels in the arguments Bundle under the parent's HIGHLIGHT_KEY, so
     * the framework restores it if the fragment is recreated.
     */
    public static CompactSettingsFragment newInstance(String highlightKey) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlightKey);
        CompactSettingsFragment fragment = new CompactSettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // The parent's list is changed in place and returned, so the result holds the parent's
        // keys first and then these six in the order added.
        ArrayList keys = super.getPreferenceKeys();
        keys.add("compact_font_title");
        keys.add("compact_size_title");
        keys.add("compact_font_description");
        keys.add("compact_size_description");
        keys.add("compact_font_selftext");
        keys.add("compact_size_selftext");

        return keys;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The resource is inflated before the parent's setup and before the findPreference calls
        // below; a key missing from it would make findPreference return null and the listener call
        // throw.
        addPreferencesFromResource(ResourceIdsThree.compact_preferences);

        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogHelper.setupPreferenceDialog(this, "compact_title", "compact_font_title", "compact_size_title");
        PreferenceDialogHelper.setupPreferenceDialog(this, "compact_description", "compact_font_description", "compact_size_description");

        findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast expects a Boolean, as a two-state preference supplies. The singleton is
                // written before refreshPreview so the preview reads the new value, and returning
                // refreshPreview's result lets the change be saved only when it returns true.
                SettingsSingleton.getSettings().typeIndicators = (Boolean) newValue;
                return refreshPreview();
            }
        });
        findPreference("compact_thumbnails").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().compactThumbnails = (Boolean) newValue;
                return refreshPreview();
            }
        });
        findPreference("thumbnail_align").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().alignThumbnailsRight = (Boolean) newValue;
                return refreshPreview();
            }
        });
    }
}
