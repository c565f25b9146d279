/*
 * Settings screen for the card post layout, with a live preview. Each toggle's change listener
 * copies the new value into the in-memory SettingsSingleton settings, then calls refreshPreview.
 * Its true result lets the preference framework store the value, so the preview and the saved
 * setting stay in step. The title, description and selftext rows each open a dialog tied to a font
 * key and a size key, and those six keys are added to the inherited key list.
 */
package app.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;

import app.ui.common.PreferenceDialogHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class CardPreferencesFragment extends PreviewPreferencesFragment {

    /**
     * Runs before the value is saved, so the settings object is updated first and the rebuilt
     * preview shows the new choice immediately.
     */
    private boolean onCardImageAboveChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().cardImageAbove = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardImageFullHeightChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().cardImageFullHeight = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardButtonsModChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().card_buttons_mod = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardTextLabelsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().cardTextLabels = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardSelftextPreviewsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().cardSelftextPreviews = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardFullWidthChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().cardFullWidth = (boolean) newValue;
        return refreshPreview();
    }

    /**
     * The column count arrives as a string, so "2" becomes 2; a non-numeric value would throw
     * NumberFormatException.
     */
    private boolean onPostColumnsPortraitChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().postColumnsPortrait = Integer.parseInt((String) newValue);
        return refreshPreview();
    }

    private boolean onPostColumnsLandscapeChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().postColumnsLandscape = Integer.parseInt((String) newValue);
        return refreshPreview();
    }

    private boolean onCardButtonsSaveChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().card_buttons_save = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardButtonsHideChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().card_buttons_hide = (boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardButtonsShareChanged(Preference preference, Object newValue) {
        SettingsSingleton.getSettings().card_buttons_share = (boolean) newValue;
        return refreshPreview();
    }

    /**
     * Fragment arguments survive recreation, so the highlight is passed there rather than held in
     * a field.
     */
    public static CardPreferencesFragment newInstance(String highlight) {
        Bundle b = new Bundle();
        b.putString(HIGHLIGHT_KEY, highlight);
        CardPreferencesFragment fragment = new CardPreferencesFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // Appends this screen's font and size keys to whatever the parent returns; they match the
        // three dialog pairs set up in onCreatePreferences.
        ArrayList ret = super.getPreferenceKeys();
        ret.add("card_font_title");
        ret.add("card_size_title");
        ret.add("card_font_description");
        ret.add("card_size_description");
        ret.add("card_font_selftext");
        ret.add("card_size_selftext");
        return ret;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be inflated before the lookups below, since findPreference returns
        // null for a key not yet added and the listener calls would then throw.
        addPreferencesFromResource(ResourceIdsThree.cardPreferences);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // Each listener is wired by key, so a key renamed in the resource but not here would make
        // findPreference return null.
        this.findPreference("card_image_above").setOnPreferenceChangeListener((preference, newValue) -> onCardImageAboveChanged(preference, newValue));
        this.findPreference("card_image_full_height").setOnPreferenceChangeListener((preference, newValue) -> onCardImageFullHeightChanged(preference, newValue));
        this.findPreference("card_text_labels").setOnPreferenceChangeListener((preference, newValue) -> onCardTextLabelsChanged(preference, newValue));
        this.findPreference("card_selftext_previews").setOnPreferenceChangeListener((preference, newValue) -> onCardSelftextPreviewsChanged(preference, newValue));
        this.findPreference("card_full_width").setOnPreferenceChangeListener((preference, newValue) -> onCardFullWidthChanged(preference, newValue));
        this.findPreference("post_columns_portrait").setOnPreferenceChangeListener((preference, newValue) -> onPostColumnsPortraitChanged(preference, newValue));
        this.findPreference("post_columns_landscape").setOnPreferenceChangeListener((preference, newValue) -> onPostColumnsLandscapeChanged(preference, newValue));

        // Each call links a row key to its font and size keys; for example, card_title goes with
        // card_font_title and card_size_title.
        PreferenceDialogHelper.setupPreferenceDialog(this, "card_title", "card_font_title", "card_size_title");
        PreferenceDialogHelper.setupPreferenceDialog(this, "card_description", "card_font_description", "card_size_description");
        PreferenceDialogHelper.setupPreferenceDialog(this, "card_selftext", "card_font_selftext", "card_size_selftext");

        // The four card button toggles follow the same update-then-refresh pattern as the layout
        // toggles above.
        findPreference("card_buttons_save").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsSaveChanged(preference, newValue));
        findPreference("card_buttons_hide").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsHideChanged(preference, newValue));
        findPreference("card_buttons_share").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsShareChanged(preference, newValue));
        findPreference("card_buttons_mod").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsModChanged(preference, newValue));
    }
}
