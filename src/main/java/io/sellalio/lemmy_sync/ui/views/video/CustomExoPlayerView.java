/*
 * Plays one video source with ExoPlayer inside a frame that holds either a zoomable or a plain
 * texture view, chosen once from settings in init. setSource stores the path and builds a
 * prepared, looping player through initPlayer, and start, pause, seek and volume calls act on that
 * player only while it exists. onStop saves the position, releases the player and sets it to null;
 * onResume builds a fresh player from the stored source. Errors, the first rendered frame and
 * debug text go to optional listeners, and the error and start listeners are cleared after their
 * first callback.
 */
package io.sellalio.lemmy_sync.ui.views.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.image.AttrIds;
import app.network3.HttpClientProvider;
import app.support.VideoCache;
import app.util.AppLog;
import app.util2.InlineVideoTrackSelection;
import app.util2.LogUtils;
import app.util2.StringChecks2;
import app.videolisteners.ErrorListener;
import app.videolisteners.StartListener;
import app.videolisteners.UpdateListener;
import app.videoview.SimpleTextureView;
import app.videoview.VideoPlayer;
import app.videoview.ZoomTextureView;
import app.zoom.ZoomAttacher;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.io.EOFException;

/**
 * Simplified ExoPlayer view which contains only a texture view.
 */
public class CustomExoPlayerView extends FrameLayout implements VideoPlayer {

    /**
     * Tag for this class's debug logs.
     */
    static final String TAG = CustomExoPlayerView.class.getSimpleName();

    private ErrorListener mErrorListener;
    private StartListener mStartListener;
    private UpdateListener mUpdateListener;
    /**
     * Set by the track listener when any track has an audio MIME type; reset to false each time a
     * player is built.
     */
    protected boolean mHasAudio;

    /**
     * Null before the first initPlayer with a source and after onStop; the playback controls check
     * it before acting.
     */
    protected ExoPlayer mPlayer;

    /**
     * init creates exactly one of these two views; other code tests mTextureView for null to pick
     * which one to use.
     */
    protected ZoomTextureView mTextureView;
    protected SimpleTextureView mSimpleTextureView;

    /**
     * Used by init only for the zoomable view, so it must be set before init runs, as both
     * constructors do.
     */
    protected boolean mZoomable;
    protected boolean mHd;
    /**
     * Stored by setMuted and applied only when the next player is built.
     */
    protected boolean mMute;

    /**
     * Path or URL of the video; when it is empty, initPlayer does nothing.
     */
    protected String mSource;

    /**
     * Programmatic constructor; zoom comes from the argument instead of XML.
     */
    public CustomExoPlayerView(Context context, boolean zoom) {
        super(context);

        mZoomable = zoom;

        init();
    }

