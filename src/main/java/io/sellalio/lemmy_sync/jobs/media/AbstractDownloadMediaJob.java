/*
 * Base for WorkManager jobs that download a media URL and then save or share it, reporting to the
 * user through notifications. The job's title, subreddit, URL and mode come from the input Data
 * that createWorkRequest packs. Every notification for one job uses the same time-derived id with
 * different tags: untagged for progress, "final" for the saved result and "error" for failures. A
 * failed flag and the worker's stopped state gate all notification updates through shouldContinue.
 * showErrorNotification sets that flag and ends the job through its FinishCallback.
 * saveToMediaStore and copyToShareCache turn a downloaded file into a SavedMedia record.
 */
package io.sellalio.lemmy_sync.jobs.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import app.util.NotificationChannels;

import app.messaging.MessageNotifier;

import androidx.core.app.NotificationCompat;

import app.image.ResourceIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.receiver.download.CancelledReceiver;
import io.sellalio.lemmy_sync.receiver.download.DeleteReceiver;
import io.sellalio.lemmy_sync.receiver.download.RetryReceiver;
import io.sellalio.lemmy_sync.receiver.download.ShareReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import app.util2.LogUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import media.saf.DirectoryAccessException;
import media.saf.MediaSafHelper;
import media.saf.SaveFailedException;

import api.TextProvider;

import app.work.FinishCallback;

import disk.cache.CacheCleaner;

public abstract class AbstractDownloadMediaJob extends ListenableWorker implements TextProvider {
    private String url;
    private String title;

    private String subreddit;

    /**
     * Selects the save behavior: modes 2 and 3 route files to the "shared" folder (see
     * getFolderName), and 1 is used when the input omits the key.
     */
    private int mode;
    /**
     * Taken from the clock at construction; it serves as the notification id and PendingIntent
     * request code for everything this job posts.
     */
    private final int notificationId;

    /**
     * Set once an error notification is shown; from then on shouldContinue blocks further
     * notifications.
     */
    private boolean failed;

