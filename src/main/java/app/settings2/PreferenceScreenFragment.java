/*
 * Settings page that inflates the screen preferences XML before running the base setup and
 * suppresses the base class's preference-key broadcast. newInstance passes the key to highlight
 * through the arguments.
 */
package app.settings2;

import android.os.Bundle;

import app.image.ResourceIdsThree;

public class PreferenceScreenFragment extends BasePreferencesFragment {

    public static PreferenceScreenFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlightKey);

        PreferenceScreenFragment fragment = new PreferenceScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Empty override, so nothing is broadcast for this page.
     */
    @Override
    public void broadcastPreferenceKeys() {
        // Intentionally empty
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ResourceIdsThree.preferencesScreen);
        super.onCreatePreferences(bundle, s);
    }
}
