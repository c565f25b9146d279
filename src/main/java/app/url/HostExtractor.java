package app.url;

import android.net.Uri;

/**
 * The host of an actor id or other URL: "https://lemmy.world/c/memes" gives "lemmy.world". Null
 * when the text has no scheme and host.
 */
public abstract class HostExtractor {

    public static String extractHost(String url) {
        if (url == null) return null;
        return Uri.parse(url).getHost();
    }
}
