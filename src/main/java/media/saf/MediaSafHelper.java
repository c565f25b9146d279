/*
 * Resolves and creates media folders under a user-chosen Storage Access Framework tree, and
 * derives file names and MIME types from media URLs. URIs of named subfolders are cached through
 * MediaLocationPickerFragment. When a write fails, createDocument clears that cache: all locations
 * if the root tree is no longer readable and writable, otherwise only the one name.
 * getIndexedFileName combines the bare name from getFileNameFromUrl with an extension mapped from
 * the URL by getMimeTypeFromUrl and extensionForMimeType, so the stored extension can differ from
 * the URL's own.
 */
package media.saf;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import app.ui.picker.MediaLocationPickerFragment;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public abstract class MediaSafHelper {

    static String TAG = "MediaSafHelper";

    /**
     * Reads the tree URI string stored by the picker on every call and logs it; nothing is kept in
     * this class.
     */
    public static String getBackupDir() {
        String backupDir = MediaLocationPickerFragment.getMediaDirectory();
        LogUtils.logDebug("backupDir: " + backupDir);
        return backupDir;
    }

    /**
     * Returns the URI of the named subdirectory of the backup directory (or of the backup directory
     * itself for an empty name), finding or creating it and caching its location.
     */
    public static Uri getDirectoryUri(@Nullable String name) {
        // A null or empty name selects the root tree itself and skips both the cache and any
        // listing.
        if (StringUtils.isEmpty(name)) {
            LogUtils.logDebugTagged(TAG, "Using root directory:" + getBackupDir());
            return DocumentFile.fromTreeUri(LemmyApplication.getAppContext(), Uri.parse(getBackupDir())).getUri();
        } else if (MediaLocationPickerFragment.hasSafUri(name)) {
            LogUtils.logDebugTagged(TAG, "Using cached location: " + MediaLocationPickerFragment.getSafUri(name));
            return Uri.parse(MediaLocationPickerFragment.getSafUri(name));
        } else {
            final DocumentFile rootDirectory = DocumentFile.fromTreeUri(LemmyApplication.getAppContext(), Uri.parse(getBackupDir()));
            DocumentFile directory = rootDirectory;
            boolean dirExists = false;

            // Every child is scanned without breaking, so if several directories share the name,
            // the last one listed wins.
            final DocumentFile[] children = rootDirectory.listFiles();

            if (children != null) {
                for (DocumentFile child : children) {
                    if (child.isDirectory() && child.getName().equals(name)) {
                        LogUtils.logDebugTagged(TAG, "Found directory:" + child.getUri());
                        directory = child;
                        dirExists = true;
                    }
                }
            }

            // Without a matching directory, a new folder with that name is created under the root.
            if (!dirExists) {
                directory = rootDirectory.createDirectory(name);
                LogUtils.logDebugTagged(TAG, "Created new directory: " + directory.getUri());
            }

            // The found or created URI is cached under the name, so later calls take the cached
            // branch above.
            MediaLocationPickerFragment.putSafUri(name, directory.getUri().toString());
            LogUtils.logDebugTagged(TAG, "Created new directory: " + directory.getUri());
            // The .nomedia marker is attempted only here, when a name is first resolved, because
            // later calls return from the cached branch.
            if (SettingsSingleton.getSettings().saveNomedia) {
                directory.createFile("sync/reddit", ".nomedia");
            }
            return directory.getUri();
        }
    }

    public static Uri createDocument(@Nullable String name, @NonNull String imageUrl) throws DirectoryAccessException, SaveFailedException {
        try {
            // Any exception while resolving the folder or creating the document lands in the
            // catch, which decides how much cached state to forget.
            final Uri parentDocumentUri = MediaSafHelper.getDirectoryUri(name);

            String mimeType = getMimeTypeFromUrl(imageUrl);
            String fileName = getFileName(imageUrl);
            return DocumentsContract.createDocument(LemmyApplication.getAppContext().getContentResolver(), parentDocumentUri, mimeType, fileName);
        } catch (Exception ex) {
            LogUtils.logException(ex);

            /**
             * If the root directory is no longer accessible, forget all media locations and throw DirectoryAccessException
             */
            final DocumentFile rootDirectory = DocumentFile.fromTreeUri(LemmyApplication.getAppContext(), Uri.parse(getBackupDir()));
            // An unreachable root makes every cached subfolder useless, so all of them are cleared
            // before the access loss is reported.
            if (rootDirectory == null || !rootDirectory.exists() || !rootDirectory.canWrite() || !rootDirectory.canRead()) {
                MediaLocationPickerFragment.clearAllMediaLocations();
                throw new DirectoryAccessException();

                /**
                 * Else forget the cached location of the named directory
                 **/
            } else if (StringUtils.isNotEmpty(name)) {
                // With a usable root, the failure is put down to the named folder's cached URI,
                // which is dropped so the next call looks the folder up again or recreates it.
                MediaLocationPickerFragment.removeSafUri(name);
                throw new SaveFailedException();
            } else {
                // An empty name with a usable root has no cached entry to drop, so an unchecked
                // exception is thrown instead.
                throw new RuntimeException("Unknown error");
            }
        }
    }

    /**
     * Creates a file in an already resolved directory, with an index-prefixed display name from
     * getIndexedFileName; index 2 and a URL ending in cat.png give 2_cat.png.
     */
    public static DocumentFile createFile(DocumentFile directory, String imageUrl, int index) {
        String mimeType = getMimeTypeFromUrl(imageUrl);
        String fileName = getIndexedFileName(imageUrl, index);
        return directory.createFile(mimeType, fileName);
    }


    /**
     * Maps known MIME types to a dot-prefixed extension; any other type, including null, falls
     * back to .jpg.
     */
    public static String extensionForMimeType(String mimeType) {
        if ("image/gif".equalsIgnoreCase(mimeType)) {
            return ".gif";
        } else if ("image/jpg".equalsIgnoreCase(mimeType)) {
            return ".jpg";
        } else if ("image/jpeg".equalsIgnoreCase(mimeType)) {
            return ".jpeg";
        } else if ("image/pjpeg".equalsIgnoreCase(mimeType)) {
            return ".pjpeg";
        } else if ("image/png".equalsIgnoreCase(mimeType)) {
            return ".png";
        } else if ("video/mp4".equalsIgnoreCase(mimeType)) {
            return ".mp4";
        } else if ("video/webm".equalsIgnoreCase(mimeType)) {
            return ".webm";
        } else if ("image/webp".equalsIgnoreCase(mimeType)) {
            return ".webp";
        } else {
            return ".jpg";
        }
    }


    private static String getFileNameFromUrl(@NonNull String imageUrl) {
        String[] parts = imageUrl.split("/");
        String fileName = parts[parts.length - 1];

        if (!StringChecks2.isEmpty(fileName) && fileName.contains("?")) {
            fileName = fileName.split("\\?")[0];
        }

        if (!StringChecks2.isEmpty(fileName) && fileName.contains("#")) {
            fileName = fileName.split("#")[0];
        }

        if (!StringChecks2.isEmpty(fileName) && fileName.contains(".")) {
            fileName = fileName.split("\\.")[0];
        }

        return fileName.replace(".gif", "")
                .replace(".jpg", "")
                .replace(".jpeg", "")
                .replace(".pjpeg", "")
                .replace(".png", "")
                .replace(".mp4", "")
                .replace(".webm", "")
                .replace(".webp", "");
    }

    /**
     * Passes -1 to mean no index prefix, since getIndexedFileName adds a prefix only for an index
     * of 0 or more.
     */
    public static String getFileName(@NonNull String imageUrl) {
        return getIndexedFileName(imageUrl, -1);
    }

    public static String getIndexedFileName(@NonNull String imageUrl, int index) {
        // An empty URL yields null rather than a name.
        if (StringChecks2.isEmpty(imageUrl)) return null;
        String fileName = getFileNameFromUrl(imageUrl);
        String mimeType = getMimeTypeFromUrl(imageUrl);
        // The extension comes from the mapped MIME type, not from the URL, so x.gif?format=mp4 is
        // named x.mp4.
        String extension = extensionForMimeType(mimeType);
        if (index > -1) {
            return index + "_" + fileName + extension;
        }

        return fileName + extension;
    }

    public static String getMimeTypeFromUrl(@NonNull String imageUrl) {
        // This check runs before extension parsing, because the platform helper ignores the query
        // and would report gif for such a URL.
        if (imageUrl.contains(".gif?format=mp4")) {
            return "video/mp4";
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);

        // Recognized extensions map directly and others defer to the platform table, which can
        // return null; a URL without a detectable extension is assumed to be JPEG.
        if (!StringChecks2.isEmpty(extension)) {
            if ("gif".equals(extension)) {
                return "image/gif";
            } else if ("jpg".equals(extension)) {
                return "image/jpg";
            } else if ("jpeg".equals(extension)) {
                return "image/jpeg";
            } else if ("pjpeg".equals(extension)) {
                return "image/pjpeg";
            } else if ("png".equals(extension)) {
                return "image/png";
            } else if ("mp4".equals(extension)) {
                return "video/mp4";
            } else if ("webm".equals(extension)) {
                return "video/webm";
            } else if ("webp".equals(extension)) {
                return "image/webp";
            } else {
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        } else {
            return "image/jpeg";
        }
    }

    /**
     * Unlike getDirectoryUri, this checks root access first and uses findFile instead of a full
     * scan. It neither reads nor updates the per-name cache, but it clears all locations when the
     * root is unusable.
     */
    public static DocumentFile getOrCreateDirectory(String name) throws DirectoryAccessException {

        final DocumentFile rootDirectory = DocumentFile.fromTreeUri(LemmyApplication.getAppContext(), Uri.parse(getBackupDir()));

        if (rootDirectory == null || !rootDirectory.exists() || !rootDirectory.canWrite() || !rootDirectory.canRead()) {
            MediaLocationPickerFragment.clearAllMediaLocations();
            throw new DirectoryAccessException();
        } else if (StringUtils.isEmpty(name)) {
            return rootDirectory;
        } else {
            DocumentFile directory = rootDirectory.findFile(name);

            // A missing entry, a non-directory or an unreadable match leads to creating a new
            // directory with that name.
            if (directory == null || !directory.isDirectory() || !directory.canRead() || !directory.canRead()) {
                directory = rootDirectory.createDirectory(name);
            }
            return directory;
        }
    }

    /**
     * True when a tree URI string has been stored; it does not check that the tree is still
     * accessible.
     */
    public static boolean hasBackupDir() {
        return StringUtils.isNotEmpty(getBackupDir());
    }

}
