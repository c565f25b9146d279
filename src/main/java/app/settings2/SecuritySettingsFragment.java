/*
 * Builds the security settings screen. The two biometric toggles can be turned on only when
 * BiometricManager reports that authentication is possible, and any change to the doh entry shows
 * a restart dialog sheet.
 */
package app.settings2;

import android.os.Bundle;

import androidx.biometric.BiometricManager;
import androidx.preference.Preference;

import app.dialog.RestartAppDialog;
import app.image.ResourceIdsOne;
import app.image.ResourceIdsThree;
import app.summary.SheetLauncher;

import app.ui.common.ToastUtils;

public class SecuritySettingsFragment extends BasePreferencesFragment {
    /**
     * Turning off always passes: a FALSE value returns true without asking BiometricManager.
     * Turning on passes only when canAuthenticate() returns BIOMETRIC_SUCCESS. Otherwise a toast
     * is shown and false rejects the change, so the stored value stays as it was.
     */
    private boolean checkBiometricStart(Preference preference, Object o) {
        if (Boolean.FALSE.equals(o) || BiometricManager.from(getActivity()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            return true;
        }
        ToastUtils.showToast(ResourceIdsOne.settings_msgs_biometric_unavailable);
        return false;
    }

    /**
     * The same check as checkBiometricStart, applied to the biometric entry.
     */
    private boolean checkBiometricEnabled(Preference preference, Object o) {
        if (Boolean.FALSE.equals(o) || BiometricManager.from(getActivity()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            return true;
        }
        ToastUtils.showToast(ResourceIdsOne.settings_msgs_biometric_unavailable);
        return false;
    }

    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static SecuritySettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        SecuritySettingsFragment fragment = new SecuritySettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ResourceIdsThree.security_settings);

        findPreference("biometric_start").setOnPreferenceChangeListener(this::checkBiometricStart);
        findPreference("biometric").setOnPreferenceChangeListener(this::checkBiometricEnabled);

        findPreference("doh").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The dialog is shown for any change, and returning true keeps the new value.
                SheetLauncher.showWithoutArgs(RestartAppDialog.class, getChildFragmentManager());
                return true;
            }
        });
    }
}
