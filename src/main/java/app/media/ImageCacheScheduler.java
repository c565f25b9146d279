/*
 * Picks image URLs from a list of post ContentValues and hands them to ImagePreloader on a
 * background thread. A first pass collects each entry's preview_url (only in modes 4 and 5) or,
 * failing that, a pictrs thumbnail. A second pass adds direct full-image links and skips any
 * already queued. Each category is gated by SettingsSingleton.shouldPreload with its own argument,
 * and every decision is logged. The second pass can rewrite an entry's url in place, so callers
 * see their ContentValues changed.
 */
package app.media;

import android.content.ContentValues;

import app.links.LinkClassifier;
import app.util2.LogUtils;
import app.image2.ImagePreloader;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public abstract class ImageCacheScheduler {

    /**
     * Log tag for the preview and thumbnail pass, the summary line and the loader thread; fullTag
     * marks decisions about full-size urls.
     */
    public static String tag = "b";
    public static String fullTag = ImageCacheScheduler.class.getSimpleName() + "_FULL";

    /**
     * imagesToCache must hold only ContentValues: the raw list is cast element by element, so any
     * other element type throws ClassCastException when it is reached. mode only decides whether
     * preview_url is considered.
     */
    public static void cacheImages(final int mode, ArrayList imagesToCache) {

        // PREVIEWS AND THUMBNAILS
        ArrayList<String> toCache = new ArrayList<>();
        for (ContentValues cv : (ArrayList<ContentValues>) imagesToCache) {
            // Preview urls are read only in modes 4 and 5; in any other mode preview stays null
            // and the entry falls through to its thumbnail.
            boolean preloadOtherPreviews = mode == 4 || mode == 5;
            String preview = preloadOtherPreviews ? cv.getAsString("preview_url") : null;
            if (StringUtils.isNotEmpty(preview)) {
                boolean canCachePreviews = SettingsSingleton.shouldPreload(1);

                if (canCachePreviews) {
                    LogUtils.logDebugTagged(tag, "Caching preview: " + preview);
                    toCache.add(preview);
                } else {
                    LogUtils.logInfoTagged(tag, "Not caching preview: " + preview);
                }
            } else {

                // THUMBNAILS
                String thumb = cv.getAsString("thumbnail");
                if (StringUtils.isNotEmpty(thumb)) {

                    // Only pictrs thumbnails are queued; any other non-empty thumbnail is logged
                    // and dropped.
                    if (PictrsUrls.isPictrsImage(thumb)) {

                        boolean canCacheThumbs = SettingsSingleton.shouldPreload(2);

                        if (canCacheThumbs) {
                            LogUtils.logDebugTagged(tag, "Caching thumbnail: " + thumb);
                            toCache.add(thumb);
                        } else {
                            LogUtils.logInfoTagged(tag, "Not caching thumbnail: " + thumb);
                        }
                    } else {
                        LogUtils.logInfoTagged(tag, "FOUND AN UNKNOWN THUMBNAIL: " + thumb);
                    }
                }
            }
        }

        // URLS
        for (ContentValues cv : (ArrayList<ContentValues>) imagesToCache) {
            String url = cv.getAsString("url");

            // PICTRS IMAGE AS URL: USE THE PREVIEW INSTEAD
            if (PictrsUrls.isPictrsImage(url) && StringUtils.endsWithAny(url, ".jpg", ".jpeg", ".png")) {
                String preview = cv.getAsString("preview_url");
                cv.put("url", preview);
                LogUtils.logInfoTagged(fullTag, "THE PREVIEW WAS GOOD ENOUGH: " + url);
                continue;
            } else if (toCache.contains(url)) {
                LogUtils.logInfoTagged(fullTag, "PREVIEW WAS THE SAME AS THE FULL URL: " + url);
                continue;
            }

            if (StringUtils.isNotEmpty(url)) {

                // Only urls LinkClassifier reports as image links and that match none of the
                // listed hosts count as direct images; the rest are logged and skipped.
                boolean isDirectImage = LinkClassifier.isImageLink(url) && !LinkClassifier.isGfycat(url) && !LinkClassifier.isRedgifs(url) && !LinkClassifier.isVidMe(url) && !LinkClassifier.isDeviantArt(url) && !LinkClassifier.isGiphy(url) && !LinkClassifier.isSliMg(url) && !LinkClassifier.isMixtape(url);
                if (!isDirectImage) {
                    LogUtils.logInfoTagged(fullTag, "Not caching remote site: " + url);
                    continue;
                }

                // preload full images
                boolean canCacheFull = SettingsSingleton.shouldPreload(0);
                if (canCacheFull) {
                    LogUtils.logDebugTagged(fullTag, "Caching full image: " + url);
                    toCache.add(url);
                } else {
                    LogUtils.logInfoTagged(fullTag, "Not caching full image: " + url);
                }
            }
        }

        LogUtils.logInfoTagged(tag, "Images to cache: " + toCache.size());

        // toCache is complete before start() and is not changed by this method afterwards. After
        // the 200 ms sleep, urls are preloaded one by one in list order, and an exception from any
        // preload ends the loop, so the urls after it are not preloaded.
        new Thread() {
            @Override
            public void run() {

                // SHORT DELAY BEFORE CACHING
                try {
                    Thread.sleep(200);
                    LogUtils.logDebugTagged(tag, "Glide starting caching");
                    for (String img : toCache) {
                        ImagePreloader.preloadImage(img);
                    }
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }
        }.start();
    }
}
