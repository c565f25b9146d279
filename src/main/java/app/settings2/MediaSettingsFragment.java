/*
 * Media settings screen that inflates the media preferences and hands the base class five
 * preload-related entries, each pairing a key with a default value string and the shared
 * preloadOptions array.
 */
package app.settings2;

import android.os.Bundle;

import app.image.LayoutResIds;
import app.image.ResourceIdsThree;

public class MediaSettingsFragment extends BasePreferencesFragment {
    public static MediaSettingsFragment newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, str);
        MediaSettingsFragment mediaSettingsFragment = new MediaSettingsFragment();
        mediaSettingsFragment.setArguments(bundle);
        return mediaSettingsFragment;
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        // GIF preload and autoplay default to "1", and the other three preload keys default to
        // "0".
        return new PreferenceEntry[]{new PreferenceEntry("images_preload", "0", LayoutResIds.preloadOptions), new PreferenceEntry("preview_preload", "0", LayoutResIds.preloadOptions), new PreferenceEntry("thumbs_preload", "0", LayoutResIds.preloadOptions), new PreferenceEntry("gifs_preload", "1", LayoutResIds.preloadOptions), new PreferenceEntry("autoplay", "1", LayoutResIds.preloadOptions)};
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        // The resource is added before super.onCreatePreferences, so the inflated preferences
        // already exist during the base class's own setup.
        addPreferencesFromResource(ResourceIdsThree.mediaPreferences);
        super.onCreatePreferences(bundle, str);
    }
}