    public CustomExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.CustomExoPlayerView);

        // Zoom defaults to off when the attribute is absent.
        mZoomable = ta.getBoolean(AttrIds.CustomExoPlayerView_zoom_enabled, false);

        ta.recycle();

        init();
    }

    /**
     * Delegate message update to our listener if interested
     *
     * @param msg Message to send
     */
    private void deliverMessageUpdate(String msg) {

        // Debug message log
        LogUtils.logDebug(msg);

        // Check if we have a receiver
        if (mUpdateListener != null) {

            // Send to our receiver
            mUpdateListener.onUpdate("\tExoPlayer: " + msg);
        }
    }

    @Override
    public int getDuration() {
        // Player times are long milliseconds narrowed to int; 0 when there is no player.
        return mPlayer != null ? (int) mPlayer.getDuration() : 0;
    }

    @Override
    public int getProgress() {
        return mPlayer != null ? (int) mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    public boolean hasAudio() {
        // False with no player, even if the flag is still set from an earlier one.
        return mPlayer != null && mHasAudio;
    }

    @Override
    public boolean hasPathSet() {
        return !StringChecks2.isEmpty(mSource);
    }

    protected void init() {

        // The setting is read once here, so a later change does not swap the view inside an
        // existing instance.
        if (SettingsSingleton.getSettings().zoomVideo) {
            mTextureView = new ZoomTextureView(getContext());
            addView(mTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mTextureView.setZoomable(mZoomable);

        } else {
            mSimpleTextureView = new SimpleTextureView(getContext());
            FrameLayout.LayoutParams simpleTextureViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the plain view gets centred gravity; the zoomable view is added with default
            // gravity.
            simpleTextureViewLayoutParams.gravity = Gravity.CENTER;
            addView(mSimpleTextureView, simpleTextureViewLayoutParams);
        }
    }

    /**
     * Returns at once for an empty source. Otherwise it builds a new player and assigns it to
     * mPlayer. Any player already held is released before the new one is built.
     */
    protected void initPlayer(boolean resumeIfSuspended) {
        if (!StringChecks2.isEmpty(mSource)) {

            deliverMessageUpdate("Source: " + mSource);

            DefaultTrackSelector trackSelector;

            // Sources whose string contains this host fragment use InlineVideoTrackSelection to
            // pick tracks; all others use the default selector.
            if (mSource.contains("v.redd.it")) {
                InlineVideoTrackSelection.Factory inlineVideoTrackSelectionFactory = new InlineVideoTrackSelection.Factory();

                trackSelector = new DefaultTrackSelector(getContext(), inlineVideoTrackSelectionFactory);
            } else {
                // Track selector
                trackSelector = new DefaultTrackSelector(getContext());
            }

            // Load control
            final DefaultLoadControl loadControl = new DefaultLoadControl.Builder().build();

            // The previous player is released before a replacement is built, so repeated setSource
            // or onResume calls leave one live player.
            if (mPlayer != null) {
                mPlayer.release();
            }

            final ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getContext());
            playerBuilder.setTrackSelector(trackSelector);
            playerBuilder.setLoadControl(loadControl);

            mPlayer = playerBuilder.build();

            // A new player has no tracks yet; onTracksChanged sets this again.
            mHasAudio = false;

            // Video is drawn into whichever texture view init created.
            if (mTextureView != null) {
                mPlayer.setVideoTextureView(mTextureView);
            } else {
                mPlayer.setVideoTextureView(mSimpleTextureView);
            }

            // Cache data source factory
            final DataSource.Factory dataSourceFactory;

            if (!mSource.startsWith("http")) {

                deliverMessageUpdate("Starting cached video playback");

                dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "Sync for Lemmy"), null);

            } else {

                deliverMessageUpdate("Starting generic streaming video playback");

                OkHttpDataSource.Factory okHttpDataSourceFactory = new OkHttpDataSource.Factory(HttpClientProvider.getUserAgentClient());

                CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory();
                cacheDataSourceFactory.setCache(VideoCache.getInstance().getCache());
                cacheDataSourceFactory.setUpstreamDataSourceFactory(okHttpDataSourceFactory);

                dataSourceFactory = cacheDataSourceFactory;
            }

            // MediaSource item factory
            final MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mSource));

            mPlayer.addListener(new Player.Listener() {

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Logs the source and message, then maps the failure's cause to a numeric code
                    // for the error listener.
                    Player.Listener.super.onPlayerError(error);

                    AppLog.logEvent(6, "Video source", getSource());

                    try {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            AppLog.logEvent(6, "Error decoding", error.getMessage());
                        } else {
                            AppLog.logEvent(6, "Error decoding", "No message supplied");
                        }
                    } catch (Exception defect) {
                        AppLog.logException(defect);
                    }

                    // For errorCode 0, 1 or 2 the exception itself is logged as well. Each logging
                    // call is wrapped so that a failure inside logging cannot escape the callback.
                    if (error.errorCode == 1) {
                        try {
                            AppLog.logException(error);
                        } catch (Exception defect) {
                            AppLog.logException(defect);
                        }
                    } else if (error.errorCode == 0) {
                        try {
                            AppLog.logException(error);
                        } catch (Exception defect) {
                            AppLog.logException(defect);
                        }
                    } else if (error.errorCode == 2) {
                        try {
                            AppLog.logException(error);
                        } catch (Exception defect) {
                            AppLog.logException(defect);
                        }
                    }

                    // Without an error listener the error is only logged.
                    if (mErrorListener != null) {
                        mErrorListener.onPlaybackError(error);

                        // EOF as the direct cause maps to 20. A file data source failure maps to
                        // 20 if its own cause is EOF and to 19 otherwise; for example, a
                        // FileDataSourceException wrapping an EOFException gives 20.
                        if (error.getCause() instanceof EOFException) {
                            mErrorListener.onErrorCode(20);
                        } else if (error.getCause() instanceof FileDataSource.FileDataSourceException) {
                            try {
                                if (error.getCause().getCause() instanceof EOFException) {
                                    mErrorListener.onErrorCode(20);
                                } else {
                                    mErrorListener.onErrorCode(19);
                                }
                            } catch (Exception defect) {
                                mErrorListener.onErrorCode(19);
                            }
                        } else if (error.getCause() instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // A decoder that failed to initialise has its source and message
                            // logged again, then errorCode 1 maps to 33, 0 to 34, 2 to 35 and
                            // anything else to 32.
                            AppLog.logEvent(6, "Video source", getSource());

                            try {
                                if (!TextUtils.isEmpty(error.getMessage())) {
                                    AppLog.logEvent(6, "Error decoding", error.getMessage());
                                } else {
                                    AppLog.logEvent(6, "Error decoding", "No message supplied");
                                }
                            } catch (Exception defect) {
                                AppLog.logException(defect);
                            }

                            if (error.errorCode == 1) {
                                try {
                                    AppLog.logException(error);
                                } catch (Exception defect) {
                                    AppLog.logException(defect);
                                }

                                mErrorListener.onErrorCode(33);

                            } else if (error.errorCode == 0) {
                                try {
                                    AppLog.logException(error);
                                } catch (Exception defect) {
                                    AppLog.logException(defect);
                                }

                                mErrorListener.onErrorCode(34);

                            } else if (error.errorCode == 2) {
                                try {
                                    AppLog.logException(error);
                                } catch (Exception defect) {
                                    AppLog.logException(defect);
                                }

                                mErrorListener.onErrorCode(35);
                            } else {
                                mErrorListener.onErrorCode(32);
                            }
                        } else {
                            // Any other cause sends its class's simple name as detail, when a
                            // cause exists, followed by code 14.
                            if (error.getCause() != null) {
                                mErrorListener.onErrorDetail(error.getCause().getClass().getSimpleName());
                            }
                            mErrorListener.onErrorCode(14);
                        }

                        // Clearing the listener makes the report one-shot; later errors on this
                        // player are only logged until a new listener is set.
                        setOnErrorListener(null);
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();

                    deliverMessageUpdate("Rendered first frame");

                    // Fires once on the first rendered frame and then clears the listener, so
                    // looping playback does not call it again.
                    if (mStartListener != null) {
                        mStartListener.onStarted();
                        setOnStartListener(null);
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    Player.Listener.super.onTracksChanged(tracks);

                    // Tracks are scanned group by group; any format whose sampleMimeType contains
                    // "audio", such as "audio/mp4a-latm", sets mHasAudio. Nothing here clears the
                    // flag, so once set it stays true until the next initPlayer. Exceptions during
                    // the scan are logged and swallowed.
                    try {
                        if (tracks != null) {
                            if (!tracks.isEmpty()) {
                                // Walk through the available groups
                                for (int mg = 0; mg < tracks.getGroups().size(); mg++) {
                                    Tracks.Group myGroup = tracks.getGroups().get(mg);
                                    // Check for each track if it supports audio and set it to true if it does
                                    for (int mt = 0; mt < myGroup.length; mt++) {
                                        Format format = myGroup.getTrackFormat(mt);

                                        if (format.sampleMimeType != null && format.sampleMimeType.contains("audio")) {
                                            mHasAudio = true;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception defect) {
                        LogUtils.logException(defect);
                    }
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    Player.Listener.super.onVideoSizeChanged(videoSize);

                    LogUtils.logDebugTagged(TAG, "Setting video size: [" + videoSize.width + "x" + videoSize.height + "]");

                    // Passes the decoded dimensions to the active texture view so it can size its
                    // content.
                    if (mTextureView != null) {
                        mTextureView.setVideoSize(videoSize.width, videoSize.height);
                    } else {
                        mSimpleTextureView.setVideoSize(videoSize.width, videoSize.height);
                    }
                }
            });

            // Loops the video indefinitely.
            mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            // Cancel all pending calls of the shared client
            HttpClientProvider.getUserAgentClient().dispatcher().cancelAll();

            // Prepare
            mPlayer.prepare(mediaSource);

            // Mute is applied only after the player exists, since mute() does nothing without one;
            // an unmuted flag leaves the player's default volume.
            if (mMute) {
                mute();
            }

            // setSource passes false, so a new source is only prepared and waits for start or
            // resume; onResume passes true unless asked to stay paused.
            if (resumeIfSuspended) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public boolean isVideoPlaying() {
        // True whenever a player exists, paused or not; false after onStop.
        return mPlayer != null;
    }

    @Override
    public void mute() {
        if (mPlayer != null) {
            mPlayer.setVolume(0.0f);
        }
    }

    @Override
    public void onDestroy() {
        // Only drops listener references; releasing the player is done by onStop.
        mStartListener = null;

        mErrorListener = null;

        mUpdateListener = null;
    }

    @Override
    public void onResume(boolean resumePaused) {
        LogUtils.logDebugTagged(TAG, "Resuming");

        // Builds a new player from mSource, and resumePaused true keeps it paused. The position is
        // not restored here; the value returned by onStop can be passed to seekTo.
        initPlayer(!resumePaused);
    }

    @Override
    public long onStop() {
        LogUtils.logDebugTagged(TAG, "Stopping");

        // Returns 0 when there is no player; otherwise returns the position in milliseconds, read
        // before release.
        long duration = 0;

        if (mPlayer != null) {

            // Save current position and release player
            LogUtils.logDebugTagged(TAG, "Now stopping");
            duration = mPlayer.getCurrentPosition();

            // The position is read first, the player is stopped and its surface cleared before
            // release, then the texture listener is detached and the reference nulled so later
            // calls become no-ops.
            mPlayer.stop();

            mPlayer.clearVideoSurface();

            LogUtils.logDebugTagged(TAG, "Releasing resources");
            mPlayer.release();

            if (mTextureView != null) {
                mTextureView.setSurfaceTextureListener(null);
            } else {
                mSimpleTextureView.setSurfaceTextureListener(null);
            }

            mPlayer = null;

        } else {
            LogUtils.logDebugTagged(TAG, "Failed to stop");
        }
        return duration;
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void restart() {
        if (mPlayer != null) {
            mPlayer.seekTo(0);
        }
    }

    @Override
    public void resume() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }


    @Override
    public void setMuted(boolean mute) {
        // Takes effect at the next initPlayer; mute or unmute change the current player.
        mMute = mute;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnPhotoLongPressListener(final OnLongClickListener listener) {
        if (mTextureView != null) {
            mTextureView.setPhotoLongClickListener(listener);
        } else {
            // Without the zoom view the long press is attached to the whole frame, and it is
            // consumed whatever the listener returns.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(v);
                    return true;
                }
            });
        }
    }

    public void setOnPhotoTapListener(final ZoomAttacher.OnTapListener listener) {
        if (mTextureView != null) {
            mTextureView.setPhotoTapListener(listener);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plain view passes no touch coordinates, so 0, 0 is sent.
                    listener.onTap(v, 0, 0);
                }
            });
        }
    }

    @Override
    public void setOnStartListener(StartListener listener) {
        mStartListener = listener;
    }

    @Override
    public void setOnUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
    }

    @Override
    public void setSource(String path, boolean hd, boolean mute) {
        mSource = path;
        mHd = hd;
        // After storing the path and flags, a player is built and prepared at once, without
        // starting playback.
        setMuted(mute);

        LogUtils.logDebug("Source: " + path);

        initPlayer(false);
    }

    public void setSpeed(float speed) {
        if (mPlayer != null) {
            // Changes speed while keeping pitch at 1.
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1f));
        }
    }

    @Override
    public boolean shouldDisplayHdLogo() {
        // This player never shows an HD badge.
        return false;
    }

    @Override
    public void start() {
        if (mPlayer != null) {
            // Does the same as resume.
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void unmute() {
        if (mPlayer != null) {
            // Sets full volume without changing mMute, so the next player built still follows the
            // stored flag.
            mPlayer.setVolume(1f);
        }
    }
}
