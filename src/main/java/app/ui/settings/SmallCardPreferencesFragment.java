/*
 * Settings screen for the small card layout, with a live preview. It inflates its preference
 * resource, runs the parent setup, and links the title and description rows to their font and size
 * dialogs. It also registers anonymous listeners that copy each new boolean into SettingsSingleton
 * and rebuild the preview. getPreferenceKeys appends six font and size keys to the inherited list.
 */
package app.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import app.ui.common.PreferenceDialogHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class SmallCardPreferencesFragment extends PreviewPreferencesFragment {


    /**
     * The highlight travels in the arguments, which the framework restores when the fragment is
     * recreated.
     */
    public static SmallCardPreferencesFragment newInstance(String highlight) {
        Bundle b = new Bundle();
        b.putString(HIGHLIGHT_KEY, highlight);
        SmallCardPreferencesFragment fragment = new SmallCardPreferencesFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // Appends to the parent's list in title, description, selftext order, each as a font key
        // followed by a size key.
        ArrayList ret = super.getPreferenceKeys();
        ret.add("small_card_font_title");
        ret.add("small_card_size_title");
        ret.add("small_card_font_description");
        ret.add("small_card_size_description");
        ret.add("small_card_font_selftext");
        ret.add("small_card_size_selftext");
        return ret;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before the findPreference calls, which return null for keys the resource has
        // not yet added.
        addPreferencesFromResource(ResourceIdsThree.smallCardPreferences);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // Each call pairs a row key with its font and size keys; for example, small_card_title
        // goes with small_card_font_title and small_card_size_title.
        PreferenceDialogHelper.setupPreferenceDialog(this, "small_card_title", "small_card_font_title", "small_card_size_title");
        PreferenceDialogHelper.setupPreferenceDialog(this, "small_card_description", "small_card_font_description", "small_card_size_description");

        // Stores true when thumbnails align left; refreshPreview returns true, so the toggle's new
        // state is saved.
        this.findPreference("small_cards_thumbnail_align_left").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().smallCardsAlignThumbnailsLeft = (boolean) newValue;
                return refreshPreview();
            }
        });

        // The four button toggles differ only in the settings field they write; each returns true
        // to accept the change.
        this.findPreference("small_card_buttons_save").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().small_card_buttons_save = (boolean) newValue;
                return refreshPreview();
            }
        });

        this.findPreference("small_card_buttons_hide").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().small_card_buttons_hide = (boolean) newValue;
                return refreshPreview();
            }
        });

        this.findPreference("small_card_buttons_share").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().small_card_buttons_share = (boolean) newValue;
                return refreshPreview();
            }
        });

        this.findPreference("small_card_buttons_mod").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getSettings().small_card_buttons_mod = (boolean) newValue;
                return refreshPreview();
            }
        });
    }
}
