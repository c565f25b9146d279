/*
 * Messaging settings page that keeps the summary of the message_preference_new list in step with
 * its value. The summary is set once at creation from stored preferences and again from the
 * pending value on every change. When present, the messaging_system entry opens the system
 * notification settings for this app.
 */
package app.settings2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;

import app.image.LayoutResIds;
import app.image.ResourceIdsThree;

import app.util.SettingsHelper;

public class MessagingSettingsFragment extends BasePreferencesFragment {


    public static MessagingSettingsFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlightKey);

        MessagingSettingsFragment fragment = new MessagingSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static bridge the anonymous change listener uses to reach the private summary update.
     */
    static void onMessageStyleChanged(MessagingSettingsFragment fragment, Object newValue) {
        fragment.updateMessageSummary(newValue);
    }

    private void updateMessageSummary(Object newValue) {
        // Reads the account-scoped preferences file named PreferencesMessagingFragment, where the
        // stored value lives.
        SharedPreferences sharedPreferences = SettingsHelper.getAccountPreferencesFor("PreferencesMessagingFragment");

        // A change listener runs before the new value is saved, so the pending value is used when
        // given; otherwise the stored one is used, defaulting to '3'.
        String newValueString = newValue != null ? (String) newValue : sharedPreferences.getString("message_preference_new", "3");
        String[] messageTypes = getResources().getStringArray(LayoutResIds.messagePreferenceEntries);

        // The value is an index into the entries array, so '3' shows the fourth label. A
        // non-numeric value throws NumberFormatException, and one past the array end throws
        // ArrayIndexOutOfBoundsException.
        findPreference("message_preference_new").setSummary(messageTypes[Integer.parseInt(newValueString)]);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ResourceIdsThree.preferencesMessaging);

        findPreference("message_preference_new").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                onMessageStyleChanged(MessagingSettingsFragment.this, newValue);
                // Returning true lets the preference save the new value.
                return true;
            }
        });

        // Passing null makes the first summary come from the stored setting.
        updateMessageSummary(null);

        // The system notification link is wired only if the inflated XML contains it.
        if (findPreference("messaging_system") != null) {
            findPreference("messaging_system").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens this app's page in the system notification settings, identified by its
                    // package name.
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(
                            Settings.EXTRA_APP_PACKAGE, getContext().getPackageName()
                    );

                    startActivity(intent);
                    return true;
                }
            });
        }
    }
}
