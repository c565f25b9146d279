/*
 * Builds the privacy settings screen and wires four entries. The analytics toggle writes the new
 * value to the settings object and to stored preferences, then shows a restart sheet. One entry
 * opens the privacy policy link. Another constructs a ConsentManager with true as its second
 * argument. firebase_delete fetches the Firebase installation ID asynchronously and shows it in
 * InstallationIdFragment through showFirebaseId, or logs a message through logFirebaseError on
 * failure.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import com.google.firebase.installations.FirebaseInstallations;

import app.consent.ConsentManager;
import app.dialog.InstallationIdFragment;
import app.dialog.RestartAppMenu;
import app.image.ResourceIdsThree;
import app.links.LinkOpener;
import app.summary.SheetLauncher;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class PrivacySettingsFragment extends BasePreferencesFragment {
    /**
     * Receives the ID from the success listener and passes it to SheetLauncher.showForUrl, using
     * the child fragment manager.
     */
    private void showFirebaseId(String firebaseId) {
        SheetLauncher.showForUrl(InstallationIdFragment.class, getChildFragmentManager(), firebaseId);
    }

    /**
     * Only a fixed message is logged; the exception itself is not passed to LogUtils.
     */
    private static void logFirebaseError(Exception e) {
        LogUtils.logInfo("Failed get your Firebase installation details");
    }

    /**
     * Only reads and displays the installation ID. The click returns true at once, before the ID
     * arrives.
     */
    private boolean deleteFirebaseInstallation(Preference preference) {
        FirebaseInstallations.getInstance().getId()
                .addOnSuccessListener(this::showFirebaseId)
                .addOnFailureListener(PrivacySettingsFragment::logFirebaseError);
        return true;
    }

    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static PrivacySettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        PrivacySettingsFragment fragment = new PrivacySettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ResourceIdsThree.privacy_settings);

        findPreference("tracking_fabric").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The unboxing cast assumes the toggle delivers a Boolean, as switch and checkbox
                // preferences do.
                boolean b = (boolean) newValue;
                // Two places get the new value: the object from getSettings() and the stored
                // preference written by putBooleanPref. Returning true also lets the preference
                // framework accept the change.
                SettingsSingleton.getSettings().analyticsFabric = b;
                SettingsSingleton.getInstance().putBooleanPref("tracking_fabric", b);
                SheetLauncher.showWithoutArgs(RestartAppMenu.class, getChildFragmentManager());
                return true;
            }
        });

        findPreference("licenses_privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "https://www.iubenda.com/privacy-policy/POLICY_ID");
                return true;
            }
        });

        findPreference("revoke").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Constructing ConsentManager is the whole effect here; the object is not kept.
                new ConsentManager(getActivity(), true);
                return true;
            }
        });

        findPreference("firebase_delete").setOnPreferenceClickListener(this::deleteFirebaseInstallation);
    }
}
