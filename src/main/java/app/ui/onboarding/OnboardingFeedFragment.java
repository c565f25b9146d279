/*
 * Shows an onboarding preference screen that only inflates the feed resource and defers to the
 * base fragment, adding no listeners or state of its own.
 */
package app.ui.onboarding;

import android.os.Bundle;

import app.image.ResourceIdsThree;
import app.settings2.BasePreferencesFragment;

public class OnboardingFeedFragment extends BasePreferencesFragment {

    public static OnboardingFeedFragment newInstance() {
        return new OnboardingFeedFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ResourceIdsThree.onboarding_feed);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
