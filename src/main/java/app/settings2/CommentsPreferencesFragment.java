/*
 * Builds the comment appearance settings on top of a base class that can refresh a preview. It
 * adds five typeface, size and spacing keys to the base's key list and wires two typeface and size
 * dialogs. It copies spacing changes into the live settings and then refreshes the preview. The
 * three media preview checkboxes act as one radio group, and their states are written back to
 * settings on each click.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.LayoutResIds;
import app.image.ResourceIdsThree;
import app.ui.common.PreferenceDialogHelper;
import app.ui.settings.PreviewPreferencesFragment;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import java.util.ArrayList;

public class CommentsPreferencesFragment extends PreviewPreferencesFragment {

    /**
     * Parses the new spacing (e.g. "1.2" becomes 1.2f) into the live settings before the
     * preference stores it, then returns refreshPreview's result, so the stored value changes only
     * if that result is true.
     */
    private boolean onCommentsSpaceChanged(Preference fragment, final Object value) {
        SettingsSingleton.getSettings().comments_body_space = Float.parseFloat((String) value);
        return refreshPreview();
    }

    /**
     * The clicked box becomes the only checked one, whatever state it had when the listener ran; a
     * preference matching none of the three leaves all states unchanged. All three states are then
     * saved and true marks the click as handled.
     */
    private static boolean onMediaPreviewSelected(final SyncCheckBoxPreference thumbnail, final SyncCheckBoxPreference cropped, final SyncCheckBoxPreference full, Preference fragment) {
        if (fragment.equals(thumbnail)) {
            thumbnail.setChecked(true);
            cropped.setChecked(false);
            full.setChecked(false);
        } else if (fragment.equals(cropped)) {
            thumbnail.setChecked(false);
            cropped.setChecked(true);
            full.setChecked(false);
        } else if (fragment.equals(full)) {
            thumbnail.setChecked(false);
            cropped.setChecked(false);
            full.setChecked(true);
        }

        SettingsSingleton.getInstance().putBooleanPref("media_preview_thumbnail", thumbnail.isChecked());
        SettingsSingleton.getInstance().putBooleanPref("media_preview_cropped", cropped.isChecked());
        SettingsSingleton.getInstance().putBooleanPref("media_preview_full", full.isChecked());

        return true;
    }

    public static CommentsPreferencesFragment newInstance(String key) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, key);
        CommentsPreferencesFragment fragment = new CommentsPreferencesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public ArrayList getPreferenceKeys() {
        // Extends the base list rather than replacing it, so the base class keeps its own keys.
        ArrayList list = super.getPreferenceKeys();

        list.add("comments_description_typeface");
        list.add("comments_description_size");
        list.add("comments_body_typeface");
        list.add("comments_body_size");
        list.add("comments_body_space");

        return list;
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        return new PreferenceEntry[]{new PreferenceEntry("comment_padding", "0", LayoutResIds.commentPaddings)};
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ResourceIdsThree.commentsPreferencesRes);
        super.onCreatePreferences(bundle, s);

        // Each call ties one dialog row to its typeface key and its size key.
        PreferenceDialogHelper.setupPreferenceDialog(this, "comments_description", "comments_description_typeface", "comments_description_size");
        PreferenceDialogHelper.setupPreferenceDialog(this, "comments_body", "comments_body_typeface", "comments_body_size");
        findPreference("comments_body_space").setOnPreferenceChangeListener((preference, o) -> onCommentsSpaceChanged(preference, o));

        final SyncCheckBoxPreference thumbnail = (SyncCheckBoxPreference) findPreference("media_preview_thumbnail");
        final SyncCheckBoxPreference cropped = (SyncCheckBoxPreference) findPreference("media_preview_cropped");
        final SyncCheckBoxPreference full = (SyncCheckBoxPreference) findPreference("media_preview_full");

        // Initial states come from the live settings object rather than from each checkbox's
        // stored value.
        thumbnail.setChecked(SettingsSingleton.getSettings().commentMediaThumbnail);
        cropped.setChecked(SettingsSingleton.getSettings().commentMediaCropped);
        full.setChecked(SettingsSingleton.getSettings().commentMediaFull);

        // One listener is shared by all three boxes, so a click on any box updates the whole
        // group.
        Preference.OnPreferenceClickListener listener = fragment -> onMediaPreviewSelected(thumbnail, cropped, full, fragment);

        thumbnail.setOnPreferenceClickListener(listener);
        cropped.setOnPreferenceClickListener(listener);
        full.setOnPreferenceClickListener(listener);
    }
}
