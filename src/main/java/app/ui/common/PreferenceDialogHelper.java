/*
 * Makes a preference open a FontPreferenceFragment dialog when clicked. setupPreferenceDialog
 * finds the preference by key and installs a click listener. On click, showDialogFragment builds
 * the dialog from the scope and summary key, sets the owning preference fragment as its target,
 * and shows it on that fragment's parent fragment manager.
 */
package app.ui.common;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import torvanex.FontPreferenceFragment;

public abstract class PreferenceDialogHelper {

    /**
     * Its key parameter receives the caller's preferenceScope, and summary receives
     * summaryPreferenceKey. Returning true marks the click as handled.
     */
    private static boolean showDialogFragment(final String key, String summary,
                                              final PreferenceFragmentCompat preferenceFragmentCompat,
                                              Preference preference) {
        FontPreferenceFragment newFragment =
            FontPreferenceFragment.newInstance(key, summary);
        newFragment.setTargetFragment(preferenceFragmentCompat, 0);
        newFragment.show(preferenceFragmentCompat.getParentFragmentManager(),
            "androidx.preference.PreferenceFragment.DIALOG");
        return true;
    }

    public static final void setupPreferenceDialog(PreferenceFragmentCompat preferenceFragmentCompat,
                                                   String key,
                                                   String preferenceScope,
                                                   String summaryPreferenceKey) {
        // findPreference returns null when the key is not in this fragment's preference hierarchy,
        // and the chained call then throws. So the key must exist before this is called.
        preferenceFragmentCompat.findPreference(key).setOnPreferenceClickListener(preference -> {
            return showDialogFragment(preferenceScope, summaryPreferenceKey, preferenceFragmentCompat, preference);
        });
    }

}
