/*
 * Remembers recently preloaded image URLs, newest first, so ImagePreloader can skip repeats.
 */
package app.image2;

import java.util.ArrayList;

import app.util2.LogUtils;

public abstract class PreloadHistory {

    // Saves last 200 items
    static ArrayList<String> recentUrls = new ArrayList<>();

    public synchronized static void addUrl(String url) {
        LogUtils.logDebug("Glide adding to short term memory: " + url);
        // New URLs go in at index 0, so removing the last element drops the oldest. The 201st add
        // brings the size back to 200.
        recentUrls.add(0, url);
        if (recentUrls.size() > 200) {
            recentUrls.remove(recentUrls.size() - 1);
            LogUtils.logDebug("Glide removing oldest from short term memory");
        }
    }

    public static void clear() {
        recentUrls = new ArrayList<>();
    }

    public synchronized static boolean contains(String url) {
        return recentUrls.contains(url);
    }
}
