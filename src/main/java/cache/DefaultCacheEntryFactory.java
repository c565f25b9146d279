/*
 * Wraps a Volley network response in a cache entry with a fixed lifetime, ignoring the response's
 * cache headers. The server Date header, when present, becomes the entry's server date. The ETag
 * header, which may be null, is kept for revalidation.
 */
package cache;

import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public abstract class DefaultCacheEntryFactory {

    public static Cache.Entry create(com.android.volley.NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");
        // Entries expire three hours from now.
        final long cacheExpiration = now + 3 * DateUtils.HOUR_IN_MILLIS;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        // Setting softTtl equal to ttl means the entry goes stale and expires at the same instant,
        // so Volley never serves it while refreshing in the background.
        entry.softTtl = cacheExpiration;
        entry.ttl = cacheExpiration;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;

    }
}
