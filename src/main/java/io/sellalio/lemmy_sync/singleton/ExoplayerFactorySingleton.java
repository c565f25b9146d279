/*
 * Builds ExoPlayer data-source factories once and hands out either a caching one or the default
 * one. The cacheStreamingVideos setting is read on every getDataSourceFactory call, so a change
 * applies to the next request. The caching factory serves from VideoCache and fetches misses
 * through an OkHttp factory that uses the user-agent HTTP client. getInstance returns a shared
 * instance created under a lock.
 */
package io.sellalio.lemmy_sync.singleton;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import app.support.VideoCache;

import app.network3.HttpClientProvider;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.util2.LogUtils;

public class ExoplayerFactorySingleton {

    private static ExoplayerFactorySingleton instance;

    private static final Object lock = new Object();

    final OkHttpDataSource.Factory okHttpFactory;
    final CacheDataSource.Factory cacheFactory;
    final DataSource.Factory defaultFactory;

    public ExoplayerFactorySingleton() {
        // Upstream source for cache misses, carrying the client's user agent.
        okHttpFactory = new OkHttpDataSource.Factory(HttpClientProvider.getUserAgentClient());
        cacheFactory = new CacheDataSource.Factory();
        // The cache must be set before the factory is handed out, because every source it creates
        // reads and writes this cache.
        cacheFactory.setCache(VideoCache.getInstance().getCache());
        cacheFactory.setUpstreamDataSourceFactory(okHttpFactory);
        // Uses neither the OkHttp client nor the video cache.
        defaultFactory = new DefaultDataSource.Factory(LemmyApplication.getAppContext());
    }

    public static ExoplayerFactorySingleton getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ExoplayerFactorySingleton();
            }
            return instance;
        }
    }

    /**
     * Chosen per call, so players created after the setting is toggled get the other factory.
     */
    public DataSource.Factory getDataSourceFactory() {
        if (SettingsSingleton.getSettings().cacheStreamingVideos) {
            LogUtils.logDebugTagged("ExoplayerFactorySingleton", "Using streaming cache source");
            return cacheFactory;
        } else {
            LogUtils.logDebugTagged("ExoplayerFactorySingleton", "Using default source");
            return defaultFactory;
        }
    }
}
