/*
 * Confirms a backup share. The primary action parses getUrl() as a URI, broadcasts it through
 * ShareReceiver as saved media named Backup with a JSON MIME type, and closes the sheet.
 */
package app.dialog;

import android.net.Uri;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.ui.sheet.DeviceSheetFragment;

import io.sellalio.lemmy_sync.jobs.media.AbstractDownloadMediaJob;
import io.sellalio.lemmy_sync.receiver.download.ShareReceiver;

public class BackupDialog extends DeviceSheetFragment {
    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_backup;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.backup_action;
    }

    @Override
    public void onPrimaryAction() {
        // getUrl() must hold the backup file's URI as a string. Uri.parse does not check it, so a
        // bad value reaches the broadcast as is.
        Uri contentUri = Uri.parse(getUrl());
        ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.SavedMedia("Backup", contentUri, "application/json"));
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.backup_title;
    }
}
