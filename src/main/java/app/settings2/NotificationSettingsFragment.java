package app.settings2;

import android.os.Bundle;

import app.image.ResourceIdsThree;

public class NotificationSettingsFragment extends BasePreferencesFragment {
    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static NotificationSettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // addPreferencesFromResource runs before super.onCreatePreferences, which receives the same arguments.
        addPreferencesFromResource(ResourceIdsThree.notification_settings);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
