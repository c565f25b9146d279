/*
 * Settings screen that only inflates the restore_purchases XML and attaches no listeners. Like its
 * sibling screens, its newInstance stores the highlight for the base class, and the host picks it
 * for the restorePurchases mode.
 */
package app.settings2;

import android.os.Bundle;

import app.image.R;

public class PlaceholderPreferencesFragment extends BasePreferencesFragment {
    public static PlaceholderPreferencesFragment newInstance(String highlight) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlight);

        PlaceholderPreferencesFragment postPreferencesFragment = new PlaceholderPreferencesFragment();
        postPreferencesFragment.setArguments(bundle);

        return postPreferencesFragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.restore_purchases);
    }
}
