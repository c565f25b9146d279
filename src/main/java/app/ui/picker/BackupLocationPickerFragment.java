/*
 * Document tree picker that stores the chosen folder URI under directory_backup in the
 * account-scoped preferences. getBackupDirectory reads that value back and returns null until a
 * folder has been picked.
 */
package app.ui.picker;

import app.image.ResourceIdsOne;

import app.util.SettingsHelper;

public class BackupLocationPickerFragment extends DocumentTreePickerFragment {

    public static String getBackupDirectory() {
        return SettingsHelper.getAccountPreferencesFor("BackupLocationSelectionBottomSheetFragment")
                .getString("directory_backup", null);
    }

    @Override
    protected void onFolderPicked(final String uri) {
        // Overwrites any earlier choice; apply writes to disk asynchronously, but later reads see
        // the new value at once.
        SettingsHelper.getAccountPreferencesFor("BackupLocationSelectionBottomSheetFragment")
                .edit()
                .putString("directory_backup", uri)
                .apply();
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.pickerPrimaryAction;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.pickerTitle;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.backupLocationMessage;
    }
}
