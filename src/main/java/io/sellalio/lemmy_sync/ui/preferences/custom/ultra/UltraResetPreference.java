/*
 * Settings row holding a single button that wipes the locally stored Ultra subscription through
 * UltraSubscriptions.clearSubscription.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingBackButton;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

public class UltraResetPreference extends Preference {
    public UltraResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(AppResourceIdsM.preference_ultra_reset);
        // Not persisted, because the row stores no value of its own.
        setPersistent(false);
        setKey(resetPreferenceKey);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        OnboardingBackButton backButton = (OnboardingBackButton) holder.itemView.findViewById(ViewIds.ultra_reset_button);
        // A static method reference is enough here, since resetting needs no state from this
        // preference.
        backButton.setOnClickListener(UltraResetPreference::onResetClicked);
        backButton.applyTheme();
    }

    private static void onResetClicked(View view) {
        // Nothing here rebinds or refreshes the screen after clearing.
        UltraSubscriptions.clearSubscription();
    }

    /**
     * Passed to setKey in the constructor. Public so other code can use the same string.
     */
    public static final String resetPreferenceKey;

    static {
        resetPreferenceKey = "UltraResetPreference";
    }
}
