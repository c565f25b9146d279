/*
 * Folder picker for subscription import and export; unlike the other pickers, it stores the URI in
 * the default preferences under subscription_location. The open methods pass a mode argument
 * through a Bundle: 0 for import and 1 for export. validateArguments reads it back, and it selects
 * both the sheet message and the screen shown after a folder is picked.
 */
package app.ui.picker;

import android.content.Context;
import android.os.Bundle;

import app.image.ResourceIdsOne;

import app.summary.SheetLauncher;

import app.util.ContextUtils;
import app.util.SettingsHelper;

import subscription.SubscriptionExportFragment;
import subscription.SubscriptionImportFragment;

public class SubscriptionLocationFragment extends DocumentTreePickerFragment {
    int mode;

    public static String getSubscriptionLocation() {
        return SettingsHelper.getDefaultPreferences().getString("subscription_location", null);
    }

    private static void startWithMode(final Context context, final int mode) {
        final Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);

        // The sheet is shown through SheetLauncher with the mode bundle as its arguments, so
        // validateArguments can read the mode.
        SheetLauncher.show(SubscriptionLocationFragment.class, ContextUtils.getFragmentManager(context),
                bundle);
    }

    public static void openWithModeOne(final Context context) {
        startWithMode(context, 1);
    }

    public static void openWithModeZero(final Context context) {
        startWithMode(context, 0);
    }

    @Override
    protected void onPickerFinished() {
        switch (mode) {
            case 0:
                SubscriptionImportFragment.showImportScreen(getContext());
                break;
            case 1:
                SubscriptionExportFragment.showExportScreen(getContext());
                break;
            // Any mode other than 0 or 1 fails fast with an exception, here and in
            // getMessageResId.
            default:
                throw new RuntimeException("Unsupported mode");
        }
    }

    @Override
    protected void onFolderPicked(final String uri) {
        SettingsHelper.getDefaultPreferences().edit().putString("subscription_location", uri).apply();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.pickerPrimaryAction;
    }

    @Override
    public void validateArguments() {
        // Bundle.getInt returns 0 when the key is absent, so a missing mode means import.
        mode = getArguments().getInt("mode");
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.pickerTitle;
    }

    @Override
    public int getMessageResId() {
        switch(mode) {
            case 0:
                return ResourceIdsOne.subscriptionImportLocationMessage;
            case 1:
                return ResourceIdsOne.subscriptionExportLocationMessage;
            default:
                throw new RuntimeException("Unsupported mode");
        }
    }
}
