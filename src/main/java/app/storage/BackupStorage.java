package app.storage;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.ui.picker.BackupLocationPickerFragment;
import io.sellalio.lemmy_sync.LemmyApplication;

/**
 * The folder the user picked for settings backups (BackupLocationPickerFragment stores its tree
 * URI), reached through the storage access framework.
 */
public abstract class BackupStorage {

    public static boolean isConfigured() {
        return BackupLocationPickerFragment.getBackupDirectory() != null;
    }

    static DocumentFile getDirectory() {
        return DocumentFile.fromTreeUri(LemmyApplication.getAppContext(), Uri.parse(BackupLocationPickerFragment.getBackupDirectory()));
    }

    /**
     * Where the restore file picker opens: the backup folder.
     */
    public static Uri getInitialUri() {
        return getDirectory().getUri();
    }

    /**
     * A new plain-text file with the given name in the backup folder.
     */
    public static DocumentFile createFile(String name) {
        return getDirectory().createFile("text/plain", name);
    }
}
