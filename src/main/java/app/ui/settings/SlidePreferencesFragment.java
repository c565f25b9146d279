/*
 * Settings screen for the slide post layout, with a live preview. Every toggle listener writes its
 * boolean into the matching SettingsSingleton field and returns refreshPreview's true result. The
 * preview is therefore rebuilt, and the preference framework then saves the value. The title,
 * description and selftext rows open font and size dialogs, and their six keys are appended to the
 * inherited key list. Listener registration order carries no meaning, since each key is looked up
 * on its own.
 */
package app.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import app.ui.common.PreferenceDialogHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class SlidePreferencesFragment extends PreviewPreferencesFragment {

    /**
     * Called before the value is persisted; writing it to the settings object first lets the
     * rebuilt preview show the new choice.
     */
    private boolean onSlideImagePreviewsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slideImagePreviews = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideSelftextPreviewsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slideSelftextPreviews = (boolean) newValue;
        return refreshPreview();
    }

    /**
     * Serves the slide_thick_divider key, which is registered last in onCreatePreferences.
     */
    private boolean onSlidesThickDividerChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slidesThickDivider = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideImageFullHeightChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slideImageFullHeight = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideFullWidthChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slideFullWidth = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideImageTopChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slideImageTop = (boolean) newValue;
        return refreshPreview();
    }

    /**
     * Like the button toggles below, it only updates the settings object and rebuilds the preview;
     * the value is not checked.
     */
    private boolean onSlideButtonVoteRightChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slide_button_vote_right = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsSaveChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slide_buttons_save = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsHideChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slide_buttons_hide = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsShareChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slide_buttons_share = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsModChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().slide_buttons_mod = (boolean) newValue;
        return refreshPreview();
    }

    /**
     * Passing the highlight through arguments keeps it across fragment recreation, unlike a plain
     * field.
     */
    public static SlidePreferencesFragment newInstance(String highlight) {
        Bundle b = new Bundle();
        b.putString(HIGHLIGHT_KEY, highlight);
        SlidePreferencesFragment fragment = new SlidePreferencesFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // Adds the font and size keys of the three dialog rows to the parent's list, in title,
        // description, selftext order.
        ArrayList ret = super.getPreferenceKeys();
        ret.add("slide_font_title");
        ret.add("slide_size_title");
        ret.add("slide_font_description");
        ret.add("slide_size_description");
        ret.add("slide_font_selftext");
        ret.add("slide_size_selftext");
        return ret;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflating first is required: findPreference returns null for keys not yet loaded, and
        // the setOnPreferenceChangeListener calls would then throw.
        addPreferencesFromResource(ResourceIdsThree.slidePreferences);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // The boolean casts assume two-state preferences; a preference that sends another value
        // type would cause a ClassCastException in its handler.
        this.findPreference("slide_image_previews").setOnPreferenceChangeListener((preference, newValue) -> onSlideImagePreviewsChanged(preference, newValue));
        this.findPreference("slide_selftext_previews").setOnPreferenceChangeListener((preference, newValue) -> onSlideSelftextPreviewsChanged(preference, newValue));
        this.findPreference("slide_image_full_height").setOnPreferenceChangeListener((preference, newValue) -> onSlideImageFullHeightChanged(preference, newValue));
        this.findPreference("slide_full_width").setOnPreferenceChangeListener((preference, newValue) -> onSlideFullWidthChanged(preference, newValue));
        this.findPreference("slide_image_top").setOnPreferenceChangeListener((preference, newValue) -> onSlideImageTopChanged(preference, newValue));

        // For example, slide_title opens a dialog that edits slide_font_title and
        // slide_size_title.
        PreferenceDialogHelper.setupPreferenceDialog(this, "slide_title", "slide_font_title", "slide_size_title");
        PreferenceDialogHelper.setupPreferenceDialog(this, "slide_description", "slide_font_description", "slide_size_description");
        PreferenceDialogHelper.setupPreferenceDialog(this, "slide_selftext", "slide_font_selftext", "slide_size_selftext");

        // The button and divider toggles use the same update-then-refresh handlers as the layout
        // toggles, each returning true so the new state is saved.
        this.findPreference("slide_button_vote_right").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonVoteRightChanged(preference, newValue));
        this.findPreference("slide_buttons_save").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsSaveChanged(preference, newValue));
        this.findPreference("slide_buttons_hide").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsHideChanged(preference, newValue));
        this.findPreference("slide_buttons_share").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsShareChanged(preference, newValue));
        this.findPreference("slide_buttons_mod").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsModChanged(preference, newValue));
        this.findPreference("slide_thick_divider").setOnPreferenceChangeListener((preference, newValue) -> onSlidesThickDividerChanged(preference, newValue));
    }
}
