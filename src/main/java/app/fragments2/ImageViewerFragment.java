/*
 * Shows one media item in the viewer. onCreateView binds the views, onViewCreated reads the
 * arguments and saved state, and onActivityCreated calls loadMedia, which routes the URL by host
 * and extension. The routes are: streaming video on a freshly created ExoPlayerWrapper, a Glide
 * load into the photo layout, or a downloaded file shown in the deep-zoom layout. Gfycat,
 * Streamable, XKCD and DeviantArt links first resolve the real media URL, then re-enter these
 * paths. startVideoPosition, startPaused and startMuted carry playback state across stop, save and
 * restore, and destroyed gates delayed work after cleanUp.
 */
package app.fragments2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.util2.ColorUtils;
import androidx.core.util.Pair;
import app.dialog.ImageTextDialog;
import app.dialog.MediaDownloadMenu;
import app.html.ParseOptions;
import app.image.IntegerRes;
import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ViewIds;
import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links.LinkOpener;
import app.links2.LinkParser;
import app.media.ErrorMessages;
import app.media.MediaUtils;
import app.mediaview.ExoPlayerWrapper;
import app.mediaview.LongPressListener;
import app.mediaview.MediaWrapper;
import app.mediaview.TapListener;
import app.model2.CloseEvent;
import app.photo.AnimatedPhotoView;
import app.videoview.VideoPlayer;
import app.playerevents.VideoErrorListener;
import app.playerevents.VideoStartListener;
import app.playerevents.VideoUpdateListener;
import app.progress.StateListener;
import app.reddit.RedditRequestHelper;
import app.requests.DeviantArtRequest;
import app.requests.StreamableRequest;
import app.requests.XkcdRequest;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.translate.TranslateFragment;
import app.ui.common.ToastUtils;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.DisplayUtils;
import app.util.EventLogger;
import app.util.ScreenUtils;
import app.util2.BuildChecks;
import app.util2.JpegUtils;
import app.util2.LogUtils;
import app.video.TransitionCallback;
import billing.UltraSubscriptions;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;
import io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.media.AbstractImageActivity;
import io.sellalio.lemmy_sync.ui.activities.media.SingleImageActivity;
import io.sellalio.lemmy_sync.ui.views.behaviour.ImageViewerBottomSheetBehavior;
import io.sellalio.lemmy_sync.ui.views.drag.CustomPhotoViewVerticalDragLayout;
import io.sellalio.lemmy_sync.ui.views.drag.SpacedScaleImageView;
import io.sellalio.lemmy_sync.ui.views.drag.SubsamplingViewVerticalDragLayout;
import io.sellalio.lemmy_sync.ui.views.image_progressbar.ImageProgressBar;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;
import io.sellalio.lemmy_sync.ui.views.video.CustomExoPlayerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import link.ImgurImage;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.apache.commons.lang3.StringUtils;

public class ImageViewerFragment extends ToolbarFragment {
    /**
     * Milliseconds between progress refreshes while a GIF animates or a video plays.
     */
    private static final long PROGRESS_INTERVAL = 30L;

    /**
     * Holds the overlay controls. Long-press toggles it, and onHiddenChanged makes it follow the
     * fragment's hidden state.
     */
    CoordinatorLayout coordinatorLayout;

    RelativeLayout videoContainer;
    CustomPhotoViewVerticalDragLayout photoDragLayout;
    SubsamplingViewVerticalDragLayout subsamplingDragLayout;
    /**
     * Current video wrapper, or null. setupNormalPlayer replaces it, cleanUp and onHdClicked drop
     * it, and hasVideoPlayer tests it.
     */
    ExoPlayerWrapper videoPlayer;
    TextView errorText;
    Button actionButton;
    BaseTextView logView;
    LinearLayout retryLayout;
    private String subreddit;
    ImageProgressBar progressBar;
    AppCompatImageView sheetToggleIcon;
    LinearLayout bottomSheetLayout;
    RelativeLayout headerLayout;
    LinearLayout infoLayout;
    TextView counterText;
    HtmlTextView descriptionText;
    NestedScrollView scrollView;
    View descriptionContainer;

    // User views
    BaseTextView urlText;
    AppCompatImageView hdButton;
    AppCompatImageView restartButton;
    AppCompatImageView muteButton;
    AppCompatImageView playPauseButton;
    TextView timeText;
    TextView loadingText;

    SeekBar seekBar;
    FrameLayout seekContainer;
    View debugView;
    View linkContainer;
    View speedContainer;
    TextView speedLabel;
    ImageViewerBottomSheetBehavior sheetBehavior;

    private String imageUrl;
    private String title;
    private String commentsUrl;
    /**
     * Buffer shared with formatter for formatTime. It is cleared before every format, so earlier
     * output never builds up.
     */
    StringBuilder formatBuilder = new StringBuilder();
    Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * True while the user drags the seek bar. refreshProgress then leaves the bar alone.
     */
    boolean userSeeking = false;

    public int position;

    private int totalItems;
    private String linkTitle;

    /**
     * Set by cleanUp and reset in onCreateView. Delayed runnables check it before touching views.
     */
    boolean destroyed;

    /**
     * Playback state waiting to be applied, from arguments, saved state or onStop. Null means
     * nothing is pending, and each value is set back to null once applied.
     */
    public Integer startVideoPosition;
    public Boolean startMuted;
    public Boolean startPaused;
    /**
     * Passed to the player's setSource. markSheetSeen sets it when the user switches to HD.
     */
    protected boolean hasSeenSheet;

