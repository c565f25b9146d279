/*
 * Downloads a single media URL as a background work job and either saves it to the chosen folder
 * or copies it to a share cache. startWork hands runMediaWork to CallbackToFutureAdapter.
 * resolveMediaUrl turns host-specific links into a direct URL, sometimes through a request on the
 * background queue, and each success path stores that URL with setUrl and calls startDownload. The
 * download then chains Glide requests: loadBitmap fetches a Bitmap, downloadImageFile fetches the
 * same URL as a File, and saveMedia writes it on a new thread and completes the FinishCallback.
 */
package io.sellalio.lemmy_sync.jobs.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.receiver.download.RetryReceiver;
import io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;

import java.io.File;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import app.links.LinkClassifier;
import app.links.LinkHandler;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

import app.ui.picker.MediaLocationPickerFragment;

import app.requests.DeviantArtRequest;
import app.requests.XkcdRequest;
import app.requests.StreamableRequest;

import app.image.ResourceIdsOne;

import media.saf.DirectoryAccessException;
import media.saf.MediaSafHelper;
import media.saf.SaveFailedException;

import app.summary.SheetLauncher;

import app.media.ErrorMessages;

import app.ui.common.ToastUtils;

import com.bumptech.glide.load.engine.GlideException;

import androidx.core.util.Pair;

