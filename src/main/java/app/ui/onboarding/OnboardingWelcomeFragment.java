/*
 * Shows an onboarding preference screen that only inflates the welcome resource and then defers to
 * the base fragment, with no listeners or state of its own.
 */
package app.ui.onboarding;

import android.os.Bundle;

import app.image.ResourceIdsThree;
import app.settings2.BasePreferencesFragment;

public class OnboardingWelcomeFragment extends BasePreferencesFragment {

    public static OnboardingWelcomeFragment newInstance() {
        return new OnboardingWelcomeFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ResourceIdsThree.onboarding_welcome);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
