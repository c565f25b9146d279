/*
 * Settings row with a restore button that opens BillingFragment as a sheet. The fragment manager
 * is resolved from the bound row's context.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingRestoreButton;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.summary.SheetLauncher;

import app.billing.BillingFragment;

import app.util.ContextUtils;

public class UltraRestorePreference extends Preference {
    public UltraRestorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(AppResourceIdsM.preference_ultra_restore);
        // Not persisted, because the row only hosts a button.
        setPersistent(false);
        setKey(restorePreferenceKey);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        OnboardingRestoreButton restoreButton = (OnboardingRestoreButton) holder.itemView.findViewById(ViewIds.ultra_restore_button);
        // The lambda captures this bind's holder, so the sheet is launched from the context of the
        // row that was actually tapped.
        restoreButton.setOnClickListener((view) -> {
            onRestoreClicked(holder, view);
        });
        restoreButton.applyTheme();
    }

    private static void onRestoreClicked(PreferenceViewHolder holder, View view) {
        SheetLauncher.showWithoutArgs(BillingFragment.class, ContextUtils.getFragmentManager(holder.itemView.getContext()));
    }


    /**
     * Passed to setKey in the constructor. Public so other code can use the same string.
     */
    public static final String restorePreferenceKey;

    static {
        restorePreferenceKey = "UltraRestorePreference";
    }

}
