package app.settings2;

import android.os.Bundle;

import app.image.ResourceIdsThree;

import app.ui.common.PreferenceDialogHelper;

import app.ui.settings.PreviewPreferencesFragment;

import java.util.ArrayList;

/**
 * Preview-style settings page for message views that adds typeface and size settings for the
 * message title, description and body. It inflates its XML before handing over to the preview base
 * class. It then ties each of the three message text preferences to its typeface and size keys,
 * the same six keys it appends to the base class's key list.
 */
public class MessagingPreferencesFragment extends PreviewPreferencesFragment {

    public static MessagingPreferencesFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlightKey);

        MessagingPreferencesFragment fragment = new MessagingPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // Appends to the list the base class returns rather than building a new one, so the base
        // keys come first.
        ArrayList keys = super.getPreferenceKeys();
        keys.add("messaging_title_typeface");
        keys.add("messaging_title_size");
        keys.add("messaging_description_typeface");
        keys.add("messaging_description_size");
        keys.add("messaging_body_typeface");
        keys.add("messaging_body_size");

        return keys;
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        // No entries are supplied here; callers receive null.
        return null;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The XML is added before super.onCreatePreferences, so the inflated preferences already
        // exist when the base setup runs.
        addPreferencesFromResource(ResourceIdsThree.preferencesMessageView);

        super.onCreatePreferences(bundle, s);

        PreferenceDialogHelper.setupPreferenceDialog(this, "message_title", "messaging_title_typeface", "messaging_title_size");
        PreferenceDialogHelper.setupPreferenceDialog(this, "message_description", "messaging_description_typeface", "messaging_description_size");
        PreferenceDialogHelper.setupPreferenceDialog(this, "message_body", "messaging_body_typeface", "messaging_body_size");
    }
}
