/*
 * Ultra subscription screen. onCreatePreferences inflates the resource, runs the base setup and
 * then updateUltraVisibility. That method switches rows between the subscribed and unsubscribed
 * layouts, wires the perk rows to sheets, an external link or PreferencesActivity modes, and
 * either loads subscription info or starts billing setup. onResume reloads subscription info for
 * subscribers, and a SubscriptionRefreshEvent from the bus requests a refresh.
 */
package app.settings2;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import billing.UltraSubscriptions;

import app.cards.GifCardSecond;

import com.squareup.otto.Subscribe;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.preferences.custom.ultra.UltraManagePreference;
import io.sellalio.lemmy_sync.ui.preferences.custom.ultra.UltraResetPreference;
import io.sellalio.lemmy_sync.ui.preferences.custom.ultra.UltraRestorePreference;
import io.sellalio.lemmy_sync.ui.preferences.custom.ultra.UltraSignupPreference;

import app.links.LinkHandler;

import org.apache.commons.lang3.StringUtils;

import app.paints.ui.UltraManagePaintSelectionSheet;

import events.SubscriptionRefreshEvent;

import app.image.IntegerRes;
import app.image.ResourceIdsThree;

import app.ads.SecureIds;

import app.summary.SheetLauncher;

import tags.TagListFragment;

import app.util.SettingsHelper;

public class UltraPreferencesFragment extends BasePreferencesFragment {
    /**
     * The perk sheets open on the parent fragment manager rather than this fragment's child
     * manager.
     */
    private boolean onPaintClicked(Preference preference) {
        SheetLauncher.showWithoutArgs(UltraManagePaintSelectionSheet.class, getParentFragmentManager());
        return true;
    }

    private boolean onTagClicked(Preference preference) {
        SheetLauncher.showWithoutArgs(TagListFragment.class, getParentFragmentManager());
        return true;
    }

    private boolean onSupportClicked(Preference preference) {
        SheetLauncher.showWithoutArgs(GifCardSecond.class, getParentFragmentManager());
        return true;
    }

    private boolean onTranslateClicked(Preference preference) {
        LinkHandler.openLinkExternally(requireContext(), "https://translate.google.com");
        return true;
    }

    /**
     * The cloud and import rows both reopen PreferencesActivity, with a "mode" extra read from
     * integer resources.
     */
    private boolean onCloudClicked(Preference preference) {
        Intent intent = new Intent(requireContext(), PreferencesActivity.class);
        intent.putExtra("mode", getResources().getInteger(IntegerRes.cloudMode));
        startActivity(intent);
        return true;
    }

    private boolean onImportClicked(Preference preference) {
        Intent intent = new Intent(requireContext(), PreferencesActivity.class);
        intent.putExtra("mode", getResources().getInteger(IntegerRes.importMode));
        startActivity(intent);
        return true;
    }

    public static UltraPreferencesFragment newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, str);
        UltraPreferencesFragment fragment = new UltraPreferencesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateUltraVisibility() {
        // i2 is read once and drives the rows below. Reset, cloud section, enhancements and perks
        // title show only for subscribers, restore shows only for others, and the perks row stays
        // but is enabled only for subscribers.
        boolean i2 = UltraSubscriptions.isUltraActive();
        findPreference(UltraResetPreference.resetPreferenceKey).setVisible(i2);
        findPreference(UltraRestorePreference.restorePreferenceKey).setVisible(!i2);
        findPreference("ultra_cloud_section").setVisible(i2);
        findPreference("ultra_enhancements").setVisible(i2);
        findPreference("ultra_perks_title").setVisible(i2);
        findPreference("ultra_perks").setEnabled(i2);
        // Every key from getPreferenceKeys that starts with "ultra_disabled" is shown only without
        // an active subscription.
        for (String str : getPreferenceKeys()) {
            if (StringUtils.startsWith(str, "ultra_disabled")) {
                findPreference(str).setVisible(!i2);
            }
        }
        // Click listeners are attached whatever the subscription state.
        findPreference("ultra_paint").setOnPreferenceClickListener(preference -> onPaintClicked(preference));
        findPreference("ultra_tag").setOnPreferenceClickListener(preference -> onTagClicked(preference));
        findPreference("ultra_support").setOnPreferenceClickListener(preference -> onSupportClicked(preference));
        findPreference("ultra_translate").setOnPreferenceClickListener(preference -> onTranslateClicked(preference));
        findPreference("ultra_cloud").setOnPreferenceClickListener(preference -> onCloudClicked(preference));
        findPreference("ultra_import").setOnPreferenceClickListener(preference -> onImportClicked(preference));
        findPreference("ultra_translate").setVisible(true);
        // Subscribers see the manage row and its subscription info loads; others see the signup
        // row, which starts billing setup.
        if (UltraSubscriptions.isUltraActive()) {
            findPreference("ultra_manage_preference").setVisible(true);
            ((UltraManagePreference) findPreference("ultra_manage_preference")).loadSubscriptionInfo();
            findPreference("ultra_signup_preference").setVisible(false);
        } else {
            findPreference("ultra_manage_preference").setVisible(false);
            findPreference("ultra_signup_preference").setVisible(true);
            ((UltraSignupPreference) findPreference("ultra_signup_preference")).startBillingSetup();
        }
        if (UltraSubscriptions.isUltraActive()) {
            // Leave the screen when no matching stored purchase token is found
            String string = SettingsHelper.getDefaultPreferences().getString(SecureIds.getPurchaseId(), null);
            // A missing (null default) or empty value, or one without the ".AO-" marker (case
            // ignored), all count as no match; StringUtils accepts null without throwing.
            if (StringUtils.isEmpty(string) || !StringUtils.containsIgnoreCase(string, ".AO-")) {
                requireActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads subscription info on each return to the screen, only for subscribers, since only
        // they see the manage row.
        if (UltraSubscriptions.isUltraActive()) {
            ((UltraManagePreference) findPreference("ultra_manage_preference")).loadSubscriptionInfo();
        }
    }

    @Subscribe
    public void onSkusLoaded(SubscriptionRefreshEvent skusLoadedEvent) {
        // Bus handler for SubscriptionRefreshEvent; it logs and then defers the redraw through
        // refreshLater.
        LogUtils.logDebugTagged("iap_helper", "Refreshing settings");
        refreshLater();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(ResourceIdsThree.ultraPreferences);
        super.onCreatePreferences(bundle, str);
        // Runs only after inflation and the base setup, because updateUltraVisibility looks up
        // every row by key.
        updateUltraVisibility();
    }
}
