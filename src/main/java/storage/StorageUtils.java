package storage;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.ui.picker.SubscriptionLocationFragment;

import io.sellalio.lemmy_sync.LemmyApplication;

/**
 * The folder picked for subscription exports and imports (a document tree the user granted).
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    private static DocumentFile getFolder() {
        String location = SubscriptionLocationFragment.getSubscriptionLocation();
        if (location == null) {
            return null;
        }
        return DocumentFile.fromTreeUri(LemmyApplication.getAppContext(), Uri.parse(location));
    }

    /**
     * True once a folder is picked that still exists and can be read and written.
     */
    public static boolean isStorageAccessGranted() {
        DocumentFile folder = getFolder();
        return folder != null && folder.exists() && folder.canRead() && folder.canWrite();
    }

    /**
     * Creates a new plain-text file of that name in the picked folder.
     */
    public static DocumentFile createExportFile(String name) {
        DocumentFile folder = getFolder();
        DocumentFile file = folder == null ? null : folder.createFile("text/plain", name);
        if (file == null) {
            throw new IllegalStateException("Cannot create " + name);
        }
        return file;
    }

    /**
     * The picked folder, where a file picker opens; null before one is picked.
     */
    public static Uri getInitialUri() {
        DocumentFile folder = getFolder();
        return folder == null ? null : folder.getUri();
    }
}
