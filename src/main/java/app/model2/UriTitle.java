package app.model2;

import android.net.Uri;

/**
 * Pairs an android.net.Uri with a title; both public and mutable.
 */
public class UriTitle {

    public Uri uri;
    public String title;

    public UriTitle(Uri uri, String title) {
        this.uri = uri;
        this.title = title;
    }

}