    /**
     * Packs every input into the argument bundle under the keys onViewCreated reads back. The
     * start position and paused keys are removed there after reading, so they apply to the first
     * view creation only.
     */
    public static ImageViewerFragment newInstance(int total, int index, String subreddit, String url,
            String linkTitle, String title, String commentsUrl, int startVideoPosition, boolean startPaused) {

        ImageViewerFragment fragment = new ImageViewerFragment();

        Bundle args = new Bundle();
        args.putInt("total", total);
        args.putInt("pos", index);
        args.putString("subreddit", subreddit);
        args.putString("url", url);
        args.putString("link_title", linkTitle);
        args.putString("title", title);
        args.putString("comments_url", commentsUrl);
        args.putInt("start_video_position", startVideoPosition);
        args.putBoolean("start_video_paused", startPaused);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Self-rescheduling ticker: it refreshes the time text and seek bar, then re-posts itself
     * every PROGRESS_INTERVAL ms. It re-posts only while a GIF is visible in the photo layout or
     * the video is playing; otherwise it stops. The resume paths post it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the fragment is being removed, so it does not keep reading views
            // that are going away.
            if (isRemoving()) {
                return;
            }

            refreshProgress();

            if (photoDragLayout != null && photoDragLayout.getVisibility() == View.VISIBLE
                    && ((AnimatedPhotoView) photoDragLayout.getContentView()).isGifDrawable()) {
                loadingText.postDelayed(this, PROGRESS_INTERVAL);
            } else if (hasVideoPlayer() && ((VideoPlayer) getVideoView()).isVideoPlaying()) {
                getVideoView().postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * A newline is added only when the log already has text, so the first entry has no leading
     * blank line. Every message is also sent to the debug logger.
     */
    void appendLog(String message) {
        if (logView.getText().length() > 0) {
            logView.append("\n");
        }

        logView.append(message);

        LogUtils.logDebug(message);
    }

    /**
     * Stores the URL and shows its host above the full URL. When the host is i.imgur.com it is
     * shown as "Imgur.com". The tap handler reads the field at tap time, so a URL rewritten later
     * (for example .jpg to .mp4) is what gets copied.
     */
    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;

        String host = LinkClassifier.getHost2(this.imageUrl);

        if ("i.imgur.com".equalsIgnoreCase(host)) {
            host = "Imgur.com";
        }

        urlText.setText(host + "\n" + this.imageUrl);
        urlText.setOnClickListener(v -> MarkdownUtils.copyStringToClipboard(getActivity(), this.imageUrl));
    }

    /**
     * Hides the loading label under the player once playback setup begins.
     */
    private void hideLoadingText() {
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Discards any existing wrapper and adds a new full-size ExoPlayerWrapper at child index 2 of
     * the video container, so each playback starts on a clean player. The fixed index requires the
     * container to already hold at least two children.
     */
    private void setupNormalPlayer() {
        appendLog("Setting up normal player");

        if (videoPlayer != null) {
            videoPlayer.hideContent();
            videoContainer.removeView(videoPlayer);
            videoPlayer = null;
        }

        videoPlayer = new ExoPlayerWrapper(getActivity());
        videoPlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.addView(videoPlayer, 2);
    }

    /**
     * Delay in milliseconds that postDelayedRunnable applies to the video start task when it posts
     * with a delay.
     */
    int animationDelay = 0;

    void clearLog() {
        logView.setText("");
    }

    /**
     * GlideLoadRunnable calls this before showing an image. It swaps in a fresh player, which also
     * removes any earlier video from the container.
     */
    void resetPlayer() {
        setupNormalPlayer();
    }

    /**
     * Starts streaming url on a fresh player. It wires the seek bar and the error, update and
     * start listeners, hides both image layouts and shows the video wrapper fully transparent. The
     * wrapper becomes opaque only in the deferred start task after the player reports it has
     * started.
     */
    void playVideo(final String url) {
        // Every step below needs a live, attached activity, so it gives up early otherwise.
        if (isPlaybackBlocked()) {
            return;
        }

        setupNormalPlayer();
        hideLoadingText();

        appendLog("Setting up streaming!");
        appendLog("Setting up MP4 playback");

        progressBar.show();
        // setState(0) marks the progress bar for the streaming load; loadStandardImage uses 1
        // instead.
        progressBar.setState(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records whether the video was playing when the drag began (an unselected play/pause
            // button means playing). Playback is paused during the drag and resumed afterwards
            // only in that case.
            boolean resumeAfterSeek = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from refreshProgress also fires this callback. Only user drags may
                // seek, otherwise the ticker would seek the video to its own position.
                if (fromUser) {
                    ((VideoPlayer) getVideoView()).seekTo(progress);
                    refreshProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                this.resumeAfterSeek = !playPauseButton.isSelected();
                if (this.resumeAfterSeek) {
                    ((VideoPlayer) getVideoView()).pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                if (this.resumeAfterSeek) {
                    ((VideoPlayer) getVideoView()).resume();
                }
            }
        });

        ((VideoPlayer) getVideoView()).setOnErrorListener(new VideoErrorListener() {
            @Override
            public void onError(Exception exception) {
                appendLog("\nException thrown");
                appendLog("\t" + exception.getClass().getSimpleName());
                appendLog("\t" + exception.getMessage());
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                appendLog("Error: " + errorMessage);
            }

            // A numeric media error shows the error UI for this URL and tells a
            // SingleImageActivity that loading has ended.
            @Override
            public void onErrorCode(final int mediaErrorCode) {
                ImageViewerFragment.this.showError(url, mediaErrorCode);
                hideSingleImageLoading();
            }
        });

        ((VideoPlayer) getVideoView()).setOnUpdateListener(new VideoUpdateListener() {
            @Override
            public void onUpdate(String message) {
                appendLog(message);
            }
        });

        ((VideoPlayer) getVideoView()).setOnStartListener(new VideoStartListener() {
            @Override
            public void onStart() {
                // The start callback can arrive after the fragment has detached.
                if (getActivity() == null) {
                    return;
                }

                appendLog("MP4 start listener triggered");

                progressBar.hide();

                // Deferred through postDelayedRunnable so it runs after the activity's enter
                // transition. It sets icons and controls, fades in the player, seeks to a saved
                // position, starts playback, then reapplies any saved mute and pause.
                Runnable startTask = new Runnable() {
                    @Override
                    public void run() {
                        // cleanUp may have dropped the player between posting and running.
                        if (!hasVideoPlayer()) {
                            return;
                        }

                        // Set icons
                        if (startMuted == null) {
                            // Without a saved mute state, the icon follows shouldMute, which also
                            // chose the mute passed to setSource. A saved state is applied after
                            // start further down.
                            if (shouldMute()) {
                                muteButton.setImageResource(ResourceIds.ic_volume_off_white_24dp);
                                muteButton.setSelected(true);
                            } else {
                                muteButton.setImageResource(ResourceIds.ic_volume_up_white_24dp);
                                muteButton.setSelected(false);
                            }
                        }

                        if (((VideoPlayer) getVideoView()).shouldDisplayHdLogo()) {
                            hdButton.setVisibility(View.VISIBLE);
                            hdButton.setAlpha(0f);
                            hdButton.animate().alpha(1f);
                        }

                        // showVideoControls shows the mute button only when the stream has audio.
                        boolean hasAudio = ((CustomExoPlayerView) getVideoView()).hasAudio();
                        showVideoControls(hasAudio);

                        // Loading animation
                        refreshProgress();
                        // Starts the progress ticker. It keeps re-posting itself while the video
                        // plays.
                        getVideoView().post(progressRunnable);
                        appendLog("MP4 loaded. Starting MP4 playback");
                        hideSingleImageLoading();

                        // Show the player
                        getVideoWrapper().setAlpha(1f);
                        getVideoWrapper().invalidate();

                        // Resume position
                        LogUtils.logDebug("POSITION: " + startVideoPosition);
                        // Seeks once, then clears the value so a later start callback or onResume
                        // does not seek again.
                        if (startVideoPosition != null) {
                            ((VideoPlayer) getVideoView()).seekTo(startVideoPosition);
                            startVideoPosition = null;
                        }

                        // Play/pause
                        ((VideoPlayer) getVideoView()).start();

                        // Saved mute is applied after start and cleared so it acts once. The icon
                        // and selected state are set by hand because no click handler runs.
                        if (startMuted != null && startMuted) {
                            ((VideoPlayer) getVideoView()).mute();
                            startMuted = null;

                            muteButton.setImageResource(ResourceIds.ic_volume_off_white_24dp);
                            muteButton.setSelected(true);
                        }

                        // Saved pause is applied the same way: pause after start, clear the flag,
                        // and show the play icon as the selected (paused) state.
                        if (startPaused != null && startPaused) {
                            LogUtils.logDebug("PAUSED: SHOULD BE PAUSED");
                            ((VideoPlayer) getVideoView()).pause();
                            startPaused = null;

                            playPauseButton.setImageResource(ResourceIds.ic_play_circle_filled_white_24dp);
                            playPauseButton.setSelected(true);
                        }
                    }
                };

                postDelayedRunnable(startTask, animationDelay);
            }
        });

        // Both image layouts are hidden. The wrapper is visible but at alpha 0 until the start
        // task sets it to 1.
        photoDragLayout.setVisibility(View.GONE);
        subsamplingDragLayout.setVisibility(View.GONE);

        getVideoWrapper().setVisibility(View.VISIBLE);
        getVideoWrapper().setAlpha(0f);
        getVideoWrapper().invalidate();

        // With quick dismiss on, a tap on the video closes the viewer instead of toggling
        // anything.
        if (SettingsSingleton.getSettings().quickDismiss) {
            getVideoWrapper().setTapListener(new TapListener() {
                @Override
                public void onTap() {
                    closeAbstractImage();
                }
            });
        }

        // Long-press toggles the overlay, the same as the handler installed on the image layouts
        // in onViewCreated.
        LongPressListener longPressListener = new LongPressListener() {
            @Override
            public void onLongPress() {
                if (coordinatorLayout.getVisibility() == View.GONE) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    coordinatorLayout.setVisibility(View.GONE);
                }
            }
        };
        getVideoWrapper().setLongPressListener(longPressListener);

        // The source is set last, after every listener, so callbacks triggered by loading reach
        // the listeners registered above.
        LogUtils.logDebug("STOPPING MUTED - STARTING PLAYBACK SHOULD MUTE: " + shouldMute());
        ((VideoPlayer) getVideoView()).setSource(url, hasSeenSheet, shouldMute());
        // Focus moves to the wrapper so it receives input.
        getVideoWrapper().setClickable(true);
        getVideoWrapper().setFocusable(true);
        getVideoWrapper().requestFocus();
    }

    /**
     * True whenever the fragment is being removed, detached, not added, or its activity is missing
     * or finishing.
     */
    private boolean isPlaybackBlocked() {
        return isRemoving() || isDetached() || !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour up. For example, 75500 ms gives 75 s
     * and "01:15", and 3725000 ms gives 1 h 2 min 5 s and "1:02:05". Milliseconds are truncated to
     * whole seconds.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Picks the source of position and length: frame index and frame count for a visible GIF,
     * position and duration from the player for video, and 0 for both otherwise (showing "00:00 /
     * 00:00"). The same values drive the seek bar.
     */
    private void refreshProgress() {
        int currentFrame;
        int totalFrames;

        if (photoDragLayout != null && photoDragLayout.getVisibility() == View.VISIBLE
                && ((AnimatedPhotoView) photoDragLayout.getContentView()).isGifDrawable()) {
            currentFrame = ((AnimatedPhotoView) photoDragLayout.getContentView()).getCurrentFrame();
            totalFrames = ((AnimatedPhotoView) photoDragLayout.getContentView()).getFrameCount();
        } else if (hasVideoPlayer()) {
            currentFrame = ((VideoPlayer) getVideoView()).getProgress();
            totalFrames = ((VideoPlayer) getVideoView()).getDuration();
        } else {
            currentFrame = 0;
            totalFrames = 0;
        }

        timeText.setText(formatTime(currentFrame) + " / " + formatTime(totalFrames));

        // While the user drags, the bar's max and progress are left alone so the thumb does not
        // jump back under the finger.
        if (!userSeeking) {
            seekBar.setMax(totalFrames);
            int progress = currentFrame;
            seekBar.setProgress(progress, true);
        }
    }

    boolean hasVideoPlayer() {
        return videoPlayer != null;
    }

    /**
     * For links LinkParser supports, imageUrl is rewritten through ImgurImage with the "gifv"
     * argument. The result then goes to loadMediaByType, which turns an Imgur .gifv into an .mp4
     * stream.
     */
    private void loadGif() {
        appendLog("Detected GIF: " + this.imageUrl);
        if (LinkParser.isSupportedLink(this.imageUrl)) {
            this.setImageUrl(new ImgurImage(this.imageUrl, "gifv").getUrl());
        }
        appendLog("Formatted GIF: " + this.imageUrl);

        loadMediaByType(imageUrl);
    }

    /**
     * RedGifs links go straight to playVideo through a proxy URL built from the lowercased id.
     * Other links query the Gfycat API and play the returned URL. On failure,
     * GfycatFallbackListener tries a scraping request.
     */
    private void loadGfycat(String gfyUrl, boolean alternative) {
        progressBar.show();

        appendLog("Connecting to Gfycat API");

        if (gfyUrl.contains("redgifs.com")) {
            String redGifsHdLink = "https://media-proxy.example/redVidHd?name="
                    + StringUtils.lowerCase(LinkHandler.getGfycatId2(gfyUrl));

            playVideo(redGifsHdLink);
        } else {
            GrabGfycatRequest request = new GrabGfycatRequest(
                    gfyUrl, // Post URL
                    false, // Alternative method
                    // Success listener
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String webmUrl) {
                            if (getActivity() == null) {
                                return;
                            }

                            appendLog("Gfycat API responded: " + webmUrl);
                            playVideo(webmUrl);
                        }
                    },
                    // Fallback error listener
                    new GfycatFallbackListener(this, gfyUrl));

            RedditRequestHelper.addRequest(request);
        }

    }

    /**
     * Downloads url to a file through Glide's asFile request, with no view target. On success the
     * file goes to downloadAndDecode, which decides how to show it; on failure loadImageLater
     * shows the error. Both callbacks return true, marking the event as handled by this code.
     */
    private void loadStandardImage(final String url) {
        appendLog("Downloading regular image");

        appendLog("Submitting to the ImageManager: " + url);

        try {
            progressBar.show();
            progressBar.setState(1);

            final FutureTarget request = ((RequestBuilder) com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                    .asFile().load(url)
                    .priority(Priority.IMMEDIATE))
                    .addListener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Once the fragment is unusable, the download result is dropped
                            // without touching views.
                            if (ContextUtils.isActivityBusy(getActivity()) || !isUsable()) {
                                return false;
                            }

                            // We customize the hiding of the progressBar later
                            downloadAndDecode(url, resource);

                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            if (ContextUtils.isActivityBusy(getActivity()) || !isUsable()) {
                                return false;
                            }

                            loadImageLater(url);

                            return true;
                        }
                    })
                    .submit();

            // Cancel clears the FutureTarget, which stops the download. Retry clears the log and
            // starts the whole download again with the same URL.
            progressBar.setStateListener(new StateListener() {
                @Override
                public void onCancel() {
                    appendLog("Request cancelled");
                    com.bumptech.glide.Glide.with(LemmyApplication.getAppContext()).clear(request);
                }

                @Override
                public void onRetry() {
                    clearLog();
                    appendLog("Retrying request");
                    loadStandardImage(url);
                }
            });
        } catch (Exception e) {
            // Any exception while building or submitting the request is only logged, and the
            // progress bar stays as it is.
            LogUtils.logException(e);
        }
    }

    /**
     * Posts through the deep-zoom layout so callers on Glide or worker threads end up on the UI
     * thread. It shows error 37 for url.
     */
    public void loadImageLater(String url) {
        subsamplingDragLayout.post(() -> showErrorAndHideLoading(url));
    }

    /**
     * Shows the error right away, then releases the activity's loading state once the transition
     * allows.
     */
    private void showErrorAndHideLoading(String url) {
        showError(url, 37);
        postDelayedRunnable(ImageViewerFragment.this::hideLoadingIfReady, 0);
    }

    /**
     * The deferred call re-checks teardown and view loss before notifying the activity.
     */
    private void hideLoadingIfReady() {
        if (destroyed) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (subsamplingDragLayout == null) {
            return;
        }

        hideSingleImageLoading();
    }

    /**
     * Only a SingleImageActivity is told that loading has ended; other hosts are left alone.
     */
    void hideSingleImageLoading() {
        if (getActivity() != null && getActivity() instanceof SingleImageActivity) {
            ((SingleImageActivity) getActivity()).onImageLoaded();
        }
    }

    /**
     * Logs an event "code#text", hides the progress bar, and shows the message for errorCode in
     * both the log and the error text. The retry layout closes the viewer. Codes 15 and 36 also
     * show an action button that opens text as a link, so callers pass the media URL as text.
     */
    void showError(final String text, int errorCode) {
        EventLogger.logEvent("Errors", "ImageViewer", errorCode + "#" + text);

        progressBar.hide();

        appendLog(ErrorMessages.getMessage(errorCode));

        errorText.setVisibility(View.VISIBLE);
        errorText.setText(ErrorMessages.getMessage(errorCode));
        retryLayout.setVisibility(View.VISIBLE);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAbstractImage();
            }
        });

        if (errorCode == 15 || errorCode == 36) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkHandler.openLink(getActivity(), text);
                }
            });
        }
    }

    /**
     * Resolves the page to an image URL on the background queue, then loads it as a standard
     * image. On failure it only logs and ends the activity's loading state; no error text is
     * shown.
     */
    private void loadDeviantArt(final String url) {
        DeviantArtRequest request = new DeviantArtRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String imageUrl) {
                if (getActivity() == null) {
                    return;
                }

                loadStandardImage(imageUrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                appendLog("Error loading DeviantArt image");
                hideSingleImageLoading();
            }
        });

        LemmyApplication.backgroundRequestQueue.add(request);
    }

    /**
     * Empty constructor needed so the framework can recreate the fragment. All data arrives
     * through the newInstance arguments.
     */
    public ImageViewerFragment() {}

    /**
     * On success, the pair's first value becomes the caption title and the second the image URL,
     * and the caption is redrawn before the image loads.
     */
    private void loadXkcd(String text) {
        XkcdRequest request = new XkcdRequest(text, new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> xkcdResponse) {
                title = (String) xkcdResponse.first;

                updateCaption();

                loadStandardImage((String) xkcdResponse.second);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                appendLog("Error loading XKCD image");
                hideSingleImageLoading();
            }
        });

        LemmyApplication.backgroundRequestQueue.add(request);
    }

    /**
     * The response string is the playable URL. On failure, error 12 is shown with the original
     * page URL.
     */
    private void loadStreamableVideo(final String url) {
        appendLog("Grabbing Streamable file location");
        StreamableRequest request = new StreamableRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String streamableData) {
                appendLog("Setting Streamable video path: " + streamableData);
                playVideo(streamableData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(url, 12);
            }
        });

        LemmyApplication.backgroundRequestQueue.add(request);
    }

    /**
     * Runs work on the fragment's view while coordinating with a SingleImageActivity's enter
     * transition. If the transition is done, the runnable is posted at once and delay is ignored.
     * If not, it waits for the transition callback and is then posted with delay; other hosts post
     * with delay directly. Each path drops the runnable when the view is gone or destroyed is set;
     * now only feeds timing logs.
     */
    private void postDelayedRunnable(Runnable runnable, int delay) {
        long now = System.currentTimeMillis();
        if (getActivity() instanceof SingleImageActivity) {
            if (((SingleImageActivity) getActivity()).isTransitionDone()) {
                appendLog("Skipping animation runnable");
                if (getView() == null || destroyed) {
                    return;
                }
                LogUtils.logDebug("Final time: " + (System.currentTimeMillis() - now));
                getView().post(runnable);
            } else {
                appendLog("Adding animation runnable");
                ((SingleImageActivity) getActivity()).setTransitionCallback(new TransitionCallback() {
                    @Override
                    public void onTransitionReady() {
                        if (getView() == null || destroyed) {
                            return;
                        }
                        LogUtils.logDebug("Final time pre: " + (System.currentTimeMillis() - now));
                        getView().postDelayed(runnable, delay);
                    }
                });
            }
        } else {
            if (getView() == null || destroyed) {
                return;
            }
            LogUtils.logDebug("Final time after: " + (System.currentTimeMillis() - now));
            getView().postDelayed(runnable, delay);
        }
    }

    /**
     * Entry point for the decoding worker thread. Posting to urlText moves the view updates onto
     * the UI thread, and nothing is posted once the fragment is unusable.
     */
    private void postLog(final String message) {
        if (isUsable()) {
            urlText.post(() -> appendLogAndCaption(message));
        }
    }

    /**
     * The message goes to both the debug log and the caption under the URL, so size and resolution
     * appear in the URL text.
     */
    private void appendLogAndCaption(String message) {
        appendLog(message);
        urlText.append("\n" + message);
    }

    /**
     * Throws a RuntimeException when no player exists. Callers that may run without one check
     * hasVideoPlayer first.
     */
    private View getVideoView() {
        if (videoPlayer == null) {
            throw new RuntimeException("There we no video players found");
        }

        return videoPlayer.getContentView();
    }

    /**
     * Same guard as getVideoView, but it returns the wrapper that holds visibility, alpha and
     * gesture listeners.
     */
    MediaWrapper getVideoWrapper() {
        if (videoPlayer == null) {
            throw new RuntimeException("There we no video player wrappers found");
        }

        return videoPlayer;
    }

    /**
     * Routes by ordered substring checks, and the first match wins. For example, a redgifs URL
     * containing ".jpg" skips the RedGifs branch and ends as a standard image. Anything unmatched
     * is downloaded, and its type is decided from the file in downloadAndDecode.
     */
    private void loadMedia(final String url) {
        // Clears an earlier error message before the new attempt.
        errorText.setText("");

        if (url.contains("mediadownloads.mlb.com") && url.endsWith(".mp4")) {
            playVideo(url);
        } else if (StringUtils.endsWith(url, ".webm")) {
            playVideo(url);
        } else if (url.contains("v.redd.it")) {
            String vRedditUrl = "https://v.redd.it/" + LinkHandler.getRedditVideoId(url) + "/HLSPlaylist.m3u8";
            appendLog("Detected reddit streaming video");
            playVideo(vRedditUrl);
        } else if (LinkClassifier.isTwitterVideo(url)) {
            appendLog("Detected Twitter video");
            playOrDownload(url, 1);
        } else if (url.toLowerCase(Locale.ENGLISH).contains("streamable.com/")) {
            appendLog("Detected Streamable video");
            loadStreamableVideo(url);
        } else if (url.toLowerCase(Locale.ENGLISH).contains("gfycat.com")) {
            appendLog("Detected Gfycat image");
            loadGfycat(url, false);
        } else if (url.toLowerCase(Locale.ENGLISH).contains("redgifs.com") && !url.contains(".jpg")) {
            appendLog("Detected RedGifs image");
            loadGfycat(url, false);
        } else if (LinkClassifier.isXkcdLink(url)) {
            appendLog("Detected XKCD image");
            loadXkcd(url);
        } else if (LinkClassifier.isDeviantArt(url)) {
            appendLog("Detected DeviantArt image");
            loadDeviantArt(url);
        } else if (url.contains("giphy") && url.contains(".mp4")) {
            appendLog("Detected Giphy MP4: " + url);
            playOrDownload(url, 1);
        } else if (url.contains("mixtape.moe") && (url.contains(".mp4") || url.contains(".webm"))) {
            appendLog("Detected mixtape.moe MP4: " + url);
            playOrDownload(url, 1);
        } else if (url.contains("sli.mg") && url.contains(".mp4")) {
            appendLog("Detected SLi.MG MP4: " + url);
            playOrDownload(url, 1);
        } else if (url.contains("redditmedia.com") && url.contains("fm=mp4")) {
            playOrDownload(url, 1);
        } else if (url.contains("preview.redd.it") && url.contains(".mp4")) {
            playOrDownload(url, 1);
        } else if (url.toLowerCase(Locale.ENGLISH).contains(".gif")) {
            loadGif();
        } else if (LinkClassifier.isCatbox(url)) {
            playOrDownload(url, 1);
        } else if (url.toLowerCase(Locale.ENGLISH).contains(".mp4")) {
            playOrDownload(url, 1);
        } else {
            appendLog("Detected standard image");
            loadStandardImage(url);
        }
    }

    // Type 1 streams the media as video, type 0 loads it through Glide
    void playOrDownload(String url, int type) {
        // Type values other than 0 and 1 do nothing.
        if (type == 1) {
            playVideo(url);
        } else if (type == 0) {
            appendLog("Downloading GIF");
            appendLog("Submitting to the Glide: " + url);

            // This allows the animation to finish before we start work
            postDelayedRunnable(new GlideLoadRunnable(this, url, type), 0);
        }
    }

    /**
     * Same as showErrorAndHideLoading, but code 15 also shows the action button that opens url as
     * a link.
     */
    private void showErrorAndHideLoadingAlt(String url) {
        showError(url, 15);

        ImageViewerFragment.this.postDelayedRunnable(this::hideLoadingIfReadyAlt, 0);
    }

    /**
     * Re-checks teardown and view loss, because this runs later through postDelayedRunnable.
     */
    private void hideLoadingIfReadyAlt() {
        if (destroyed) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (subsamplingDragLayout == null) {
            return;
        }

        hideSingleImageLoading();
    }

    /**
     * Called from the decoding thread when the file has no usable MIME type, so it posts to the UI
     * thread first.
     */
    public void loadVideoLater(final String imageUrl) {
        subsamplingDragLayout.post(() -> showErrorAndHideLoadingAlt(imageUrl));
    }

    /**
     * Decides whether the counter is shown and whether the tile DPI setting is applied.
     */
    boolean isSingleItem() {
        return totalItems == 1;
    }

    public void loadMediaByType(String url) {
        if (url.contains("preview.redd.it") && url.contains("format=mp4")) {
            appendLog("Detected reddit mp4: " + url);
            playOrDownload(url, 1);
        } else if (url.contains("imgur") && url.contains(".gifv")) {
            final String convertedUrl = url.replace(".gifv", ".mp4");
            appendLog("Detected Imgur GIFV: " + convertedUrl);
            playOrDownload(convertedUrl, 1);
        } else if (url.contains("imgur") && url.contains(".mp4")) {
            playOrDownload(url, 1);
        } else if (url.contains("eroshare") && url.contains(".mp4")) {
            playOrDownload(url, 1);
        } else if (url.contains("giphy") && url.contains(".mp4")) {
            appendLog("Detected Giphy MP4: " + url);
            playOrDownload(url, 1);
        } else if (url.contains("sli.mg") && url.contains(".mp4")) {
            appendLog("Detected SLi.MG MP4: " + url);
            playOrDownload(url, 1);
        } else {
            playOrDownload(url, 0);
        }
    }

    /**
     * Keeps the overlay in step with the fragment's hidden state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            coordinatorLayout.setVisibility(View.GONE);
        } else {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading starts here, after onViewCreated has set imageUrl from the arguments. Test builds
     * skip it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!BuildChecks.isTestMode()) {
            loadMedia(imageUrl);
        }
    }

    /**
     * Restarts a video that has a source but is not playing, such as after onStop stored its
     * state. It reapplies mute, resumes the player, seeks to any saved position and applies a
     * saved pause choice. Then it restarts the progress ticker.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();

        if (hasVideoPlayer() && getVideoWrapper().getVisibility() == View.VISIBLE
                && ((VideoPlayer) getVideoView()).hasPathSet() && !((VideoPlayer) getVideoView()).isVideoPlaying()) {
            if (BuildChecks.isTestMode()) {
                return;
            }

            ((VideoPlayer) getVideoView()).setMuted(shouldMute());
            ((VideoPlayer) getVideoView()).onResume(true);

            // The saved position and pause flag are cleared after use so a later resume does not
            // repeat them.
            if (startVideoPosition != null) {
                ((VideoPlayer) getVideoView()).seekTo(startVideoPosition);

                // A saved "playing" state resumes the player and shows the pause icon. A saved
                // "paused" state only sets the play icon in the selected state.
                if (startPaused != null) {
                    if (!startPaused) {
                        ((VideoPlayer) getVideoView()).resume();
                        playPauseButton.setImageResource(ResourceIds.ic_pause_circle_filled_white_24dp);
                        playPauseButton.setSelected(false);
                    } else {
                        playPauseButton.setImageResource(ResourceIds.ic_play_circle_filled_white_24dp);
                        playPauseButton.setSelected(true);
                    }
                    startPaused = null;
                }

                startVideoPosition = null;
            }

            refreshProgress();
            loadingText.postDelayed(progressRunnable, PROGRESS_INTERVAL);
            LogUtils.logDebug("FRAGENT SGIYKD STARGT");
        }
    }

    /**
     * On a worker thread, reads only the file header (inJustDecodeBounds) to get size and MIME
     * type without decoding pixels, and logs them. It then picks a path on the UI thread. Non-GIF
     * types go to onImageDownloaded, and GIFs go to Glide, except Imgur .jpg URLs that are really
     * GIFs, which are streamed as .mp4.
     */
    public void downloadAndDecode(final String url, final File file) {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    int height = options.outHeight;
                    int width = options.outWidth;
                    // Size in MiB. For example, 3145728 bytes gives 3.00MB in the log.
                    float size = file.length() / (1024f * 1024f);

                    postLog("Image resolution: " + width + "x" + height + "\nFile size: " + String.format("%.2f", size) + "MB");

                    final String mimeType;
                    // The bounds decode leaves outMimeType empty for content BitmapFactory cannot
                    // read. A .webm URL then gets video/webm instead of ending in the error path.
                    if (StringUtils.isEmpty(options.outMimeType) && StringUtils.endsWith(url, ".webm")) {
                        mimeType = "video/webm";
                    } else {
                        mimeType = options.outMimeType;
                    }

                    // No MIME type means the file could not be identified. loadVideoLater shows
                    // error 15 for the fragment's imageUrl.
                    if (mimeType == null) {
                        loadVideoLater(imageUrl);
                        return;
                    }

                    LogUtils.logDebug("MIME: " + mimeType);

                    // Every branch posts to the deep-zoom layout because views may only be changed
                    // on the UI thread.
                    if (!StringUtils.startsWith(mimeType, "image/gif")) {
                        subsamplingDragLayout.post(() -> onImageDownloaded(file));
                    } else {
                        // imageUrl is rewritten to .mp4 on this thread before posting, and
                        // loadImageUrlOnUi reads the field when it runs, so it plays the rewritten
                        // URL.
                        if (mimeType.equalsIgnoreCase("image/gif") && imageUrl.contains("imgur.com")
                                && imageUrl.contains(".jpg")) {
                            imageUrl = imageUrl.replace(".jpg", ".mp4");
                            subsamplingDragLayout.post(() -> loadImageUrlOnUi());
                        } else {
                            subsamplingDragLayout.post(() -> playOrDownload(url, 0));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            private void loadImageUrlOnUi() {
                playVideo(ImageViewerFragment.this.imageUrl);
            }
        };

        thread.start();
    }

    /**
     * UI-thread handler for a downloaded file. It first catches disguised animations: an Imgur
     * .jpg whose JPEG info contains "Lavc", or an animated WebP, is sent through loadGif.
     * Otherwise it sets up the deep-zoom view. It hides all layouts, installs event listeners,
     * shows the layout transparent and sets the file as its image, and onReady then sets zoom
     * limits and fades it in.
     */
    public void onImageDownloaded(File file) {
        if (imageUrl.contains("imgur.com") && imageUrl.contains(".jpg")) {
            try {
                JpegUtils.JpegInfo info = JpegUtils.readJpegInfo(file);

                if (info != null) {
                    if (StringUtils.containsIgnoreCase(info.toString(), "Lavc")) {
                        appendLog("Detected a disguised GIF");

                        // loadGif then sends the rewritten Imgur .mp4 through loadMediaByType,
                        // which streams it as video.
                        imageUrl = imageUrl.replace(".jpg", ".mp4");
                        loadGif();
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } else if (imageUrl.contains("webp")) {
            try {
                boolean animated = JpegUtils.isWebp(file);
                appendLog("Is animated: " + animated);
                if (animated) {
                    loadGif();
                    return;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        // Everything is hidden before the listener is set, so no stale content stays visible while
        // the new image loads.
        photoDragLayout.setVisibility(View.GONE);
        if (hasVideoPlayer()) {
            getVideoWrapper().setVisibility(View.GONE);
        }
        subsamplingDragLayout.setVisibility(View.GONE);

        ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            // Zoom limits are relative to the fitted scale at load time: max is fit × deepzoomMax
            // and double-tap is fit × 2. For example, a fit of 0.5 with deepzoomMax 4 gives a max
            // of 2.0 and a double-tap of 1.0.
            @Override
            public void onReady() {
                appendLog("Deepzoom image loaded");

                progressBar.hide();

                // Re-checked because onReady can fire after the views are gone.
                if (subsamplingDragLayout != null) {
                    ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setDoubleTapZoomDuration(220);
                    LogUtils.logDebugTagged("ImageViewerFragment", "Deepzoom scale: " + SettingsSingleton.getSettings().deepzoomMax);

                    ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setMaxScale(((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).getScale()
                            * SettingsSingleton.getSettings().deepzoomMax);
                    ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setDoubleTapZoomScale(((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).getScale() * 2f);
                    ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).resetScaleAndCenter();
                }

                // The fade-in and the loading notice wait for the activity transition, and
                // re-check teardown because they run later.
                postDelayedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        if (subsamplingDragLayout == null) {
                            return;
                        }

                        subsamplingDragLayout.setAlpha(1f);
                        subsamplingDragLayout.invalidate();

                        if (getActivity() instanceof SingleImageActivity) {
                            ((SingleImageActivity) getActivity()).onImageLoaded();
                        }
                    }
                }, 0);

                // With the zoomTall setting, tall images zoom to fill the display width, anchored
                // at the top-left, and the layout's vertical drag is turned off. For example, a
                // 1080 px display and a 720 px wide image give scale 1.5.
                if (SettingsSingleton.getSettings().zoomTall) {
                    if (MediaUtils.isTall(((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).getSWidth(),
                            ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).getSHeight())) {
                        float zoomPos = (float) DisplayUtils.getDisplayWidth()
                                / ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).getSWidth();

                        subsamplingDragLayout.setDragEnabled(false);
                        ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView())
                                .animateScaleAndCenter(zoomPos, new PointF(0, 0))
                                .start();
                    }
                }
            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {
                LogUtils.logException(e);
            }

            @Override
            public void onImageLoadError(Exception e) {
                // Full load errors show error 17 and tile errors show 38. Preview errors are only
                // logged.
                LogUtils.logInfo("Error here");

                LogUtils.logException(e);
                showError(imageUrl, 17);
            }

            @Override
            public void onTileLoadError(Exception e) {
                LogUtils.logException(e);
                showError(imageUrl, 38);
            }

            @Override
            public void onPreviewReleased() {

            }
        });

        photoDragLayout.setVisibility(View.GONE);
        subsamplingDragLayout.setVisibility(View.VISIBLE);
        // Starts at alpha 0. The runnable posted from onReady sets it to 1.
        subsamplingDragLayout.setAlpha(0f);

        ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setTileBackgroundColor(-1);

        // setImage comes after the listener is installed, so onReady and the error callbacks for
        // this load are received.
        appendLog("Deepzoom resampling enabled and skipping preview");
        ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setImage(ImageSource.uri(Uri.fromFile(file)));
    }

    /**
     * Labels matched to speedValues by index. Both arrays must keep the same length and order.
     */
    String[] speedLabels = new String[] {
        "0.125x",
        "0.25x",
        "0.5x",
        "0.75x",
        "1x",
        "1.5x",
        "2x",
        "4x" };

    /**
     * Only ever set from speedValues, starting at 1f. getSpeedIndex looks it up by exact float
     * equality.
     */
    float playbackSpeed = 1f;
    float[] speedValues = { 0.125f, 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 4f };

    /**
     * Linear search, so the default of 1f gives index 4. Throws a RuntimeException when
     * playbackSpeed matches no entry.
     */
    protected int getSpeedIndex() {
        for (int i = 0; i < speedValues.length; i++) {
            if (speedValues[i] == playbackSpeed) {
                return i;
            }
        }

        throw new RuntimeException("Unsupported speed");
    }

    /**
     * Order of precedence: a saved mute state wins; then NSFW content with the NSFW-mute setting
     * mutes; otherwise the general video-mute setting decides.
     */
    boolean shouldMute() {
        if (startMuted != null) {
            return startMuted;
        }

        if (getActivity() instanceof AbstractImageActivity) {
            boolean isNsfw = ((AbstractImageActivity) getActivity()).isNsfw();
            if (SettingsSingleton.getSettings().nsfwMute && isNsfw) {
                return true;
            }
        }

        return SettingsSingleton.getSettings().videoMute;
    }

    /**
     * Fades in only controls that are currently GONE, so repeated calls do not re-animate. Time
     * text and seek bar need a duration over 1000 ms; the seek bar also needs gifSeek, a visible
     * video wrapper and no visible photo GIF with more than 1000 frames. It reads the duration
     * through getVideoView, so a player must exist.
     */
    void showVideoControls(boolean hasAudio) {
        if (restartButton.getVisibility() == View.GONE) {
            restartButton.setVisibility(View.VISIBLE);
            restartButton.setAlpha(0f);
            restartButton.animate().alpha(1f);
        }
        if (playPauseButton.getVisibility() == View.GONE) {
            playPauseButton.setVisibility(View.VISIBLE);
            playPauseButton.setAlpha(0f);
            playPauseButton.animate().alpha(1f);
        }

        if (timeText.getVisibility() == View.GONE && ((VideoPlayer) getVideoView()).getDuration() > 1000) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setAlpha(0f);
            timeText.animate().alpha(1f);
        }

        if (SettingsSingleton.getSettings().gifSeek
                && (photoDragLayout == null
                || photoDragLayout.getVisibility() != View.VISIBLE
                || ((AnimatedPhotoView) photoDragLayout.getContentView()).getFrameCount() <= 1000)
                && (getVideoWrapper().getVisibility() == View.VISIBLE)
                && ((VideoPlayer) getVideoView()).getDuration() > 1000) {
            seekContainer.setVisibility(View.VISIBLE);
            seekContainer.setAlpha(0f);
            seekContainer.animate().alpha(1f);
        }

        if (SettingsSingleton.getSettings().gifSpeed) {
            // The speed controls follow only the gifSpeed setting and appear without a fade.
            speedContainer.setVisibility(View.VISIBLE);
        }

        if (hasAudio) {
            muteButton.setVisibility(View.VISIBLE);
            muteButton.setAlpha(0f);
            muteButton.animate().alpha(1f);
        }
    }

    /**
     * Pauses a playing video and shows the play icon (selected means paused). It collapses the
     * info sheet whether or not a video exists.
     */
    public void pauseVideo() {
        if (hasVideoPlayer() && ((VideoPlayer) getVideoView()).isVideoPlaying()) {
            ((VideoPlayer) getVideoView()).pause();
            playPauseButton.setImageResource(ResourceIds.ic_play_circle_filled_white_24dp);
            playPauseButton.setSelected(true);
        }

        if (sheetBehavior != null) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Only resumes a player with a source. It restarts the ticker, which stops itself again when
     * playback ends.
     */
    public void resumeVideo() {
        if (hasVideoPlayer() && ((VideoPlayer) getVideoView()).hasPathSet()) {
            ((VideoPlayer) getVideoView()).resume();
            refreshProgress();
            loadingText.postDelayed(progressRunnable, PROGRESS_INTERVAL);

            playPauseButton.setImageResource(ResourceIds.ic_pause_circle_filled_white_24dp);
            playPauseButton.setSelected(false);
        }
    }

    /**
     * Makes the next setSource call receive true for this flag.
     */
    protected void markSheetSeen() {
        hasSeenSheet = true;
    }

    /**
     * Captures the position returned by the player's onStop, plus pause and mute from the buttons'
     * selected states. onResume and onSaveInstanceState then use these values.
     */
    @Override
    public void onStop() {
        if (hasVideoPlayer()) {
            startVideoPosition = (int) ((VideoPlayer) getVideoView()).onStop();
            startPaused = playPauseButton.isSelected();
            startMuted = muteButton.isSelected();

            LogUtils.logDebug("STOPPING MUTED: " + startMuted);
        }

        super.onStop();
    }

    /**
     * Teardown that runs once per view, since destroyed makes repeat calls return. It detaches the
     * transition callback so deferred runnables are not fired, hides every layout's content and
     * removes the player. Setting destroyed makes pending delayed runnables return early.
     */
    public void cleanUp() {
        if (destroyed) {
            return;
        }

        LogUtils.logDebug("Manual cleanup called: " + position);
        if (getActivity() instanceof SingleImageActivity) {
            ((SingleImageActivity) getActivity()).setTransitionCallback(null);
        }

        if (photoDragLayout != null) {
            photoDragLayout.hideContent();
        }

        if (hasVideoPlayer()) {
            getVideoWrapper().hideContent();
        }

        if (videoPlayer != null) {
            videoPlayer.hideContent();
            videoContainer.removeView(videoPlayer);
            videoPlayer = null;
        }

        if (subsamplingDragLayout != null) {
            subsamplingDragLayout.hideContent();
        }

        destroyed = true;
    }

    /**
     * Teardown runs before the superclass releases the view, while the layouts are still
     * reachable.
     */
    @Override
    public void onDestroyView() {
        cleanUp();

        super.onDestroyView();
    }

    /**
     * Reads one-shot start state from the arguments and removes the keys, then lets saved instance
     * state override it. After that it applies settings-driven UI, gesture and inset listeners and
     * the deep-zoom decoders, reads the item's arguments and sets up the bottom sheet. Loading
     * itself waits for onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removing the keys makes them one-shot: a view recreated without saved state will not
        // seek or pause again.
        if (getArguments().containsKey("start_video_position")) {
            startVideoPosition = getArguments().getInt("start_video_position", 0);
            getArguments().remove("start_video_position");
        }

        if (getArguments().containsKey("start_video_paused")) {
            startPaused = getArguments().getBoolean("start_video_paused");
            getArguments().remove("start_video_paused");
        }

        LogUtils.logDebug("PAUSED: " + startPaused);

        // Values written by onSaveInstanceState override the arguments read above.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("position")) {
                startVideoPosition = savedInstanceState.getInt("position");
                savedInstanceState.remove("position");
            }

            if (savedInstanceState.containsKey("paused")) {
                startPaused = savedInstanceState.getBoolean("paused");
                savedInstanceState.remove("paused");
            }

            if (savedInstanceState.containsKey("muted")) {
                startMuted = savedInstanceState.getBoolean("muted");
                savedInstanceState.remove("muted");
            }
        }

        if (SettingsSingleton.getSettings().viewerShowSave) {
            view.findViewById(ViewIds.saveButton).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.downloadMediaButton).setVisibility(View.GONE);
        }

        if (SettingsSingleton.getSettings().imageDebug) {
            debugView.setVisibility(View.VISIBLE);
        }

        if (SettingsSingleton.getSettings().quickDismiss) {
            TapListener tapListener = new TapListener() {
                @Override
                public void onTap() {
                    closeAbstractImage();
                }
            };
            subsamplingDragLayout.setTapListener(tapListener);
            photoDragLayout.setTapListener(tapListener);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAbstractImage();
                }
            });
        }

        LongPressListener longPressListener = new LongPressListener() {
            @Override
            public void onLongPress() {
                if (coordinatorLayout.getVisibility() == View.GONE) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    coordinatorLayout.setVisibility(View.GONE);
                }
            }
        };

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener(){
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets){
                // System bar insets become extra top and bottom space in the deep-zoom view, so
                // the image is not hidden under the bars.
                int topInset = insets.getSystemWindowInsetTop();

                ((SpacedScaleImageView) subsamplingDragLayout.getContentView()).setExtraSpaceTop(topInset);

                int bottomInset = insets.getSystemWindowInsetBottom();
                ((SpacedScaleImageView) subsamplingDragLayout.getContentView()).setExtraSpaceBottom(bottomInset);

                return insets;
            }
        });

        ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView())
                .setBitmapDecoderFactory(new CompatDecoderFactory<>(SkiaImageDecoder.class,
                        Bitmap.Config.ARGB_8888));
        ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView())
                .setRegionDecoderFactory(new CompatDecoderFactory<>(SkiaImageRegionDecoder.class,
                        Bitmap.Config.ARGB_8888));

        subsamplingDragLayout.setLongPressListener(longPressListener);
        photoDragLayout.setLongPressListener(longPressListener);

        totalItems = getArguments().getInt("total");
        position = getArguments().getInt("pos");
        subreddit = getArguments().getString("subreddit");
        setImageUrl(getArguments().getString("url"));
        linkTitle = getArguments().getString("link_title");
        title = getArguments().getString("title");
        commentsUrl = getArguments().getString("comments_url");

        LogUtils.logDebugTagged("ImageViewerFragment", "Deepzoom DPI: " + SettingsSingleton.getSettings().deepzoomDpi);

        // In a collection, the tile DPI setting applies unless it is -1. Single items keep the
        // view's default.
        if (!isSingleItem() && SettingsSingleton.getSettings().deepzoomDpi != -1) {
            ((SubsamplingScaleImageView) subsamplingDragLayout.getContentView()).setMinimumTileDpi(SettingsSingleton.getSettings().deepzoomDpi);
        }

        if (TextUtils.isEmpty(commentsUrl)) {
            view.findViewById(ViewIds.commentsButton).setVisibility(View.GONE);
        }

        // The info background uses the activity's dominant color, starting fully transparent and
        // darkening as the sheet slides up.
        final ColorDrawable background = new ColorDrawable(((AbstractImageActivity) getActivity()).getDominantColor());
        background.setAlpha(0);
        infoLayout.setBackgroundDrawable(background);

        sheetBehavior = ImageViewerBottomSheetBehavior.getBehavior(bottomSheetLayout);
        // The collapsed sheet peeks by exactly one action bar height.
        sheetBehavior.setPeekHeight(ScreenUtils.getActionBarHeight(getContext()));
        sheetBehavior.setGestureInsetBottomIgnored(true);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetToggleIcon.setImageResource(ResourceIds.ic_keyboard_arrow_up_white_24dp);
                } else {
                    sheetToggleIcon.setImageResource(ResourceIds.ic_keyboard_arrow_down_white_24dp);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Alpha is 255 × slideOffset, clamped to 0..220. For example, offset 0.5 gives 127
                // and offset 1 gives 220. The description fades out as the sheet opens.
                background.setAlpha(Math.max(0, Math.min((int) (255 * slideOffset), 220)));
                descriptionContainer.setAlpha(1f - slideOffset);

                try {
                    int adjustedColor = ColorUtils.withAlpha(((AbstractImageActivity) getActivity()).getDominantColor(), background.getAlpha());
                    view.findViewById(ViewIds.backgroundView).setBackgroundColor(adjustedColor);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });

        updateCaption();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back first collapses an expanded sheet and consumes the event; otherwise the event
        // passes on.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        return true;
                    }
                }

                return false;
            }
        });

        bottomSheetLayout.setAlpha(0f);
        bottomSheetLayout.animate().alpha(1f).start();

        // NSFW items hide the preferences button.
        if (((AbstractImageActivity) getActivity()).isNsfw()) {
            getView().findViewById(ViewIds.preferencesButton).setVisibility(View.GONE);
        }
    }

    public int getLayoutId() {
        return AppResourceIdsM.fragmentImageViewer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // A new view resets the flag so loading and delayed work run again after an earlier
        // cleanUp.
        destroyed = false;

        coordinatorLayout = (CoordinatorLayout) view.findViewById(ViewIds.coordinatorLayout);

        videoContainer = (RelativeLayout) view.findViewById(ViewIds.videoContainer);
        subsamplingDragLayout = (SubsamplingViewVerticalDragLayout) view.findViewById(ViewIds.subsamplingDragLayout);
        photoDragLayout = (CustomPhotoViewVerticalDragLayout) view.findViewById(ViewIds.photoDragLayout);
        errorText = (TextView) view.findViewById(ViewIds.errorText);
        actionButton = (Button) view.findViewById(ViewIds.actionButton);
        logView = (BaseTextView) view.findViewById(ViewIds.logView);
        retryLayout = (LinearLayout) view.findViewById(ViewIds.retryLayout);
        progressBar = (ImageProgressBar) view.findViewById(ViewIds.progressBar);
        sheetToggleIcon = (AppCompatImageView) view.findViewById(ViewIds.sheetToggleIcon);
        bottomSheetLayout = (LinearLayout) view.findViewById(ViewIds.bottomSheetLayout);
        headerLayout = (RelativeLayout) view.findViewById(ViewIds.headerLayout);
        infoLayout = (LinearLayout) view.findViewById(ViewIds.infoLayout);
        counterText = (TextView) view.findViewById(ViewIds.counterText);
        descriptionText = (HtmlTextView) view.findViewById(ViewIds.descriptionText);
        scrollView = (NestedScrollView) view.findViewById(ViewIds.scrollView);
        descriptionContainer = view.findViewById(ViewIds.descriptionContainer);

        // User views
        urlText = (BaseTextView) view.findViewById(ViewIds.urlText);
        hdButton = (AppCompatImageView) view.findViewById(ViewIds.hdButton);
        restartButton = (AppCompatImageView) view.findViewById(ViewIds.restartButton);
        muteButton = (AppCompatImageView) view.findViewById(ViewIds.muteButton);
        playPauseButton = (AppCompatImageView) view.findViewById(ViewIds.playPauseButton);
        timeText = (TextView) view.findViewById(ViewIds.timeText);
        loadingText = (TextView) view.findViewById(ViewIds.loadingText);

        seekBar = (SeekBar) view.findViewById(ViewIds.seekBar);
        seekContainer = (FrameLayout) view.findViewById(ViewIds.seekContainer);
        debugView = view.findViewById(ViewIds.debugView);
        linkContainer = view.findViewById(ViewIds.linkContainer);
        speedContainer = view.findViewById(ViewIds.speedContainer);
        speedLabel = (TextView) view.findViewById(ViewIds.speedLabel);

        view.findViewById(ViewIds.sheetToggle).setOnClickListener(this::onSheetToggleClicked);
        view.findViewById(ViewIds.playPauseButton).setOnClickListener(this::onPlayPauseClicked);
        view.findViewById(ViewIds.slowerButton).setOnClickListener(this::onSlowerClicked);
        view.findViewById(ViewIds.fasterButton).setOnClickListener(this::onFasterClicked);
        view.findViewById(ViewIds.muteButton).setOnClickListener(this::onMuteClicked);
        view.findViewById(ViewIds.hdButton).setOnClickListener(this::onHdClicked);
        view.findViewById(ViewIds.restartButton).setOnClickListener(this::onRestartClicked);
        view.findViewById(ViewIds.commentsButton).setOnClickListener(this::onFinishClicked);
        view.findViewById(ViewIds.shareButton).setOnClickListener(this::onShareClicked);
        // The copy-link button goes to onDownloadClicked, which copies the URL. Both save and
        // download buttons go to onDownloadMediaClicked.
        view.findViewById(ViewIds.copyLinkButton).setOnClickListener(this::onDownloadClicked);
        view.findViewById(ViewIds.redditButton).setOnClickListener(this::onRedditClicked);
        view.findViewById(ViewIds.searchImageButton).setOnClickListener(this::onSearchImageClicked);
        view.findViewById(ViewIds.openInAppButton).setOnClickListener(this::onOpenInAppClicked);
        view.findViewById(ViewIds.preferencesButton).setOnClickListener(this::onPreferencesClicked);
        view.findViewById(ViewIds.downloadMediaButton).setOnClickListener(this::onDownloadMediaClicked);
        view.findViewById(ViewIds.saveButton).setOnClickListener(this::onDownloadMediaClicked);

        // 16dp of horizontal padding keeps the seek thumb off the screen edges.
        seekBar.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

        return view;
    }

    /**
     * Replays the same source on a new player after stopping and removing the old one.
     * hasSeenSheet is set so setSource receives true. Controls stay hidden until the new start
     * task shows them. On first use it asks whether to default to HD and records that it asked
     * either way; after that it shows a hint toast.
     */
    void onHdClicked(View view) {
        if (hasVideoPlayer()) {
            hdButton.setVisibility(View.GONE);

            String source = ((VideoPlayer) getVideoView()).getSource();

            if (videoPlayer != null) {
                ((VideoPlayer) getVideoView()).onStop();
                videoPlayer.hideContent();
                videoContainer.removeView(videoPlayer);
                videoPlayer = null;
            }

            markSheetSeen();

            playVideo(source);
            restartButton.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            seekContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);

            if (!SettingsSingleton.getSettings().redditVideoQualityCheck) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("HD playback enabled").setMessage("Default all playback to HD?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsSingleton.getInstance().putStringPref("reddit_video_quality", "0");
                                SettingsSingleton.getInstance().putBooleanPref("reddit_video_quality_check", true);
                                SettingsSingleton.getSettings().redditVideoQualityCheck = true;
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsSingleton.getInstance().putBooleanPref("reddit_video_quality_check", true);
                        SettingsSingleton.getSettings().redditVideoQualityCheck = true;
                    }
                });
                builder.create().show();
            } else {
                ToastUtils.showToast(ResourceIds.redditQualityHint);
            }
        }
    }

    /**
     * The selected state mirrors muted. onStop copies it into startMuted.
     */
    void onMuteClicked(View view) {
        if (view.isSelected()) {
            ((VideoPlayer) getVideoView()).unmute();
            ((AppCompatImageView) view).setImageResource(ResourceIds.ic_volume_up_white_24dp);
            view.setSelected(false);
        } else {
            ((VideoPlayer) getVideoView()).mute();
            ((AppCompatImageView) view).setImageResource(ResourceIds.ic_volume_off_white_24dp);
            view.setSelected(true);
        }
    }

    /**
     * Steps up one entry and stops at the last (4x). For example, from 1x (index 4) it goes to
     * 1.5x.
     */
    void onFasterClicked(View view) {
        int index = getSpeedIndex();
        if (index == speedValues.length - 1) {
            return;
        }

        playbackSpeed = speedValues[index + 1];
        speedLabel.setText(speedLabels[index + 1]);
        ((CustomExoPlayerView) getVideoView()).setSpeed(playbackSpeed);
    }

    /**
     * Steps down one entry and stops at the first (0.125x).
     */
    void onSlowerClicked(View view) {
        int index = getSpeedIndex();
        if (index == 0) {
            return;
        }

        playbackSpeed = speedValues[index - 1];
        speedLabel.setText(speedLabels[index - 1]);
        ((CustomExoPlayerView) getVideoView()).setSpeed(playbackSpeed);
    }

    /**
     * Selected means paused. Pausing and resuming act on the GIF animation when the photo layout
     * is visible, otherwise on the video. Resuming re-posts the ticker, which stopped while
     * paused.
     */
    void onPlayPauseClicked(View view) {
        if (!view.isSelected()) {
            if (photoDragLayout.getVisibility() == View.VISIBLE) {
                ((AnimatedPhotoView) photoDragLayout.getContentView()).stopAnimation();
            } else {
                ((VideoPlayer) getVideoView()).pause();
            }

            ((AppCompatImageView) view).setImageResource(ResourceIds.ic_play_circle_filled_white_24dp);
            view.setSelected(true);
        } else {
            if (photoDragLayout.getVisibility() == View.VISIBLE) {
                ((AnimatedPhotoView) photoDragLayout.getContentView()).startAnimation();
            } else {
                ((VideoPlayer) getVideoView()).resume();
            }

            ((AppCompatImageView) view).setImageResource(ResourceIds.ic_pause_circle_filled_white_24dp);
            view.setSelected(false);

            getVideoView().post(progressRunnable);
        }
    }

    /**
     * Restarts whichever is shown: the GIF animation from its first frame or the video.
     */
    void onRestartClicked(View view) {
        if (photoDragLayout.getVisibility() == View.VISIBLE) {
            ((AnimatedPhotoView) photoDragLayout.getContentView()).resetAnimation();
        } else {
            ((VideoPlayer) getVideoView()).restart();
        }
    }

    /**
     * Imgur animated links are downloaded as .mp4. .gifv is replaced before .gif, because doing
     * .gif first would turn "a.gifv" into "a.mp4v".
     */
    void onDownloadMediaClicked(View view) {
        if ((imageUrl.endsWith(".mp4") || imageUrl.endsWith(".gifv") || imageUrl.endsWith(".gif"))
                && imageUrl.contains("imgur.com")
                ) {
            String videoUrl = imageUrl.replace(".gifv", ".mp4");
            videoUrl = videoUrl.replace(".gif", ".mp4");
            DownloadMediaJob.downloadMedia(getChildFragmentManager(), linkTitle, subreddit, videoUrl, 1);
        } else {
            DownloadMediaJob.downloadMedia(getChildFragmentManager(), linkTitle, subreddit, imageUrl, 1);
        }

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    void onSheetToggleClicked(View view) {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Opens an image search for the current URL in an external app.
     */
    void onSearchImageClicked(View view) {
        LinkHandler.openLinkExternally(getActivity(), "https://images.google.com/searchbyimage?image_url=" + imageUrl);
    }

    /**
     * Copies the current URL, then collapses the sheet.
     */
    void onDownloadClicked(View view) {
        MarkdownUtils.copyStringToClipboard(getActivity(), imageUrl);

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Opens the media menu sheet built from the link title, subreddit and URL.
     */
    void onRedditClicked(View view) {
        SheetLauncher.show(MediaDownloadMenu.class, getChildFragmentManager(), MediaDownloadMenu.buildArguments(linkTitle, subreddit, imageUrl));

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    void onShareClicked(View view) {
        LinkHandler.openLinkExternally(getActivity(), imageUrl);

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Opens the comments, posts a CloseEvent when the single-image activity uses transitions, then
     * finishes the host activity.
     */
    void onFinishClicked(View view) {
        LinkOpener.openLink(getActivity(), commentsUrl);

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        if (getActivity() instanceof SingleImageActivity && ((SingleImageActivity) getActivity()).isTransitionEnabled()) {
            DefaultInstanceHolder.getInstance().post(new CloseEvent());
        }

        getActivity().finish();
    }

    void onOpenInAppClicked(View view) {
        // Without an active subscription, the Ultra screen opens instead.
        if (!UltraSubscriptions.isUltraActive()) {
            // Otherwise, the image-text sheet opens for this URL.
            Intent intent = new Intent(getContext(), PreferencesActivity.class);
            intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.modePref));
            getContext().startActivity(intent);
            return;
        }

        SheetLauncher.showForUrl(ImageTextDialog.class, getFragmentManager(), imageUrl);

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    void onPreferencesClicked(View view) {
        // Without an active subscription, the Ultra screen opens instead.
        if (!UltraSubscriptions.isUltraActive()) {
            // With a subscription, the translate sheet opens for this URL instead.
            Intent intent = new Intent(getContext(), PreferencesActivity.class);
            intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.modePref));
            getContext().startActivity(intent);
            return;
        }

        SheetLauncher.showForUrl(TranslateFragment.class, getFragmentManager(), imageUrl);

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Writes pending start values only while a player exists. Null values are skipped, so
     * onViewCreated sees only the keys that were set.
     */
    @Override
    public void onSaveInstanceState(Bundle args) {
        if (hasVideoPlayer()) {
            if (startVideoPosition != null) {
                args.putInt("position", startVideoPosition);
            }

            if (startPaused != null) {
                args.putBoolean("paused", startPaused);
            }

            if (startMuted != null) {
                args.putBoolean("muted", startMuted);
            }
        }

        super.onSaveInstanceState(args);
    }

    /**
     * Test builds never leave the viewer. Other hosts that are not AbstractImageActivity are
     * ignored.
     */
    @SuppressWarnings("ConstantConditions")
    private void closeAbstractImage() {
        if (BuildChecks.isTestMode()) {
            return;
        }

        if (getActivity() instanceof AbstractImageActivity) {
            ((AbstractImageActivity) getActivity()).exitWithTransition();
        }
    }

    /**
     * The counter reads "position+1 / total" only in a collection; for example, position 2 of 5
     * gives "3 / 5". An empty counter is hidden. A non-empty title is rendered as markdown in the
     * description, and an empty one hides it.
     */
    public void updateCaption() {
        StringBuilder headerText = new StringBuilder();

        // Only show a counter if we are in a collection
        if (totalItems > 1) {
            headerText.append(position + 1).append(" / ").append(totalItems);
        }

        counterText.setText(headerText);

        if (TextUtils.isEmpty(headerText.toString())) {
            counterText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(title)) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            linkContainer.setVisibility(View.VISIBLE);
            descriptionContainer.setVisibility(View.VISIBLE);

            descriptionText.render(ParseOptions.standard(), MarkdownUtils.renderMarkdownBody(null, title));
        }
    }
}
