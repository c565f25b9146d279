/*
 * Builds the settings screen for the list post layout in the same way as the compact one, but from
 * the list preference resource and the list_ key family. After the parent's setup it links the
 * title and description entries to font and size dialogs. It also makes three toggles copy their
 * value into the shared settings object before the preview is redrawn.
 */
package app.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import app.settings2.BasePreferencesFragment;

import app.ui.common.PreferenceDialogHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class ListSettingsFragment extends PreviewPreferencesFragment {

    /**
     * The highlight key is stored in the fragment arguments rather than a field, so it is still
     * there after the fragment is recreated.
     */
    public static ListSettingsFragment newInstance(String highlightKey) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlightKey);
        ListSettingsFragment fragment = new ListSettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // The six list_ keys are appended after whatever the parent returns; the same list object
        // is handed back.
        ArrayList keys = super.getPreferenceKeys();
        keys.add("list_font_title");
        keys.add("list_size_title");
        keys.add("list_font_description");
        keys.add("list_size_description");
        keys.add("list_font_selftext");
        keys.add("list_size_selftext");

        return keys;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The resource has to be added first: the findPreference lookups below only see keys
        // present in the inflated hierarchy.
        addPreferencesFromResource(ResourceIdsThree.list_preferences);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // The title and description entries each get a dialog tied to their own font key and size
        // key.
        PreferenceDialogHelper.setupPreferenceDialog(this, "list_title", "list_font_title", "list_size_title");
        PreferenceDialogHelper.setupPreferenceDialog(this, "list_description", "list_font_description", "list_size_description");

        findPreference("compact_thumbnails").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value lands in the same shared settings field the compact screen writes, so
                // both screens change one setting. The change is kept only if refreshPreview
                // returns true.
                SettingsSingleton.getSettings().compactThumbnails = (Boolean) newValue;
                return refreshPreview();
            }
        });
        findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().typeIndicators = (Boolean) newValue;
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
