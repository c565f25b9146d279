/*
 * Deletes cache files older than a given number of days from several app cache directories.
 * clearOldCache calls clearDirectory on several subdirectories of the external cache and then on
 * the internal cache. clearDirectory recurses into each subdirectory whose name is not in
 * imageCacheDirNames, deleting files whose age in whole days is at least the limit and leaving
 * directories in place. md5 and toHex turn a string into a lowercase hex digest.
 */
package disk.cache;

import android.content.Context;
import android.util.Log;

import app.util.AppLog;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public abstract class CacheCleaner {
    static String[] cacheDirNames = {"images", "okHttpCache", "volley", "serialized", "redditVideoCache", "org.chromium.android_webview", "Webview", "redditVideoCache", "manifestCache", "shared"};
    /**
     * Subdirectory names, compared ignoring case, that clearDirectory never enters, so their files
     * survive at any age.
     */
    static String[] imageCacheDirNames = {"image_manager_disk_cache"};

    private static String toHex(byte[] array) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Masking with 0xFF maps the signed byte to 0 to 255, so -1 becomes ff and not
            // ffffffff. Single digits are padded, so 10 becomes 0a.
            String val = Integer.toHexString(array[i] & 0xFF);
            if (val.length() == 1) {
                hex.append('0');
            }
            hex.append(val);
        }
        return hex.toString();
    }

    public static void clearOldCache(Context context, int age) {
        long date = new Date().getTime();

        clearDirectory(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "redditVideoCache"), age, "redditVideoCache");
        clearDirectory(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "shared"), age, "shared");
        clearDirectory(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "images"), age, "images");
        clearDirectory(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "manifestCache"), age, "manifestCache");
        clearDirectory(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "okHttpCache"), age, "okHttpCache");
        clearDirectory(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "images"), age, "images");
        clearDirectory(new File(context.getCacheDir(), "images"), age, "images");
        // Clearing the internal cache root last also reaches every subdirectory there that is not
        // excluded; name only labels the log lines.
        clearDirectory(context.getCacheDir(), age, "cache");
    }

    private static void clearDirectory(File directory, int age, String name) {
        long date = new Date().getTime();

        // A missing, unwritable or unlistable directory is skipped without error.
        if (directory == null)
            return;
        if (!directory.exists())
            return;
        if (!directory.canWrite())
            return;

        String files[] = directory.list();
        if (files == null)
            return;

        for (int i = files.length - 1; i >= 0; i--) {
            try {
                File f = new File(directory, files[i]);
                if (f.isDirectory()) {
                    LogUtils.logDebugTagged("ImageCache", "Sub-directory encounced " + f.getAbsolutePath());
                    boolean canClean = true;
                    for (int c = 0; c < imageCacheDirNames.length; c++) {
                        if (imageCacheDirNames[c].equalsIgnoreCase(f.getName())) {
                            canClean = false;
                        }

                    }
                    if (canClean) {
                        clearDirectory(f, age, name);
                        LogUtils.logDebugTagged("ImageCache", "Clearing directory: " + f.getAbsolutePath());
                    } else {
                        LogUtils.logDebugTagged("ImageCache", "Skipping unknown directory: " + f.getAbsolutePath());
                    }
                    // A subdirectory's own age is never checked and it is never deleted; only its
                    // contents are.
                    continue;
                }
                long diff = date - new Date(f.lastModified()).getTime();
                // Integer division truncates to whole days. A file 47 hours old counts as 1 day,
                // so it is deleted with age 1 and kept with age 2, and age 0 deletes every file.
                int days = (int) (diff / (1000 * 60 * 60 * 24));
                if (days >= age) {
                    if (!f.isDirectory()) {
                        LogUtils.logDebugTagged("ImageCache", "Deleting " + name + ": " + f.getAbsolutePath());

                        f.delete();
                    } else {
                        AppLog.logEvent(Log.ERROR, "ImageCache", "Directory encountered: " + f.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // A failure on one entry is logged and the loop goes on to the next.
                LogUtils.logException(e);
            }
        }
    }

    public static String md5(String s) {
        String digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            digest = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support, the result is the decimal String.hashCode instead of a hex
            // digest.
            digest = String.valueOf(s.hashCode());
        }

        return digest;
    }
}
