/*
 * Shows an onboarding preference screen with one checkbox for tablet mode. The box starts from the
 * in-memory settings field. Each click copies the box's state into that field and into the stored
 * preference "tablet_mode", so the running app and later launches agree.
 */
package app.ui.onboarding;

import android.os.Bundle;

import androidx.preference.Preference;

import app.image.ResourceIdsThree;
import app.settings2.BasePreferencesFragment;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncCheckBoxPreference;

public class OnboardingTabletFragment extends BasePreferencesFragment {

    public static OnboardingTabletFragment newInstance() {
        return new OnboardingTabletFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ResourceIdsThree.onboarding_tablet);
        // The resource is added first, so the lookups below find "onboarding_tablet". Without it,
        // findPreference returns null and the cast or listener call throws.
        super.onCreatePreferences(savedInstanceState, rootKey);

        ((SyncCheckBoxPreference)findPreference("onboarding_tablet")).setChecked(
                SettingsSingleton.getSettings().tabletMode
        );

        findPreference("onboarding_tablet").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    boolean enabled = ((SyncCheckBoxPreference) preference).isChecked();
                    SettingsSingleton.getSettings().tabletMode = enabled;
                    SettingsSingleton.getInstance().putBooleanPref("tablet_mode", enabled);
                }
                // Returning false lets the preference library's normal click handling continue.
                return false;
            }
        });
    }
}
