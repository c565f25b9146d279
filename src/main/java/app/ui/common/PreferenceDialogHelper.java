package app.ui.common;

import androidx.preference.Preference;
import androidx.preference.d_2;

import torvanex.FontPreferenceFragment;

public abstract class PreferenceDialogHelper {

    /**
     * Always returns true, so the preference click counts as handled.
     */
    private static boolean showDialogFragment(final String key, String summary,
                                              final d_2 preferenceFragmentCompat,
                                              Preference preference) {
        FontPreferenceFragment newFragment =
            FontPreferenceFragment.newInstance(key, summary);
        newFragment.g3(preferenceFragmentCompat, 0);
        newFragment.F3(preferenceFragmentCompat.S0(),
            "androidx.preference.PreferenceFragment.DIALOG");
        return true;
    }

    /**
     * key only finds the preference. preferenceScope becomes the dialog's key and
     * summaryPreferenceKey its summary.
     */
    public static final void setupPreferenceDialog(d_2 preferenceFragmentCompat,
                                                   String key,
                                                   String preferenceScope,
                                                   String summaryPreferenceKey) {
        preferenceFragmentCompat.x(key).G0(preference -> {
            return showDialogFragment(preferenceScope, summaryPreferenceKey, preferenceFragmentCompat, preference);
        });
    }

}
