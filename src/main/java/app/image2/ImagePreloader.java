/*
 * Static helpers around Glide. Preloading downloads an image into Glide's cache once per URL
 * remembered by PreloadHistory, and clearing wipes the app's caches.
 */
package app.image2;

import com.bumptech.glide.Glide;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.util2.LogUtils;

import disk.cache.CacheCleaner;

public abstract class ImagePreloader {

    public static void clearAllCaches() {
        clearCache();
        clearCache();
    }

    protected static void clearCache() {
        CacheCleaner.clearOldCache(LemmyApplication.getAppContext(), 0);
        new Thread() {
            @Override
            public void run() {
                // Glide's clearDiskCache must not run on the main thread, so it runs on its own
                // thread, and clearCache returns before clearing finishes.
                Glide.get(LemmyApplication.getAppContext()).clearDiskCache();
            }
        }.start();
    }

    public static void preloadImage(String url) {
        // A URL still among the last 200 recorded is skipped, so repeated calls do not download it
        // again.
        if (PreloadHistory.contains(url)) {
            LogUtils.logInfo("Glide not preloading image: " + url);
            return;
        }
        PreloadHistory.addUrl(url);
        Glide.with(LemmyApplication.getAppContext()).downloadOnly().load(url).submit();
    }
}
