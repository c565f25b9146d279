/*
 * Saves a comma-separated list of image URLs into a new subdirectory of the chosen media folder,
 * as a background work job. downloadAlbum either opens the location picker or enqueues the job.
 * startWork then reads the URL, and runAlbumWork links a FinishCallback to the work future and
 * starts saveAlbum on a new thread. saveAlbum creates the directory and passes the URL list to
 * downloadNextImage, which fetches one image per Glide request and calls itself from each callback
 * until the list is empty. It then posts a notification that opens the folder.
 */
package io.sellalio.lemmy_sync.jobs.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.work.WorkerParameters;

import disk.cache.CacheCleaner;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.core.app.NotificationCompat;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import app.links.LinkHandler;

import app.util2.LogUtils;

import app.messaging.MessageNotifier;

import app.util.NotificationChannels;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import app.ui.picker.MediaLocationPickerFragment;

import app.image.ResourceIds;

import media.saf.DirectoryAccessException;
import media.saf.MediaSafHelper;

import app.summary.SheetLauncher;

import com.bumptech.glide.load.engine.GlideException;

import app.work.FinishCallback;
import app.work.WorkScheduler;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class DownloadAlbumJob extends AbstractDownloadMediaJob {

    public DownloadAlbumJob(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Wraps the arguments in a work request tagged "download_album" through the inherited
     * createWorkRequest and hands it to WorkScheduler; unlike downloadAlbum, it checks neither the
     * mode nor the backup folder.
     */
    public static void enqueueAlbum(String subreddit, String name, String url, int mode) {
        WorkScheduler.enqueueWork(createWorkRequest(DownloadAlbumJob.class, "download_album", subreddit, name, url, mode));
    }

    public static void downloadAlbum(FragmentManager fm,
                                     String subreddit,
                                     String name,
                                     String url,
                                     int mode) {

        // Mode 2 is rejected with a RuntimeException. Any other mode shows the location picker
        // with the same subreddit, name and url when no backup directory exists, and is enqueued
        // at once otherwise.
        if (mode == 2) {
            throw new RuntimeException("Unsupported mode: " + mode);
        } else if (!MediaSafHelper.hasBackupDir()) {
            SheetLauncher.show(MediaLocationPickerFragment.class, fm,
                    MediaLocationPickerFragment.createArguments(subreddit, name, url));
        } else {
            enqueueAlbum(subreddit, name, url, mode);
        }
    }

    /**
     * Also used as the title of the finished notification built in showAlbumSavedNotification.
     */
    @Override
    public String getKey() {
        return "Album saved";
    }

    /**
     * The URL string from the input data, assigned in startWork and read by runAlbumWork.
     */
    private String url5;

    @Override
    public String getValue() {
        return "Saving album";
    }

    @Override
    public String getLabel() {
        return "Error saving album";
    }


    /**
     * CallbackToFutureAdapter.getFuture calls this synchronously. The FinishCallback maps execute
     * to a failure result and onFinished to a success result, and whichever the download path
     * calls first completes the work. The returned object only serves as the future's debug tag.
     */
    private Object runAlbumWork(CallbackToFutureAdapter.Completer completer) {

        FinishCallback resultFuture = new FinishCallback() {
            @Override
            public void execute() {
                completer.set(Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(Result.success());
            }
        };

        onFinishedHook();

        showProgress(LinkHandler.getRedditVideoId(url5), -1);

        // The album work runs on its own thread, so this method returns and the future reaches
        // WorkManager while directory creation and the first request continue.
        new Thread() {
            @Override
            public void run() {
                saveAlbum(resultFuture);
            }
        }.start();

        return resultFuture;
    }

    @Override
    public ListenableFuture startWork() {
        logInfo("DownloadAlbumJob started!");
        // This must be assigned before getFuture, because getFuture runs runAlbumWork immediately
        // and that method reads url5.
        url5 = getInputData().getString("url");
        return CallbackToFutureAdapter.getFuture(this::runAlbumWork);
    }

    void saveAlbum(FinishCallback fr) {

        // The value CacheCleaner.md5 gives for the whole comma-joined URL string names the album
        // subdirectory.
        final String cacheFilename = CacheCleaner.md5(getUrl());
        LogUtils.logDebug("Cache filename: " + cacheFilename);

        try {
            // A DirectoryAccessException is reported as a permission error with false as the last
            // argument. Any other exception gets the generic message with true, including a
            // NullPointerException if createDirectory returns null.
            DocumentFile albumDirectory = MediaSafHelper.getOrCreateDirectory(getFolderName())
                    .createDirectory(cacheFilename);
            if (SettingsSingleton.getSettings().saveNomedia) {
                albumDirectory.createFile("sync/reddit", ".nomedia");
            }

            ArrayList<String> albumUrls = new ArrayList<>();
            // StringUtils.split treats adjacent commas as one separator, so "a,,b" yields two URLs
            // and a total of 2.
            Collections.addAll(albumUrls, StringUtils.split(getUrl(), ","));

            // The list is passed by reference and downloadNextImage removes from it, so its size
            // is taken here first as the fixed total.
            downloadNextImage(fr, albumDirectory, albumUrls.size(), albumUrls);
        } catch (DirectoryAccessException error) {
            LogUtils.logException(error);
            showErrorNotification(fr, "Cannot write to selected directory (permission error)", false);
        } catch (Exception e) {
            LogUtils.logException(e);
            showErrorNotification(fr, "Error creating directory", true);
        }
    }

    // Downloads the remaining URLs one at a time; each Glide callback starts the next one.
    void downloadNextImage(FinishCallback callback, DocumentFile parentDir, int totalImages, ArrayList<String> imagesUrls) {

        // An empty list ends the album. The count is the input total, not the number of files
        // written, because failed downloads still advance the list. An input with no URLs reports
        // "0 images saved" on the first call.
        if (imagesUrls.isEmpty()) {
            showAlbumSavedNotification(totalImages + " images saved",
                    parentDir.getUri());
            callback.onFinished();
            return;
        }

        // When shouldContinue returns false, the chain stops before the next request and the
        // remaining URLs are never fetched.
        if (!shouldContinue()) {
            return;
        }

        // Progress is the number already removed, so three URLs show 0, 1 and 2 of 3.
        showProgressNotification("Downloading album", totalImages,
                totalImages - imagesUrls.size());

        // The URL is removed before the request, so the callbacks see the shortened list. That
        // makes totalImages - imagesUrls.size() the image's 1-based index: 1 for the first of
        // three.
        String nextUrl = imagesUrls.remove(0);

        LogUtils.logDebug("Downloading: " + nextUrl);

        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                .asFile()
                .load(nextUrl)
                .priority(Priority.IMMEDIATE)
                .addListener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                     Object model,
                                     Target target,
                                     boolean isFirstResource) {

                        // A failed load skips this URL and moves on, so one broken link does not
                        // stop the album.
                        downloadNextImage(callback, parentDir, totalImages, imagesUrls);
                        // Returning false lets Glide still deliver the result to the target
                        // created by submit().
                        return false;
                    }

                    public boolean a(File resource,
                                     Object model,
                                     Target target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {

                        // The 1-based index goes to createFile. A null result skips this image
                        // without writing.
                        final DocumentFile file = MediaSafHelper.createFile(parentDir, nextUrl,
                                totalImages - imagesUrls.size());

                        if (file == null) {
                            downloadNextImage(callback, parentDir, totalImages, imagesUrls);
                            return false;
                        }

                        // A failed copy is only logged, and the chain still continues with the
                        // next URL.
                        try (OutputStream outputStream = LemmyApplication.getAppContext()
                                .getContentResolver()
                                .openOutputStream(file.getUri())) {
                            FileUtils.copyFile(resource, outputStream);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }

                        downloadNextImage(callback, parentDir, totalImages, imagesUrls);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource,
                                     Object model,
                                     Target target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        // The listener is untyped, so the resource is cast here; asFile()
                        // guarantees it is a File.
                        return a((File) resource, model, target, dataSource, isFirstResource);
                    }
                })
                .submit();
    }

    void showAlbumSavedNotification(String subject, Uri uri) {

        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setData(uri);
        // The read grant lets whichever app is picked in the chooser open the folder URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(shareIntent, "Open folder");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(appContext(), NotificationChannels.getGenericChannelId())
                        .setColor(MessageNotifier.color)
                        .setSmallIcon(ResourceIds.notificationIcon)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getKey())
                        .setContentText(subject)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivities(appContext(), getNotificationId(),
                                new Intent[]{chooser}, PendingIntent.FLAG_CANCEL_CURRENT
                                        | PendingIntent.FLAG_IMMUTABLE));

        NotificationManager mNotifyMgr = (NotificationManager) appContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // cancel(id) removes the untagged notification with this id. The result is then posted
        // under the "final" tag, so it is a separate entry that shares the id.
        mNotifyMgr.cancel(getNotificationId());
        mNotifyMgr.notify("final", getNotificationId(), mBuilder.build());
    }
}
