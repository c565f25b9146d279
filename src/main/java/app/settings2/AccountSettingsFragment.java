package app.settings2;

import android.os.Bundle;

import app.image.ResourceIdsThree;

public class AccountSettingsFragment extends BasePreferencesFragment {
    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static AccountSettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        AccountSettingsFragment fragment = new AccountSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // addPreferencesFromResource runs before super.onCreatePreferences, which receives the same arguments.
        addPreferencesFromResource(ResourceIdsThree.account_settings);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
