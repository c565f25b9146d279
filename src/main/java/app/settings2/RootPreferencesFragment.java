/*
 * Root settings screen: it inflates the root preference XML through the base class and then
 * adjusts rows from current state. The remove-ads row follows purchase availability, the language
 * row shows the app locale, and the account and logged-in-only rows depend on whether a token is
 * stored. Row keys are integer resource values turned into strings.
 */
package app.settings2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.image.IntegerRes;
import app.image.ResourceIdsThree;

import iap.IapHelper;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.preferences.custom.RootPreference;

import org.apache.commons.lang3.StringUtils;

public class RootPreferencesFragment extends BasePreferencesFragment {

    // ================================
    // PUBLIC METHODS
    // ================================
    public static RootPreferencesFragment newInstance(String highlight) {
        // The highlight travels in the arguments and is read by the base
        // addPreferencesFromResource.
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, highlight);

        RootPreferencesFragment fragment = new RootPreferencesFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing, so no reset dialog opens from the root screen.
     */
    @Override
    public void broadcastPreferenceKeys() {
        // We don't reset these
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflation must come before super so that findPreference below, and any base list
        // bindings, can find their rows.
        addPreferencesFromResource(ResourceIdsThree.ROOT_PREFERENCES);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Show or hide IAP
        findPreference(Integer.toString(LemmyApplication.getIntegerResource(IntegerRes.REMOVE_ADS_PREF)))
                .setVisible(IapHelper.canPurchaseRemoveAds(getContext()));

        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        // An empty list means no per-app locale is set, and the language subtitle is left
        // unchanged.
        if (locales.size() > 0) {
            String language = locales.get(0).getDisplayLanguage();
            String country = locales.get(0).getDisplayCountry();

            StringBuilder summary = new StringBuilder();
            // For example, the locale en-GB gives "English (United Kingdom)"; a locale without a
            // country gives just the language.
            summary.append(StringUtils.capitalize(language));

            if (StringUtils.isNotEmpty(country)) {
                summary.append(" (").append(country).append(")");
            }

            ((RootPreference) findPreference(Integer.toString(LemmyApplication.getIntegerResource(IntegerRes.LANGUAGE_PREF))))
                    .setSubtitle(summary.toString());
        }

        String accountPrefKey = Integer.toString(LemmyApplication.getIntegerResource(IntegerRes.ACCOUNT_PREF));
        // The subtitle takes the form @name@instance, using the stored account.
        if (AccountSingleton.hasStoredJwt(getContext())) {
            ((RootPreference) findPreference(accountPrefKey))
                    .setSubtitle(
                            "@" + AccountSingleton.getInstance().getName() +
                                    "@" + AccountSingleton.getInstance().getLemmyInstance()
                    );
        }

        // The profile row is visible only when the account's actor id equals one fixed profile
        // URL.
        findPreference(Integer.toString(LemmyApplication.getIntegerResource(IntegerRes.PROFILE_PREF)))
                .setVisible(StringUtils.equals("https://lemmy.example/u/sampleuser", AccountSingleton.getInstance().getActorId()));

        findPreference(Integer.toString(LemmyApplication.getIntegerResource(IntegerRes.ALWAYS_ON_PREF)))
                .setVisible(true);

        // Without a stored token, the logged-in-only row is hidden.
        if (!AccountSingleton.hasStoredJwt(getContext())) {
            findPreference(Integer.toString(LemmyApplication.getIntegerResource(IntegerRes.LOGGED_IN_ONLY_PREF))).setVisible(false);
        }
    }
}
