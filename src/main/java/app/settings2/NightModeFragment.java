/*
 * Night mode screen with three radio rows, "follow", "force off" and "force on", which the code
 * keeps mutually exclusive itself. Each row's change listener writes all three boolean prefs so
 * that exactly one is true, mirrors that on the three radio buttons, and then calls
 * NightModeHelper.updateNightMode(true). Each listener returns false so the framework does not
 * apply the click value after the handler has already set and stored the state.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncRadioButtonPreference;

import app.image.ResourceIdsThree;

import app.util.NightModeHelper;

public class NightModeFragment extends BasePreferencesFragment {
    public static NightModeFragment newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, str);
        NightModeFragment nightModeFragment = new NightModeFragment();
        nightModeFragment.setArguments(bundle);
        return nightModeFragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(ResourceIdsThree.nightModePreferences);
        // Tapping follow stores follow=true, force_off=false and force_on=false, even when follow
        // was already checked.
        findPreference("night_mode_follow").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                SettingsSingleton.getInstance().putBooleanPref("night_mode_follow", true);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_follow")).setChecked(true);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_off", false);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_force_off")).setChecked(false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_on", false);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_force_on")).setChecked(false);
                NightModeHelper.updateNightMode(true);
                // false keeps the framework from applying obj after this handler has set the
                // checked states itself.
                return false;
            }
        });
        findPreference("night_mode_force_off").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // Force off follows the same pattern, with only night_mode_force_off stored as
                // true.
                SettingsSingleton.getInstance().putBooleanPref("night_mode_follow", false);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_follow")).setChecked(false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_off", true);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_force_off")).setChecked(true);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_on", false);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_force_on")).setChecked(false);
                NightModeHelper.updateNightMode(true);
                return false;
            }
        });
        findPreference("night_mode_force_on").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // Force on follows the same pattern, with only night_mode_force_on stored as true.
                SettingsSingleton.getInstance().putBooleanPref("night_mode_follow", false);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_follow")).setChecked(false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_off", false);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_force_off")).setChecked(false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_on", true);
                ((SyncRadioButtonPreference) NightModeFragment.this.findPreference("night_mode_force_on")).setChecked(true);
                NightModeHelper.updateNightMode(true);
                return false;
            }
        });
    }
}