    public AbstractDownloadMediaJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Casting millis to int keeps only the low 32 bits of the clock, so the id may be
        // negative.
        notificationId = (int) System.currentTimeMillis();
        // Keys read here must match those written by createInputData; a missing string key yields
        // null.
        setTitle(getInputData().getString("title"));
        setSubreddit(getInputData().getString("subreddit"));
        setMode(getInputData().getInt("mode", 1));
        setUrl(getInputData().getString("url"));
    }

    public static Data createInputData(String title, String subreddit, String url, int mode) {
        Data.Builder builder = new Data.Builder();
        builder.putString("title", title);
        builder.putString("subreddit", subreddit);
        builder.putString("url", url);
        builder.putInt("mode", mode);
        return builder.build();
    }

    private String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * Builds a one-shot request with no delay and no constraints, tagged so callers can find or
     * cancel it by that tag.
     */
    public static OneTimeWorkRequest createWorkRequest(Class clazz, String tag, String title, String subreddit, String url, int mode) {
        OneTimeWorkRequest.Builder workRequest = new OneTimeWorkRequest.Builder(clazz);

        return workRequest
                .setInitialDelay(0, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .addTag(tag)
                .setInputData(createInputData(title, subreddit, url, mode))
                .build();
    }

    void showProgress(String message, int progress) {
        // Percentage form: max is fixed at 100, so a progress of 40 shows a bar 40% full.
        showProgressNotification(message, 100, progress);
    }

    void showProgressNotification(String message, int max, int progress) {
        // Nothing is posted once the job has failed or been stopped, so a late update cannot
        // reappear over an error or cancel.
        if (!shouldContinue()) {
            return;
        }
        logInfo(message + " - " + progress);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(appContext(), NotificationChannels.getGenericChannelId())
                .setColor(MessageNotifier.color)
                .setSmallIcon(ResourceIds.downloadIcon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getValue());

        if (StringUtils.isNotEmpty(message)) {
            notification.setContentText(message);
        }

        // Dismissing the progress notification broadcasts to CancelledReceiver with the
        // notification id and this worker's UUID.
        Intent intent = new Intent(appContext(), CancelledReceiver.class);
        intent.putExtra("id", getNotificationId());
        intent.putExtra("job_uid", getId());

        // The request code is the notification id, so each progress call updates this job's delete
        // intent in place instead of adding another.
        notification.setDeleteIntent(PendingIntent.getBroadcast(appContext(), getNotificationId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // -1 means the progress is unknown, so an indeterminate bar is shown
        if (progress == -1) {
            notification.setProgress(max, max, true);
        } else {
            notification.setProgress(max, progress, false);
        }

        Notification n = notification.getNotification();
        // Auto-cancel removes the notification when the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) appContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(getNotificationId(), n);
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    void onFinishedHook() {
    }

    protected SavedMedia saveToMediaStore(File file, String folderName, String fileName)
            throws DirectoryAccessException, SaveFailedException {

        try {
            // The MIME type is derived from the file name, not from the file's bytes.
            String mimeType = MediaSafHelper.getMimeTypeFromUrl(fileName);

            Uri uri = MediaSafHelper.createDocument(folderName, fileName);

            // A null document URI means nothing could be created, and the caller gets null instead
            // of an exception.
            if (uri == null) {
                return null;
            }
            // Touches the local source file's timestamp and logs whether that worked; the result
            // does not affect the save.
            LogUtils.logDebug("SUCCESS: " + file.setLastModified(System.currentTimeMillis()));

            // try-with-resources closes the output stream even if the copy throws.
            try (OutputStream out = LemmyApplication.getAppContext().getContentResolver().openOutputStream(uri)) {
                FileUtils.copyFile(file, out);
            }
            // From API 29, the document URI is swapped for its MediaStore URI where possible; on
            // any error, the document URI is kept.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                try {
                    uri = MediaStore.getMediaUri(appContext(), uri);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
            return new SavedMedia(title, uri, mimeType);
        } catch (SaveFailedException e) {
            // The two checked types are rethrown as new exceptions of the same type; any other
            // error is logged and becomes an unchecked RuntimeException.
            throw new SaveFailedException();
        } catch (DirectoryAccessException e) {
            throw new DirectoryAccessException();
        } catch (Exception e) {
            LogUtils.logException(e);
            throw new RuntimeException("Error copying file");
        }
    }

    protected SavedMedia copyToShareCache(File file, String fileName) {
        try {
            String mimeType = MediaSafHelper.getMimeTypeFromUrl(fileName);
            // The cache name is the MD5 of the file name plus an extension for its MIME type, so
            // sharing the same name again overwrites one cached file instead of adding copies.
            File shareFile = new File(LemmyApplication.getAppContext().getExternalCacheDir(), "shared/" + CacheCleaner.md5(fileName) + MediaSafHelper.extensionForMimeType(mimeType));
            // Passing false means the copy does not keep the source file's modification date.
            FileUtils.copyFile(file, shareFile, false);
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this cache folder, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(LemmyApplication.getAppContext(), "io.sellalio.lemmy_sync.provider", shareFile);
            return new SavedMedia(title, uri, mimeType);
        } catch (Exception e) {
            // Every failure is logged and rethrown as an unchecked RuntimeException.
            LogUtils.logException(e);
            throw new RuntimeException("Error copying file");
        }
    }

    /**
     * Writes at info level under the subclass's simple class name.
     */
    protected void logWarning(String message) {
        LogUtils.logInfoTagged(getLogTag(), message);
    }

    protected Context appContext() {
        return LemmyApplication.getAppContext();
    }

    public int getMode() {
        return mode;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getFolderName() {
        // Example: mode 2 gives "shared"; mode 1 with subfolders enabled gives the subreddit,
        // which is null if the input omitted it; otherwise the result is null.
        if (mode == 2 || mode == 3) {
            return "shared";
        } else if (SettingsSingleton.getSettings().subFolders) {
            return subreddit;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public final void onStopped() {
        NotificationManager nManager = (NotificationManager) appContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(getNotificationId());
        nManager.cancel("final", getNotificationId());
        nManager.cancel("error", getNotificationId());

        LogUtils.logDebug("STOPPED");
    }

    protected void logInfo(String message) {
        LogUtils.logDebugTagged(getLogTag(), message);
    }

    void cancelNotification() {
        NotificationManager nManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the untagged progress notification; the tagged "final" and "error"
        // notifications stay.
        nManager.cancel(getNotificationId());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    void broadcastShare(SavedMedia savedMedia) {
        ShareReceiver.broadcastShare(savedMedia);
    }

    protected boolean shouldContinue() {
        // Returns false once an error notification has been shown or WorkManager has stopped the
        // worker; all three notification methods check it first.
        if (failed) {
            LogUtils.logDebugTagged("should-continue", "Error encountered");
            return false;
        }
        if (isStopped()) {
            LogUtils.logDebugTagged("should-continue", "Is stopped");
            return false;
        }

        return true;
    }

    void showSavedNotification(Bitmap bitmap, String message, Uri uri) {
        if (!shouldContinue()) {
            return;
        }

        // The message doubles as the file name for MIME lookup, so its extension decides the type
        // given to the viewer and share intents.
        logInfo("Media saved: " + message);

        Intent saveAsIntent = new Intent(Intent.ACTION_VIEW);
        saveAsIntent.setDataAndType(uri, MediaSafHelper.getMimeTypeFromUrl(message));
        // Grants the viewing app temporary read access to the saved URI.
        saveAsIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(appContext(), NotificationChannels.getGenericChannelId())
                .setColor(MessageNotifier.color)
                .setSmallIcon(ResourceIds.downloadIcon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getKey())
                .setContentText(message);

        // Tapping the notification opens the saved file in a viewer.
        notification.setContentIntent(PendingIntent.getActivities(appContext(), getNotificationId(),
                new Intent[]{saveAsIntent}, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(MediaSafHelper.getMimeTypeFromUrl(message));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(MediaSafHelper.getMimeTypeFromUrl(message));

        // Wrapping the share intent in a chooser makes the system ask which app to share with each
        // time.
        Intent shareFile = Intent.createChooser(shareIntent, null);

        // Uses the same request code as the viewer intent; the two PendingIntents stay distinct
        // because their intents have different actions.
        PendingIntent sharePendingIntent = PendingIntent.getActivity(
                appContext(),
                getNotificationId(),
                shareFile,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        notification.addAction(ResourceIds.shareIcon, "Share", sharePendingIntent);

        Intent deleteIntent = new Intent(appContext(), DeleteReceiver.class);
        // The delete broadcast carries the URI as a string along with the notification id.
        deleteIntent.putExtra("uri", uri.toString());
        deleteIntent.putExtra("id", getNotificationId());
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(appContext(), getNotificationId(), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.addAction(ResourceIds.deleteIcon, "Delete", deletePendingIntent);

        Notification n;
        // With a bitmap, the notification expands to show it as a big picture and uses it as the
        // large icon; without one, a plain notification is posted.
        if (bitmap != null) {
            n = new NotificationCompat.BigPictureStyle(notification.setContentTitle(getKey()).setContentText(message).setSmallIcon(ResourceIds.downloadIcon).setLargeIcon(bitmap)).bigPicture(bitmap).build();
        } else {
            n = notification.getNotification();
        }

        n.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager nManager = (NotificationManager) appContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is removed, and the result is posted under the tag "final"
        // with the same id, so it replaces the progress bar on screen.
        nManager.cancel(getNotificationId());
        nManager.notify("final", getNotificationId(), n);
    }

    void showErrorNotification(FinishCallback finishCallback, String message, boolean showRetry) {
        // If the job has already failed or been stopped, this returns without posting and without
        // calling the callback.
        if (!shouldContinue()) {
            return;
        }
        // Set before posting, so any later progress or saved calls are suppressed.
        failed = true;
        logWarning(message);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(appContext(), NotificationChannels.getPassiveChannelId())
                .setColor(MessageNotifier.color)
                .setContentTitle(getLabel())
                .setContentText(message)
                .setSmallIcon(ResourceIds.downloadIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (showRetry) {
            // Retry carries the fields needed to rebuild the job. The folder name, not the raw
            // subreddit, goes under "subreddit", so modes 2 and 3 send "shared".
            Intent retryIntent = new Intent(appContext(), RetryReceiver.class);
            retryIntent.putExtra("id", getNotificationId());
            retryIntent.putExtra("title", getTitle());
            retryIntent.putExtra("subreddit", getFolderName());
            retryIntent.putExtra("url", getUrl());
            retryIntent.putExtra("mode", getMode());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext(), getNotificationId(), retryIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.addAction(ResourceIds.retryIcon, "Retry", pendingIntent);
        }


        NotificationManager nManager = (NotificationManager) appContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(getNotificationId());
        nManager.notify("error", getNotificationId(), notification.build());
        // Ends the job through the callback's failure path after the error notification is posted.
        finishCallback.execute();
    }

    /**
     * A Serializable record of a saved file. The URI is kept as a string because android.net.Uri
     * is not Serializable. shared stays false unless set after construction.
     */
    public static class SavedMedia implements Serializable {
        public String title;
        public String uriString;
        public String mimeType;
        public boolean shared;

        public SavedMedia(String title, Uri uri, String mimeType) {
            this.title = title;
            // The uri must be non-null, since toString is called on it.
            this.uriString = uri.toString();
            this.mimeType = mimeType;
        }

        public Uri getUri() {
            // Parses a new Uri from the stored string on each call.
            return Uri.parse(uriString);
        }
    }
}
