/*
 * Settings screen for the smaller card layout, with a live preview. It adds six font and size keys
 * to the inherited list and links the title and description rows to font and size dialogs. It also
 * mirrors two toggles into SettingsSingleton before rebuilding the preview.
 */
package app.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import app.ui.common.PreferenceDialogHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class SmallerCardPreferencesFragment extends PreviewPreferencesFragment {


    /**
     * The highlight travels in the arguments, so it survives fragment recreation.
     */
    public static SmallerCardPreferencesFragment newInstance(String highlight) {
        Bundle b = new Bundle();
        b.putString(HIGHLIGHT_KEY, highlight);
        SmallerCardPreferencesFragment fragment = new SmallerCardPreferencesFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        ArrayList ret = super.getPreferenceKeys();
        ret.add("smaller_card_font_title");
        ret.add("smaller_card_size_title");
        ret.add("smaller_card_font_description");
        ret.add("smaller_card_size_description");
        ret.add("smaller_card_font_selftext");
        ret.add("smaller_card_size_selftext");
        return ret;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflated before any lookup so that findPreference can find the keys used below.
        addPreferencesFromResource(ResourceIdsThree.smallerCardPreferences);

        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogHelper.setupPreferenceDialog(this, "smaller_card_title", "smaller_card_font_title", "smaller_card_size_title");
        PreferenceDialogHelper.setupPreferenceDialog(this, "smaller_card_description", "smaller_card_font_description", "smaller_card_size_description");

        this.findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Written to the settings object before the framework saves it, so the rebuilt
                // preview already uses the new value.
                SettingsSingleton.getSettings().typeIndicators = (boolean) newValue;
                return refreshPreview();
            }
        });

        this.findPreference("thumbnail_align").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The thumbnail_align key stores true for right alignment, so a checked toggle
                // sets alignThumbnailsRight to true.
                SettingsSingleton.getSettings().alignThumbnailsRight = (boolean) newValue;
                return refreshPreview();
            }
        });
    }
}
