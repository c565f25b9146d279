package app.url;

import android.net.Uri;

/**
 * The instance part of an actor id or other URL, as the instance setting holds it: host and any
 * port. "https://lemmy.world/c/memes" gives "lemmy.world", "https://localhost:8536/u/a" gives
 * "localhost:8536". Null when the text has no scheme and host.
 */
public abstract class HostExtractor {

    public static String extractHost(String url) {
        if (url == null) return null;
        return Uri.parse(url).getAuthority();
    }
}
