/*
 * Shows an onboarding preference screen with one checkbox for the analytics setting. The box
 * starts from the in-memory settings field. Each click copies the box's state into that field and
 * into the stored preference "tracking_fabric", so the running app and later launches agree.
 */
package app.ui.onboarding;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;
import app.settings2.BasePreferencesFragment;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncCheckBoxPreference;

public class OnboardingCrashlyticsFragment extends BasePreferencesFragment {

    public static OnboardingCrashlyticsFragment newInstance() {
        return new OnboardingCrashlyticsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ResourceIdsThree.onboarding_crashlytics);
        // The resource is added first, so the lookups below find "onboarding_crashlytics". Without
        // it, findPreference returns null and the cast or listener call throws.
        super.onCreatePreferences(savedInstanceState, rootKey);

        ((SyncCheckBoxPreference)findPreference("onboarding_crashlytics")).setChecked(
                SettingsSingleton.getSettings().analyticsFabric
        );

        findPreference("onboarding_crashlytics").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    boolean enabled = ((SyncCheckBoxPreference) preference).isChecked();
                    SettingsSingleton.getSettings().analyticsFabric = enabled;
                    SettingsSingleton.getInstance().putBooleanPref("tracking_fabric", enabled);
                }
                // Returning false leaves the click unhandled, so the preference library's normal
                // click handling still runs.
                return false;
            }
        });
    }
}
