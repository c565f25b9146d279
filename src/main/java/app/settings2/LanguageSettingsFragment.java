/*
 * Settings page for the app language. It inflates the language preferences and shows the current
 * per-app locale as the summary of the language entry. Tapping that entry opens the
 * LanguageFragment sheet. newInstance stores the key to highlight in the arguments for the base
 * fragment.
 */
package app.settings2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.Preference;

import app.dialog.LanguageFragment;

import app.image.ResourceIdsThree;

import app.summary.SheetLauncher;

import org.apache.commons.lang3.StringUtils;

public class LanguageSettingsFragment extends BasePreferencesFragment {

    /**
     * Returning true marks the click as handled.
     */
    private boolean onLanguageClicked(Preference preference) {
        SheetLauncher.showWithoutArgs(LanguageFragment.class, getParentFragmentManager());

        return true;
    }

    public static LanguageSettingsFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlightKey);

        LanguageSettingsFragment fragment = new LanguageSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        super.onCreatePreferences(bundle, s);
        addPreferencesFromResource(ResourceIdsThree.preferencesLanguages);



        // The list is empty when no per-app locale is set, and the summary from the XML is then
        // left as is.
        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();

        if (locales.size() > 0) {
            String displayLanguage = locales.get(0).getDisplayLanguage();
            String displayCountry = locales.get(0).getDisplayCountry();
            StringBuilder sb = new StringBuilder();
            // Example: fr-FR under a French default locale gives 'français' and 'France', shown as
            // 'Français (France)'; a locale without a country such as 'de' gives only 'German'
            // under an English default.
            sb.append(StringUtils.capitalize(displayLanguage));
            if (StringUtils.isNotEmpty(displayCountry)) {
                sb.append(" (");
                sb.append(displayCountry);
                sb.append(")");
            }

            // The XML must define a preference keyed language, or this line and the click setup
            // below throw NullPointerException.
            findPreference("language").setSummary(sb.toString());
        }

        findPreference("language").setOnPreferenceClickListener(x -> onLanguageClicked(x));
    }
}
