/*
 * Wraps a Volley network response in a cache entry that expires a caller-chosen number of
 * milliseconds from now, whatever the response's own cache headers say. The server Date header,
 * when present, becomes the entry's server date. The ETag header, which may be null, is kept for
 * revalidation.
 */
package cache;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public abstract class CacheEntryFactory {

    public static Cache.Entry create(com.android.volley.NetworkResponse response,
                                     long ttlMillis)
    {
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
        // For example, now = 1,000,000 and ttlMillis = 3,600,000 give 4,600,000 for both soft and
        // hard expiry.
        final long cacheExpiration = now + ttlMillis;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = cacheExpiration;
        entry.ttl = cacheExpiration;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;

    }
}
