/*
 * Shows a looping video preview in a frame layout with a surface view, a loading view and a
 * controls row that has replay, play/pause and volume buttons plus a remaining-time label. The
 * views are inflated first, and an ExoPlayer is then bound to the surface; load registers a
 * Player.Listener that fades the video in on its first frame, shows the volume button only when an
 * audio track exists, and sizes the surface to the video's aspect ratio. While playback is wanted,
 * a self-reposting ProgressTicker refreshes the time label once per second. Teardown widens in
 * scope from stop to detach to release, and currentUrl tells load whether a request is for media
 * that is already loaded.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ViewIds;
import app.network3.HttpClientProvider;
import app.util.DensityUtils;
import app.util2.LogUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.video.VideoSize;

import exoplayer.ExoPlayerFactory;

import io.sellalio.lemmy_sync.ui.views.CustomSurfaceView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.IndicatorView;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class SimpleExoPlayerTextureView extends FrameLayout {
    private final StringBuilder timeBuilder = new StringBuilder();
    /**
     * Formats into timeBuilder, so formatTime must clear the builder before each use or the
     * strings would pile up.
     */
    private final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    private boolean controlsVisible;
    private CustomSurfaceView surfaceView;
    private AppCompatImageView replayButton;
    private AppCompatImageView playButton;
    private AppCompatImageView volumeButton;
    private ProgressTicker progressTicker;
    private TextView timeText;
    private ExoPlayer player;
    /**
     * URL of the loaded media, or null after stop; load compares against it to skip reloading.
     */
    private String currentUrl;
    /**
     * Kept in a field so that stop can remove the same instance that load adds.
     */
    private Player.Listener playerListener;

    public SimpleExoPlayerTextureView(final Context context) {
        super(context);
        initViews();
    }

    private void initPlayer() {
        player = ExoPlayerFactory.createPlayer(getContext());

        // The listener is only created here; it is registered in load.
        playerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

                // Cancelling by flag and also removing the posted callback ensures the old chain
                // stops, so at most one ticker chain runs.
                if (progressTicker != null) {
                    progressTicker.cancel2();
                    removeCallbacks(progressTicker);
                }

                if (playWhenReady) {
                    progressTicker = new ProgressTicker();
                    postDelayed(progressTicker, 1000);
                }

                // The screen stays on only while playback is wanted and the player is neither idle
                // nor ended.
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
                    setKeepScreenOn(true);
                } else {
                    setKeepScreenOn(false);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                findViewById(ViewIds.surfaceView).animate().setDuration(220).alpha(1);
                findViewById(ViewIds.controlsContainer).animate().setDuration(220).alpha(1);
                findViewById(ViewIds.loadingView).setVisibility(GONE);
                updateTimeText();
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
                // Any format whose sampleMimeType contains "audio" counts; an exception is logged,
                // and whatever was found before it is kept.
                boolean hasAudio = false;

                try {
                    if (tracks != null) {
                        if (!tracks.isEmpty()) {
                            for (int i = 0; i < tracks.getGroups().size(); i++) {
                                for (int j = 0; j < tracks.getGroups().get(i).length; j++) {
                                    Format format = tracks.getGroups().get(i).getTrackFormat(j);
                                    if (format.sampleMimeType != null) {
                                        if (format.sampleMimeType.contains("audio")) {
                                            hasAudio = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                // Without audio the volume button is hidden and the time label moves left to 82
                // dp; with audio it sits at 118 dp, beside the button.
                if (!hasAudio || tracks == null) {
                    volumeButton.setVisibility(GONE);
                    ((LayoutParams) timeText.getLayoutParams()).leftMargin = DensityUtils.dpToPx(82);
                } else {
                    volumeButton.setVisibility(VISIBLE);
                    ((LayoutParams) timeText.getLayoutParams()).leftMargin = DensityUtils.dpToPx(118);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                // Scales the width to the view's height to keep the aspect ratio; for example, a
                // 540 px tall view with a 1920×1080 video gives a ratio of 0.5 and a width of 960.
                float videoRatio = (float) getHeight() / (float) videoSize.height;
                surfaceView.getLayoutParams().width = (int) (videoSize.width * videoRatio);
            }

        };

        player.setForegroundMode(true);
        player.setVideoSurfaceView(surfaceView);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    private String formatTime(int time) {
        // Works in whole seconds: 3,725,000 ms gives 1 h 2 min 5 s, shown as "1:02:05", while
        // 65,000 ms gives "01:05".
        int seconds = (time / 1000) % 60;
        int minutes = ((time / 1000) / 60) % 60;
        int hours = ((time / 1000) / 3600);
        timeBuilder.setLength(0);
        return hours > 0
                ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void updateTimeText() {
        // Shows the time remaining (duration minus position), not the time elapsed.
        timeText.setText(formatTime((int) (player.getDuration() - player.getCurrentPosition())));
    }

    private void onReplayClicked(View view) {
        replay();
    }

    private void onVolumeClicked(View view) {
        toggleVolume();
    }

    private void onPlayClicked(View view) {
        togglePlayback();
    }

    private void replay() {
        // Only seeks and stops the ticker; nothing here starts a new ticker.
        player.seekTo(0);

        if (progressTicker != null) {
            progressTicker.cancel2();
            removeCallbacks(progressTicker);
        }
    }

    private void togglePlayback() {
        // A selected play button means paused: it then shows the play icon, and tapping it again
        // resumes playback.
        if (!playButton.isSelected()) {
            this.playButton.setSelected(true);
            this.playButton.setImageResource(ResourceIds.playIcon);
            this.player.setPlayWhenReady(false);
        } else {
            this.playButton.setSelected(false);
            this.playButton.setImageResource(ResourceIds.pauseIcon);
            this.player.setPlayWhenReady(true);
        }
    }

    private void toggleVolume() {
        // Only a volume of exactly 0 counts as muted; unmuting restores full volume, 1.
        if (player.getVolume() == 0f) {
            this.volumeButton.setImageResource(ResourceIds.volumeOnIcon);
            this.player.setVolume(1);
        } else {
            this.volumeButton.setImageResource(ResourceIds.volumeOffIcon);
            this.player.setVolume(0);
        }
    }

    private void resetControls() {
        // Returns the buttons to their starting state: volume-off icon, and a play button that is
        // unselected (read as playing) showing the pause icon.
        this.volumeButton.setImageResource(ResourceIds.volumeOffIcon);
        this.playButton.setSelected(false);
        this.playButton.setImageResource(ResourceIds.pauseIcon);
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player; the long position is narrowed to int.
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    /**
     * Copies the frame on screen, or returns null when there is none, or the copy fails or takes
     * longer than 200 ms.
     */
    public Bitmap getSnapshot() {
        // A zero size would make createBitmap throw, and an invalid surface has nothing to copy.
        if (surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0 || !surfaceView.getHolder().getSurface().isValid()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        // Held in an array so the callback lambda can write it; it starts as ERROR_UNKNOWN, so a
        // timeout yields null.
        int[] result = {PixelCopy.ERROR_UNKNOWN};
        CountDownLatch latch = new CountDownLatch(1);
        // The callback goes to its own thread so that it can arrive while this thread is blocked
        // on the latch.
        HandlerThread thread = new HandlerThread("snapshot");
        thread.start();
        try {
            PixelCopy.request(surfaceView, bitmap, copyResult -> {
                result[0] = copyResult;
                latch.countDown();
            }, new Handler(thread.getLooper()));
            // If the copy hasn't finished after 200 ms, this returns anyway and the result stays
            // unknown.
            latch.await(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | IllegalArgumentException e) {
            LogUtils.logException(e);
        } finally {
            // Runs on every path, so the helper thread never outlives the call.
            thread.quitSafely();
        }
        return result[0] == PixelCopy.SUCCESS ? bitmap : null;
    }

    protected void initViews() {
        inflate(getContext(), AppResourceIdsM.videoPlayerLayout, this);
        // A bottom-to-top gradient, dark at the bottom and fading to transparent, sits behind the
        // controls.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xaa000000, 0x77000000, 0x00000000});
        findViewById(ViewIds.controlsContainer).setBackground(gradientDrawable);
        surfaceView = findViewById(ViewIds.surfaceView);
        replayButton = findViewById(ViewIds.replayButton);
        timeText = findViewById(ViewIds.timeText);
        playButton = findViewById(ViewIds.playButton);
        volumeButton = findViewById(ViewIds.volumeButton);
        replayButton.setOnClickListener(view -> {
            onReplayClicked(view);
        });
        volumeButton.setOnClickListener(view -> {
            onVolumeClicked(view);
        });
        playButton.setOnClickListener(view -> {
            onPlayClicked(view);
        });
        // Must come after the lookups above, because initPlayer binds the player to surfaceView.
        initPlayer();
    }

    public boolean isParent(View v) {
        // v must not be null, since equals is called on it.
        return v.equals(getParent());
    }

    public void release() {
        // Stops playback and leaves the parent before the player is released; the player can't be
        // used after release.
        detach();
        player.setForegroundMode(false);
        player.release();
        LogUtils.logDebugTagged("SimpleExoPlayerTextureView", "Player released");
    }

    public void stop() {
        try {
            // Hides the video and controls without removing them; load and the first-frame fade
            // bring them back.
            findViewById(ViewIds.surfaceView).setAlpha(0);
            findViewById(ViewIds.controlsContainer).setAlpha(0);
            findViewById(ViewIds.loadingView).setVisibility(GONE);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (progressTicker != null) {
            progressTicker.cancel2();
            progressTicker = null;
        }

        // The player is stopped and cleared, and the listener removed, only when media is loaded;
        // either way, currentUrl is reset so that the next load reloads even the same URL.
        if (player.getMediaItemCount() > 0) {
            player.stop();
            player.clearMediaItems();
            player.removeListener(playerListener);
            LogUtils.logDebugTagged("SimpleExoPlayerTextureView", "Player stopped");
        }
        currentUrl = null;
    }

    public void detach() {
        stop();
        // A 1 px width keeps the surface out of sight until onVideoSizeChanged sets the real
        // width.
        surfaceView.getLayoutParams().width = 1;

        // Refreshes the parent's indicator view, ignoring any failure to find or cast it, and then
        // removes this view from the parent.
        if (getParent() != null) {
            try {
                ((IndicatorView) ((ViewGroup) getParent()).findViewById(ViewIds.indicatorView)).refresh();
            } catch (Exception e) {
            }
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void play(final Thing race) {
        // Plays the item's preview muted and with controls.
        playWithOptions(race, true, true);
    }

    public void playWithOptions(final Thing race, final boolean mute, final boolean showControls) {
        load(race.getVideoPreview(), mute, showControls);
    }

    public void load(final String videoUrl, final boolean mute, final boolean showControls) {
        controlsVisible = showControls;
        findViewById(ViewIds.controlsContainer).setVisibility(controlsVisible ? VISIBLE : INVISIBLE);

        // StringUtils.equals treats two nulls as equal; for the same URL, playback only resumes,
        // with no reload and no reset.
        if (StringUtils.equals(currentUrl, videoUrl)) {
            if (!player.isPlaying()) {
                this.player.setPlayWhenReady(true);
            }

            return;
        } else {
            LogUtils.logDebugTagged("SimpleExoPlayerTextureView", "Player starting");
        }

        this.animate().cancel();

        // stop runs here only if the player is playing; a paused player keeps its media and
        // listener until the new source replaces them.
        if (player.isPlaying()) {
            stop();
        }

        surfaceView.getLayoutParams().width = 1;
        currentUrl = videoUrl;
        resetControls();
        findViewById(ViewIds.surfaceView).setAlpha(0);
        findViewById(ViewIds.controlsContainer).setAlpha(0);
        findViewById(ViewIds.loadingView).setVisibility(VISIBLE);
        // Cancels every queued and running call on the shared user-agent HTTP client, not just
        // those for this player.
        HttpClientProvider.getUserAgentClient().dispatcher().cancelAll();

        // The source is set and then prepare is handed a second source from the factory, resetting
        // the position but not the state.
        player.setMediaSource(ExoPlayerFactory.createSource(videoUrl));
        player.prepare(ExoPlayerFactory.createSource(videoUrl), true, false);
        player.addListener(playerListener);
        player.setPlayWhenReady(true);

        // A false mute leaves the volume at whatever it was before.
        if (mute) {
            player.setVolume(0);
        }
    }

    /**
     * Refreshes the time label and reschedules a fresh instance 1 s later; the running flag turns
     * an already posted instance into a no-op after cancel2.
     */
    class ProgressTicker implements Runnable {
        boolean running;

        public ProgressTicker() {
            running = true;
        }

        public void cancel2() {
            running = false;
        }

        @Override
        public void run() {
            if (player != null && running) {
                updateTimeText();
                // Each run retires itself and replaces progressTicker, so the field always points
                // to the one pending instance.
                cancel2();
                progressTicker = new ProgressTicker();
                postDelayed(progressTicker, 1000);
            }
        }
    }
}
