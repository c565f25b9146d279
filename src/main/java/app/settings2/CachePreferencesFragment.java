/*
 * Builds the cache settings screen. One row opens the media folder picker as a sheet. The other
 * clears the HTTP caches of both shared clients on a background thread, and the image preloader's
 * caches right away. The cleared toast appears immediately, before the background eviction has
 * finished.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsOne;
import app.image.ResourceIdsThree;
import app.image2.ImagePreloader;
import app.network3.HttpClientProvider;
import app.summary.SheetLauncher;
import app.ui.common.ToastUtils;
import app.ui.picker.MediaLocationPickerFragment;
import app.util2.LogUtils;

import java.io.IOException;

public class CachePreferencesFragment extends BasePreferencesFragment {

    public static CachePreferencesFragment newInstance(String key) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, key);
        CachePreferencesFragment fragment = new CachePreferencesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ResourceIdsThree.cachePreferencesRes);

        // Pick a new folder
        findPreference("directory_media").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Returning true marks the click as handled once the picker sheet is shown.
                SheetLauncher.show(MediaLocationPickerFragment.class, getParentFragmentManager(), MediaLocationPickerFragment.createArguments(null, null, null));
                return true;
            }
        });

        // Image cache
        findPreference("cache_manual").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Eviction touches disk, so it runs on its own thread; each client and its cache
                // are null-checked, so a client that is not built or has no cache is skipped
                // rather than throwing.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (HttpClientProvider.getNoRedirectClient() != null && HttpClientProvider.getNoRedirectClient().cache() != null) {
                                LogUtils.logDebug("CLEARED IMAGE CACHE");
                                HttpClientProvider.getNoRedirectClient().cache().evictAll();
                            }
                            if (HttpClientProvider.getDefaultClient() != null && HttpClientProvider.getDefaultClient().cache() != null) {
                                LogUtils.logDebug("CLEARED GLIDE CACHE");
                                HttpClientProvider.getDefaultClient().cache().evictAll();
                            }
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                    }
                }.start();
                // These run on the click thread without waiting for the eviction thread above, so
                // the toast can appear before the HTTP caches are empty.
                ToastUtils.showToast(ResourceIdsOne.cacheClearedRes);
                ImagePreloader.clearAllCaches();
                return true;
            }
        });
    }
}
