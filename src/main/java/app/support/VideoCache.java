/*
 * Creates one ExoPlayer SimpleCache the first time getInstance runs, and every later call returns
 * the same holder and cache. The cache lives in a "redditVideoCache" folder on the app context and
 * uses a least-recently-used evictor. The evictor's limit is 200 * 1024 * 1024 = 209,715,200
 * bytes. Its index is kept through a StandaloneDatabaseProvider.
 */
package app.support;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.io.File;

public final class VideoCache {
    static VideoCache instance;
    static final Object lock = new Object();
    /**
     * The field is static but assigned in the constructor, so it stays null until getInstance has
     * built the holder.
     */
    private static SimpleCache cache;

    private VideoCache() {
        // SimpleCache allows only one instance per cache folder in a process. Creating it only
        // inside the locked first call of getInstance keeps to that rule.
        cache = new SimpleCache(VideoCache.createCacheDirectory(LemmyApplication.getAppContext()), new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024),
                createDatabaseProvider(LemmyApplication.getAppContext()));
    }

    public static VideoCache getInstance() {
        VideoCache result;
        synchronized (lock) {
            if (VideoCache.instance == null) {
                VideoCache.instance = new VideoCache();
            }
            result = VideoCache.instance;
        }
        return result;
    }

    private static synchronized DatabaseProvider createDatabaseProvider(Context context) {
        return new StandaloneDatabaseProvider(context);
    }

    // Prefers the external cache dir; falls back to the internal cache dir.
    private static synchronized File createCacheDirectory(Context context) {
        File playlistsDir;
        File externalCacheDir = context.getExternalCacheDir();
        // The external cache directory is used only if it exists, is a directory, and is both
        // readable and writable.
        if (externalCacheDir != null && externalCacheDir.isDirectory() && externalCacheDir.canWrite() && externalCacheDir.canRead()) {
            playlistsDir = new File(externalCacheDir, "redditVideoCache");
        } else {
            // If the internal cache directory fails the same checks, it is returned as it is, with
            // no "redditVideoCache" subfolder, and it may be null.
            playlistsDir = context.getCacheDir();
            if (playlistsDir != null && playlistsDir.isDirectory() && playlistsDir.canWrite() && playlistsDir.canRead()) {
                playlistsDir = new File(playlistsDir, "redditVideoCache");
            }
        }
        return playlistsDir;
    }

    public SimpleCache getCache() {
        return cache;
    }

}
