/*
 * Static helpers for ExoPlayer playback that hold no state. createSource wraps a URL in a
 * progressive media source that loads through the shared data source factory kept by
 * ExoplayerFactorySingleton. createPlayer builds a new player whose track selector uses
 * InlineVideoTrackSelection and whose load control and renderers keep library defaults. Neither
 * method calls the other.
 */
package exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.util2.InlineVideoTrackSelection;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.ExoplayerFactorySingleton;

public abstract class ExoPlayerFactory {

    public static MediaSource createSource(String url) {
        LogUtils.logDebug("EXOPLAYER SOURCE: " + url);
        // A new ProgressiveMediaSource.Factory is built on each call, but all of them share the
        // singleton's data source factory, so any setup done on that factory applies to every
        // source.
        return new ProgressiveMediaSource.Factory(ExoplayerFactorySingleton.getInstance().getDataSourceFactory())
                .createMediaSource(MediaItem.fromUri(url));
    }

    public static ExoPlayer createPlayer(Context context) {
        InlineVideoTrackSelection.Factory factory = new InlineVideoTrackSelection.Factory();
        // Track choices come from the InlineVideoTrackSelection factory, not from the library's
        // default selection factory.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, factory);

        // The builder is given no settings, so the library's default buffering values apply.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .build();

        DefaultRenderersFactory renderersFactory
                = new DefaultRenderersFactory(context);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        builder.setTrackSelector(trackSelector);
        builder.setLoadControl(loadControl);
        builder.setRenderersFactory(renderersFactory);
        return builder.build();
    }
}