import app.work.FinishCallback;
import app.work.WorkScheduler;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class DownloadMediaJob extends AbstractDownloadMediaJob {

    public DownloadMediaJob(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public String getKey() {
        return "Media saved";
    }

    /**
     * Any mode other than 1, 2 or 3 throws before anything is enqueued, and only mode 1 shows the
     * download toast.
     */
    public static void enqueueMedia(String subreddit, String name, String url, int mode) {

        // Mode 1 saves to the chosen folder, modes 2 and 3 share the file
        if (mode == 1) {
            ToastUtils.showToast(ResourceIdsOne.downloadToastMessage);
        } else if (mode != 2 && mode != 3) {
            throw new RuntimeException("Unsupported mode");
        }

        WorkScheduler.enqueueWork(createWorkRequest(DownloadMediaJob.class, "download_media", subreddit, name, url, mode));
    }

    public static void downloadMedia(FragmentManager fm,
                                     String subreddit,
                                     String name,
                                     String url,
                                     int mode) {

        // Only mode 1 needs a backup directory, so only it can open the location picker. Modes 2
        // and 3 go straight to enqueueMedia, which still rejects unknown modes.
        if (mode == 1 && !MediaSafHelper.hasBackupDir()) {
            SheetLauncher.show(MediaLocationPickerFragment.class, fm,
                    MediaLocationPickerFragment.createArguments(subreddit, name, url));
        } else {
            enqueueMedia(subreddit, name, url, mode);
        }
    }

    /**
     * The Bitmap is only passed on to showSavedNotification, and the File is the downloaded copy
     * that gets written out. cancelNotification runs on the calling thread before the copy thread
     * starts.
     */
    void saveMedia(FinishCallback fr, Bitmap bitmap, File resource) {
        cancelNotification();

        new Thread() {
            @Override
            public void run() {

                // The mode is read again on the new thread. Modes outside 1 to 3 do nothing here,
                // and downloadImageFile already filters them out.
                if (getMode() == 1) {
                    try {
                        final SavedMedia savedMedia = saveToMediaStore(resource,
                                getFolderName(), getUrl());
                        showSavedNotification(bitmap, getUrl(), savedMedia.getUri());
                        fr.onFinished();
                    } catch (SaveFailedException error) {
                        Intent intent = new Intent(appContext(), RetryReceiver.class);
                        intent.putExtra("id", getNotificationId());
                        intent.putExtra("title", getTitle());
                        intent.putExtra("subreddit", getFolderName());
                        intent.putExtra("url", getUrl());
                        intent.putExtra("mode", getMode());
                        appContext().sendBroadcast(intent);
                    } catch (DirectoryAccessException error) {
                        // Permission errors pass false as the last argument, while other failures
                        // in both branches pass true.
                        showErrorNotification(fr, "Cannot write to selected directory (permission error)", false);
                    } catch (Exception e) {
                        showErrorNotification(fr, "Unknown error while copying file", true);
                    }
                } else if (getMode() == 2 || getMode() == 3) {

                    try {
                        final SavedMedia savedMedia = copyToShareCache(resource, getUrl());
                        // Mode 3 marks the copy as shared before broadcastShare, and mode 2 sets
                        // the flag to false.
                        savedMedia.shared = getMode() == 3;
                        broadcastShare(savedMedia);
                        fr.onFinished();
                    } catch (Exception e) {
                        showErrorNotification(fr, "Error copying file", true);
                    }
                }
            }
        }.start();
    }

    @Override
    public String getValue() {
        return "Saving media";
    }

    /**
     * Second request for the same URL, this time as a File, so that both the Bitmap from
     * loadBitmap and the file reach saveMedia.
     */
    void downloadImageFile(FinishCallback fr, Bitmap bitmap) {
        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                .asFile()
                .load(getUrl())
                .priority(Priority.IMMEDIATE)
                .addListener(new RequestListener() {
                    public boolean a(File resource,
                                     Object model,
                                     Target target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {

                        if (1 == getMode()
                                || 2 == getMode()
                                || 3 == getMode()) {
                            saveMedia(fr, bitmap, resource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target,
                                     boolean isFirstResource) {
                        // A failed file load ends in an error notification, with no retry.
                        showErrorNotification(fr, ErrorMessages.getMessage(37), true);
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

    /**
     * First stage of the chain. A successful decode passes the Bitmap to downloadImageFile.
     */
    void loadBitmap(FinishCallback fr) {
        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                .asBitmap()
                .load(getUrl())
                .priority(Priority.IMMEDIATE)
                .addListener(new RequestListener() {
                    public boolean a(Bitmap resource,
                                     Object model,
                                     Target target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        if (1 == getMode()
                                || 2 == getMode()
                                || 3 == getMode()) {
                            downloadImageFile(fr, resource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target,
                                     boolean isFirstResource) {
                        // If the URL cannot be decoded as a bitmap, the chain stops here and
                        // downloadImageFile is never started.
                        showErrorNotification(fr, ErrorMessages.getMessage(37), true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource,
                                     Object model,
                                     Target target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        // The cast holds because asBitmap() was requested.
                        return a((Bitmap) resource, model, target, dataSource, isFirstResource);
                    }
                })
                .submit();
    }

    void startDownload(FinishCallback fr) {

        // Every resolved URL passes through here, so a job that should not continue stops before
        // any Glide request.
        if (!shouldContinue()) {
            return;
        }
        logInfo("Attempting to download media: " + getUrl());
        loadBitmap(fr);
    }

    @Override
    public String getLabel() {
        return "Error saving media";
    }

    private void handleStringResponse(FinishCallback callback, String url) {
        // Each resolver success stores the resolved URL with setUrl before startDownload, whose
        // stages read it back through getUrl.
        setUrl(url);
        startDownload(callback);
    }

    private void handleError(FinishCallback callback, VolleyError error) {
        // Every resolver error shows the same message with true as the last argument, and the
        // VolleyError is not inspected.
        showErrorNotification(callback, "Media not available", true);
    }

    private void handleGfycatResponse(FinishCallback callback, String url) {
        LogUtils.logDebug("RESPONSE: " + url);
        setUrl(url);
        startDownload(callback);
    }

    private void handleGfycatError(FinishCallback callback, VolleyError error) {
        showErrorNotification(callback, "Media not available", true);
    }

    private void handleVideoResponse(FinishCallback callback, String url) {
        setUrl(url);
        startDownload(callback);
    }

    private void handleVideoError(FinishCallback callback, VolleyError error) {
        showErrorNotification(callback, "Media not available", true);
    }

    private void handleResponsePair(FinishCallback callback, Pair pair) {
        // XkcdRequest delivers a Pair, and only its second element is used as the download URL.
        setUrl((String) pair.second);
        startDownload(callback);
    }

    private void handleResponsePairError(FinishCallback callback, VolleyError error) {
        showErrorNotification(callback, "Media not available", true);
    }

    private void resolveMediaUrl(FinishCallback callback, String url) {

        LogUtils.logDebug("MEDIA: " + url);

        // The checks run in order and the first matching host wins. A URL that matches none is
        // downloaded as it is.
        if (LinkClassifier.isDeviantArt(url)) {
            LemmyApplication.backgroundRequestQueue.add(new DeviantArtRequest(url,
                    s -> handleStringResponse(callback, s),
                    error -> handleError(callback, error)));
        } else if (LinkClassifier.isRedgifs(url)) {
            // Redgifs needs no lookup request: the lowercased id from getGfycatId2 goes into a
            // fixed proxy URL and the download starts at once.
            final String name = StringUtils.lowerCase(LinkHandler.getGfycatId2(url));
            setUrl("https://ap.media-proxy.example/redVidHd?name=" + name);
            startDownload(callback);
        } else if (LinkClassifier.isGfycat(url)) {
            LemmyApplication.backgroundRequestQueue.add(new GrabGfycatRequest(url, true,
                    s -> handleGfycatResponse(callback, s),
                    error -> handleGfycatError(callback, error)));
        } else if (LinkClassifier.isStreamable(url)) {
            LemmyApplication.backgroundRequestQueue.add(new StreamableRequest(url,
                    s -> handleVideoResponse(callback, s),
                    error -> handleVideoError(callback, error)));
        } else if (LinkClassifier.isXkcdLink(url)) {
            LemmyApplication.backgroundRequestQueue.add(new XkcdRequest(url,
                    s -> handleResponsePair(callback, s),
                    error -> handleResponsePairError(callback, error)));
        } else {
            setUrl(url);
            startDownload(callback);
        }
    }

    /**
     * getFuture calls this synchronously. execute completes the work with a failure result and
     * onFinished with a success result.
     */
    private Object runMediaWork(CallbackToFutureAdapter.Completer completer) {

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

        // Only mode 1 shows a progress notification. The share modes run without one.
        if (getMode() == 1) {
            showProgress(null, -1);
        }

        // The raw input URL is passed here rather than getUrl, because resolveMediaUrl sets the
        // job's URL itself.
        resolveMediaUrl(resultFuture, getInputData().getString("url"));

        return resultFuture;
    }

    @Override
    public ListenableFuture startWork() {
        logInfo("DownloadMediaJob started: " + getNotificationId());
        // No field has to be set before getFuture here, because runMediaWork reads the URL
        // straight from the input data.
        return CallbackToFutureAdapter.getFuture(this::runMediaWork);
    }
}
